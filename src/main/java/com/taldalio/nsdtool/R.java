package com.taldalio.nsdtool;

public final class R {
    private R() {
    }
}
