/*
 * Holds the intent action strings for starting and cancelling a data share, plus a singleton
 * INSTANCE whose private constructor blocks other instances.
 */
package com.taldalio.tasks;

public final class Actions {

  public static final Actions INSTANCE = new Actions();

  public static final String ACTION_START_DATA_SHARE = "com.taldalio.tasks.ACTION_START_DATA_SHARE";
  public static final String ACTION_CANCEL_DATA_SHARE = "com.taldalio.tasks.ACTION_CANCEL_DATA_SHARE";

  private Actions() {
  }
}
