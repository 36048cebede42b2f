/*
 * Keeps a string, an activity, a handler and a page value, so a later no-argument call can pass
 * them to one of four text actions in ConnectedKt$Connected$14. The action is chosen by the kind
 * given at construction.
 */
package com.drarivel.page.home_page.main_page;

import android.app.Activity;

import h6.ApInfoHandler;
import h6.NullaryLambda;

import x0.PageValue;

public final class ConnectedTextAction implements NullaryLambda {
    public final int kind;
    public final String text;
    public final Activity activity;
    public final ApInfoHandler callback;
    public final PageValue item;

    public ConnectedTextAction(String str, Activity activity, ApInfoHandler callback, PageValue item, int kind) {
        this.kind = kind;
        this.text = str;
        this.activity = activity;
        this.callback = callback;
        this.item = item;
    }

    @Override
    public final Object invoke() {
        // Kinds 0, 1 and 2 map to textAction0, textAction1 and textAction2. Kind 3 and every other
        // value, including negatives, go to textAction3.
        switch (this.kind) {
            case 0:
                return ConnectedKt$Connected$14.textAction0(this.text, this.activity, this.callback, this.item);
            case 1:
                return ConnectedKt$Connected$14.textAction1(this.text, this.activity, this.callback, this.item);
            case 2:
                return ConnectedKt$Connected$14.textAction2(this.text, this.activity, this.callback, this.item);
            default:
                return ConnectedKt$Connected$14.textAction3(this.text, this.activity, this.callback, this.item);
        }
    }
}
