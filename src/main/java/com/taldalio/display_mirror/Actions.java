/*
 * Holds the action strings for starting and stopping projection, an update event and resolution
 * selection, plus a server-info extra key.
 */
package com.taldalio.display_mirror;

public final class Actions {

  private Actions() {}

  public static final String ACTION_START_PROJECTION =
      "com.taldalio.display_mirror.ACTION_START_PROJECTION";

  public static final String ACTION_STOP_PROJECTION =
      "com.taldalio.display_mirror.ACTION_STOP_PROJECTION";

  /**
   * The string's last part is UPDATE_NETWORK, not UPDATE_EVENT, so matching must use this
   * constant.
   */
  public static final String ACTION_UPDATE_EVENT =
          "com.taldalio.display_mirror.ACTION_UPDATE_NETWORK";

  public static final String ACTION_SELECT_RESOLUTION =
      "com.taldalio.display_mirror.ACTION_SELECT_RESOLUTION";

  public static final String EXTRA_SERVER_INFO = "com.taldalio.display_mirror.EXTRA_SERVER_INFO";

  public static final Actions INSTANCE = new Actions();
}
