/*
 * Holds one string resource id in a nested class; both classes have private constructors.
 */
package com.taldalio.network;

public final class R {

    private R() {
    }

    public static final class string {

        public static int reopen_wifi = 2131755779;

        private string() {
        }
    }
}
