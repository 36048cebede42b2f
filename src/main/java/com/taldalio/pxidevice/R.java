package com.taldalio.pxidevice;

public final class R {
    private R() {
    }
}
