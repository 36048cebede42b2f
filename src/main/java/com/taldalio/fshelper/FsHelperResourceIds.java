package com.taldalio.fshelper;

// String resource ids of this library.
public final class FsHelperResourceIds {

    private FsHelperResourceIds() { } // prevent constructing.

    public static final class string {
        /**
         * The fields are not final, so callers read the current value instead of inlining it.
         */
        public static int export_temp_directory = 2131755577;
        public static int storage_directory = 2131755793;

        private string() { } // prevent constructing.
    }
}
