package com.taldalio.display_mirror;

public final class R {
    private R() {
    }
}
