package com.drarivel.fusion;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.drarivel.fusion";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 149;

  public static final String VERSION_NAME = "1.2.0";

  /**
   * git branch infos
   */
  public static final String branch = "disabled";

  public static final String commit = "69666c51";

  public static final String tag = "tag:";

  public static final String uniVer = "1.1.14";

  public static final Boolean DEBUG = Boolean.valueOf("false");

  public static final Boolean ENABLE_NET_LOG = Boolean.valueOf("true");

  public static final Boolean ENABLE_NOISY_LOG = Boolean.valueOf("true");

  public static final Boolean MIRROR_ACK_QOS = Boolean.valueOf("true");

  public static final Boolean MIRROR_QOS = Boolean.valueOf("true");

  public static final Boolean MIRROR_SCALING = Boolean.valueOf("false");

  public static final Boolean SECURE_CONNECTION = Boolean.valueOf("true");
}
