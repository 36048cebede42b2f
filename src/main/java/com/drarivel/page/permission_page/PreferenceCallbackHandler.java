/*
 * Bridges success and failure callbacks to the write-setting page: d passes the result to
 * onSuccess and k passes the exception to onFailure, each with the shared target cast.
 */
package com.drarivel.page.permission_page;

import com.taldalio.core.utility.PreferenceUtility;

public final class PreferenceCallbackHandler implements b4.e_2, b4.d_2 {
    // Holds a WriteSettingHandler for success or a PreferenceUtility for failure.
    public final Object callbackTarget;

    /**
     * One object fills both roles, so only the callback matching its type can run; the other
     * throws ClassCastException.
     */
    public PreferenceCallbackHandler( Object callbackTarget) {
        this.callbackTarget = callbackTarget;
    }

    @Override
    public void d(Object object) {
        WriteSettingPageKt$WriteSettingPage$1$1$3$1$1$1$1.onSuccess((WriteSettingHandler) callbackTarget, object);
    }

    @Override
    public void k(Exception e) {
        WriteSettingPageKt$WriteSettingPage$1$1$3$1$1$1$1.onFailure((PreferenceUtility) callbackTarget, e);
    }
}
