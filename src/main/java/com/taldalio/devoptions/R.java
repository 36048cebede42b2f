package com.taldalio.devoptions;

public final class R {
    private R() {
    }
}
