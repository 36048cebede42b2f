package com.taldalio.scanqr;

public final class R {
    private R() {
    }

    public static final class color {
        public static int black = 0x7f060022;
        public static int purple_200 = 0x7f06030a;
        public static int purple_500 = 0x7f06030b;
        public static int purple_700 = 0x7f06030c;
        public static int teal_200 = 0x7f060319;
        public static int teal_700 = 0x7f06031a;
        public static int white = 0x7f06031f;

        private color() {
        }
    }

    public static final class drawable {
        public static int close = 0x7f080091;

        private drawable() {
        }
    }

    public static final class style {
        public static int Theme_PXIGoX = 0x7f1102a2;

        private style() {
        }
    }

    public static final class string {
        public static int ScanQRPrompt = 0x7f100164;
        public static int title_activity_scan = 0x7f10032a;

        private string() {
        }
    }
}
