/*
 * Groups int identifiers by kind in nested classes color, drawable, string and style, none of
 * which can be instantiated. The fields are public static but not final, so they are not
 * compile-time constants: readers load the current value at run time, and any code can reassign
 * them.
 */
package com.taldalio.scanhelper;

public final class ScanResources {
    private ScanResources() {
    }

    public static final class color {
        public static int black = 2131099682;
        public static int purple_200 = 2131100425;
        public static int purple_500 = 2131100426;
        public static int purple_700 = 2131100427;
        public static int teal_200 = 2131100440;
        public static int teal_700 = 2131100441;
        public static int white = 2131100446;

        private color() {
        }
    }

    public static final class drawable {
        public static int close = 2131230864;

        private drawable() {
        }
    }

    public static final class string {
        public static int ScanQRPrompt = 2131755352;
        public static int app_name = 2131755514;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_PXIGoX = 2131821218;

        private style() {
        }
    }
}
