/*
 * Holds MIME type strings; the static block builds the sole instance, and the private constructor
 * allows no other.
 */
package com.taldalio.core;

public final class MimeTypeConstant {
    public static final MimeTypeConstant INSTANCE;
    public static final String MINE_TYPE_ALL = "*/*";
    /**
     * Values from here down end in a slash, making them prefixes of full types like "text/plain".
     */
    public static final String MINE_TYPE_APPLICATION = "application/";
    public static final String MINE_TYPE_AUDIO = "audio/";
    public static final String MINE_TYPE_IMAGE = "image/";
    public static final String MINE_TYPE_TEXT = "text/";
    public static final String MINE_TYPE_VIDEO = "video/";

    static {
        MimeTypeConstant mimeTypeConstant = new MimeTypeConstant();
        INSTANCE = mimeTypeConstant;
    }

    private MimeTypeConstant() {
    }
}
