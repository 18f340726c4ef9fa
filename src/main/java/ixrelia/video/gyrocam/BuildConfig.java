package ixrelia.video.gyrocam;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
}
