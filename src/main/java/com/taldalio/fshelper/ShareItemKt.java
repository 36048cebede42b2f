/*
 * Holds one public constant whose value is 100.
 */
package com.taldalio.fshelper;

public final class ShareItemKt {

    public static final int DEFAULT_MULTIPLE_SHARE_LIMIT = 100;

}
