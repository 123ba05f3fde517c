package net.calrizo.jxy_737;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
