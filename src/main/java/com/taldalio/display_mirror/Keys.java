/*
 * Defines string keys for projection, notification, content updates, network, access token,
 * streaming type, port, virtual metrics, messenger, status intent and resolution spec. Each value
 * is the package name followed by the constant's own name, so a new key should keep that pattern
 * to stay distinct from every other key here.
 */
package com.taldalio.display_mirror;

public final class Keys {

  private Keys() {}

  public static final String KEY_PROJECTION_INTENT =
      "com.taldalio.display_mirror.KEY_PROJECTION_INTENT";

  public static final String KEY_NOTIFICATION = "com.taldalio.display_mirror.KEY_NOTIFICATION";

  public static final String KEY_NOTIFICATION_ID = "com.taldalio.display_mirror.KEY_NOTIFICATION_ID";

  public static final String KEY_CONTENT_UPDATE_PENDING_INTENT =
      "com.taldalio.display_mirror.KEY_CONTENT_UPDATE_PENDING_INTENT";

  public static final String KEY_CONTENT_UPDATE_TYPE =
      "com.taldalio.display_mirror.KEY_CONTENT_UPDATE_TYPE";

  public static final String KEY_NETWORK = "com.taldalio.display_mirror.KEY_NETWORK";

  public static final String KEY_ACCESS_TOKEN = "com.taldalio.display_mirror.KEY_ACCESS_TOKEN";

  public static final String KEY_STREAMING_TYPE = "com.taldalio.display_mirror.KEY_STREAMING_TYPE";

  public static final String KEY_PORT = "com.taldalio.display_mirror.KEY_PORT";

  public static final String KEY_VIRTUAL_METRICS = "com.taldalio.display_mirror.KEY_VIRTUAL_METRICS";

  public static final String KEY_MESSENGER = "com.taldalio.display_mirror.KEY_MESSENGER";

  public static final String KEY_STATUS_INTENT = "com.taldalio.display_mirror.KEY_STATUS_INTENT";

  public static final String KEY_RESOLUTION_SPEC = "com.taldalio.display_mirror.KEY_RESOLUTION_SPEC";

  /**
   * The private constructor means this is the only Keys object.
   */
  public static final Keys INSTANCE = new Keys();
}
