/*
 * Holds a string, a preference utility, a handler and a page value for a no-argument callback. It
 * forwards all four to stringAction0 when kind is 0, and to stringAction1 for any other kind.
 */
package com.drarivel.page.home_page.main_page;

import com.taldalio.core.utility.PreferenceUtility;

import h6.ApInfoHandler;
import h6.NullaryLambda;

import x0.PageValue;

public final class ConnectedStringAction implements NullaryLambda {
    public final int kind;
    public final String text;
    public final PreferenceUtility utility;
    public final ApInfoHandler callback;
    public final PageValue source;

    /**
     * kind is the last parameter and is not checked, since invoke distinguishes only 0 from
     * everything else.
     */
    public ConnectedStringAction(String text, PreferenceUtility utility, ApInfoHandler callback, PageValue source, int kind) {
        this.kind = kind;
        this.text = text;
        this.utility = utility;
        this.callback = callback;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return ConnectedKt$Connected$14.stringAction0(text, utility, callback, source);
            default:
                return ConnectedKt$Connected$14.stringAction1(text, utility, callback, source);
        }
    }
}
