/*
 * Holds a fixed notification id and notification channel id as static constants, plus a singleton
 * INSTANCE.
 */
package com.taldalio.tasks;

public final class Constants {

  public static final int NOTIFICATION_ID = 2659;

  public static final String CHANNEL_ID = "pxigo_channel";

  public static final Constants INSTANCE = new Constants();

  private Constants() {
  }
}
