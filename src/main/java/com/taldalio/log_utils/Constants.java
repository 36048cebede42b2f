/*
 * Holds fixed values for the log code: an int notification id, a channel id string and the log
 * file name.
 */
package com.taldalio.log_utils;

public final class Constants {

    public static final int NOTIFICATION_ID = 2659;

    public static final String CHANNEL_ID = "pxigo_channel";

    public static final String LOG_FILE_NAME = "pxigo_log.txt";

    public static final Constants INSTANCE = new Constants();

    private Constants() {
    }
}
