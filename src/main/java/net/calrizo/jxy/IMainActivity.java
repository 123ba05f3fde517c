/*
 * Callback an activity implements to learn that SDK initialisation has finished.
 */
package net.calrizo.jxy;

public interface IMainActivity {
	public void onSdkInitFinished();
}
