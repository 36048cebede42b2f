package com.taldalio.network;

public final class R {
    private R() {
    }

    public static final class string {
        public static int reopen_wifi = 0x7f100314;

        private string() {
        }
    }
}
