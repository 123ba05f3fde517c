/*
 * Main Cocos2d-x activity. It loads the native "game" library and sets up Helper and the channel
 * SDK, then runs a splash sequence before showing the game view. It also starts AlarmService, sets
 * a broadcast to BootBroadcast every minute, and copies the bundled database asset into place.
 * Every lifecycle, new-intent and activity-result callback is passed on to
 * ThridPlatSdkBase.getInstance(). The back key opens a quit dialog unless the SDK's exit() takes
 * it.
 */
package net.calrizo.jxy;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.calrizo.jxy_737.R;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class maxGame extends Cocos2dxActivity{
	
	static 
	{
		// Runs once when the class is first loaded, before onCreate.
		System.loadLibrary("game");
	}
	
	/**
	 * The launch overlay currently shown. Each showLuanchView call replaces it, and
	 * removeLuanchView hides it.
	 */
	View mLuanchView;
	/**
	 * The SDK's own splash view from flashScreen(); it stays null when the SDK has none.
	 */
	View mLuanchView_sdk = null;
	
	private void setRootView(){

		// Replaces the whole content with the game view. It is reached only from the SDK init
		// callback.
		setContentView(mRootView);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Helper.init(this,mRootView,this);
		// init stores this SDK in the static field and calls sdk.init() before it returns, so the
		// getInstance() calls below are not null.
		ThridPlatSdkBase.init(this,this,new ThridPlatSdk(),new IMainActivity() {
			@Override
			public void onSdkInitFinished() {
				maxGame.this.setRootView();
				showLuanchView(false);
			}
		});

		// 判断是否有分离文件
		if(ThridPlatSdkBase.getInstance().needDownMarketExtendFiles(this,null)){
			ThridPlatSdkBase.getInstance().downMarketExtFiles(this,null);
		}
		
		//如果没有sdk闪屏 sdkView为nil
		mLuanchView_sdk = ThridPlatSdkBase.getInstance().flashScreen();
		
		// SDK splash shown: after 2 s, showLuanchView(true) stacks the game view and the launch
		// overlay on top of it. Otherwise, an SDK that shows its own splash gets an invisible
		// launch layout and waits for onSdkInitFinished; any other SDK shows the overlay at once.
		if(mLuanchView_sdk!=null){
			//加入自己定制闪屏
			Runnable runnable = new Runnable()
			{
			     @Override  
			     public void run() {  
			         //要做的事情，2秒后执行
			    	 showLuanchView(true);

			     }  
			};
			// A Handler created on the main thread posts the runnable to the UI thread, which the
			// view calls need.
			Handler handler = new Handler();
			handler.postDelayed(runnable, 2000);// 打开定时器，2秒后执行
		}
		else{
			//加入自己定制闪屏
			if(ThridPlatSdkBase.getInstance().hasSdkFlashScreen()){
				LayoutInflater iInflater = LayoutInflater.from(this);
				mLuanchView = iInflater.inflate(R.layout.luancher_view,null);
				mLuanchView.setVisibility(View.INVISIBLE);
				setContentView(mLuanchView);
			}
			else {
				showLuanchView(false);
			}
		}

		//开启Alarm
		Intent i = new Intent();
		i.setClass(this, AlarmService.class);
		startService(i);
		
		
		//设置闹钟
	    Intent intent = new Intent(this, BootBroadcast.class);
	    // The first broadcast goes out 60 s from now and then repeats every 60 s. RTC_WAKEUP wakes
	    // the device for it.
	    intent.setAction(BootBroadcast.CheckServiceAction);
	    PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);  
	    AlarmManager am = (AlarmManager)this.getSystemService(Context.ALARM_SERVICE);
	    am.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis()+60*1000, 60*1000, sender);
	    
	    // 创建数据库
	    String dbName = Helper.nativeGetDbFileName();
	    String dbPath = Helper.getDbFilePath(dbName);
	    
	    Log.d("maxGame"," dbName:"+dbName);
	    
	    try {
	    	File file = new File(dbPath);
	    	File dir = file.getParentFile();
			// A missing database file is treated as first launch, so logFirstOpenGame fires only
			// then (getDatabasePath makes the directory itself on newer Android). An existing
			// database file is deleted, so the asset copy overwrites it on every start.
			if(!file.exists()){
				ThridPlatSdkBase.getInstance().logFirstOpenGame();
				Log.d("maxGame"," create db dir");
				dir.mkdirs();
			}else{
				file.delete();
			}
			// The asset with the same name as dbName is copied byte for byte to dbPath.
			maxGame.copyDataBase(this.getContext(),dbName,dbPath);
		} catch (IOException e) {
			// A failed copy stops the activity with an Error rather than letting it run without
			// the database.
			throw new Error("数据库创建失败:"+e.getMessage());
		}
	}
	
	
	/** 删除Luanch View */
	private void removeLuanchView(){
		// The view is set to GONE, not detached, so it stays in the hierarchy.
		mLuanchView.setVisibility(View.GONE);
	}
	private void showLuanchView(boolean addRootView){
		// The game view is added before the overlay, so the overlay draws above it. The game view
		// stays invisible until the overlay is in place.
		if(addRootView){
			mLuanchView_sdk.setVisibility(View.GONE);
			ViewGroup.LayoutParams framelayout_params =
			        new ViewGroup.LayoutParams(
			        ViewGroup.LayoutParams.MATCH_PARENT,
			        ViewGroup.LayoutParams.MATCH_PARENT);
			addContentView(mRootView,framelayout_params);
			mRootView.setVisibility(View.INVISIBLE);
		}
		LayoutInflater iInflater = LayoutInflater.from(this);
		mLuanchView = iInflater.inflate(R.layout.luancher_view,null);

		ViewGroup.LayoutParams framelayout_params =
		        new ViewGroup.LayoutParams(
		        ViewGroup.LayoutParams.MATCH_PARENT,
		        ViewGroup.LayoutParams.MATCH_PARENT);

		addContentView(mLuanchView,framelayout_params);
		
		if(addRootView){
			mRootView.setVisibility(View.VISIBLE);
		}
		Runnable runnable = new Runnable()
		{
		     @Override  
		     public void run() {  
		    	 removeLuanchView();
		     }  
		};
		Handler handler = new Handler();
		// After 2300 ms the overlay is hidden and the game view beneath it shows.
		handler.postDelayed(runnable, 2300);// 打开定时器，约2秒后取消闪屏

	}
	 
	
	
	
	/** 退出  */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// An SDK that returns true from exit() handles the back key itself; ThridPlatSdk keeps
			// the base false, so the dialog shows.
			if(ThridPlatSdkBase.getInstance().exit()){
				return true;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.quit_tip));
			builder.setTitle(getString(R.string.tip));
			builder.setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
							Cocos2dxHelper.stopBackgroundMusic();
							
							// The SDK hears about the exit before finish(). System.exit(0) then
							// ends the whole process, not only this activity.
							ThridPlatSdkBase.getInstance().onExit();
							finish();
							System.exit(0);
						}
					});
			builder.setNegativeButton(getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
			// Returning true keeps the superclass from also handling the back key.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ThridPlatSdkBase.getInstance().destry();
	}
	
	@Override
	protected void onStart() {
		//渠道SDK, 
		super.onStart();
		ThridPlatSdkBase.getInstance().start();
	}
	@Override
	protected void onStop() {
		super.onStop();
		ThridPlatSdkBase.getInstance().stop();
	}
	@Override
	protected void onResume() {
		super.onResume();
		ThridPlatSdkBase.getInstance().onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		ThridPlatSdkBase.getInstance().onPause();
	}

	   /**
     * 转发给渠道SDK
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ThridPlatSdkBase.getInstance().onNewIntent(intent);
    }
    
    @Override
    public void onBackPressed() {
    	// When the SDK's backPressed() returns false, the default back handling runs.
    	if(! ThridPlatSdkBase.getInstance().backPressed()){
    		super.onBackPressed();
    	}
    }
    
	/**
     * 转发给渠道SDK
     * 
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        Log.d("sdk", "1 main onActivityResult:requestcode=" + requestCode +" resultCode="+resultCode);
        // The SDK sees the result before the superclass does.
        ThridPlatSdkBase.getInstance().onActivityResult(requestCode, resultCode, data);
        Log.d("sdk", "---");
        super.onActivityResult(requestCode, resultCode, data);
    }
    
	
	private static void copyDataBase(Context context,String dbName,String dbPath) throws IOException{
		//Open your local db as the input stream
		InputStream myInput = context.getAssets().open(dbName);
		//Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(dbPath);
		//transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read() returns -1 at end of stream, so the loop copies 1024-byte chunks until the asset
		// is used up.
		while ((length = myInput.read(buffer))>0){
			myOutput.write(buffer, 0, length);
		}
		//Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}
	
}
