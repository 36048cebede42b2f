package com.taldalio.devicedb;

public final class R {
    private R() {
    }
}
