package com.taldalio.devstub;

public final class R {
    private R() {
    }
}
