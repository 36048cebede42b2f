package com.taldalio.scanhelper;

public final class R {
    private R() {
    }

    public static final class string {
        public static int app_name = 0x7f10020b;

        private string() {
        }
    }
}
