/*
 * Lets one no-argument callback class stand for nine page loader actions, selected by an integer
 * kind. Kinds 0 to 7 share one layout: a scope, a PageSlot source, five PageValues and a PageFlag,
 * passed to loaderAction0 through loaderAction7. Kind 8 reuses the same fields for an
 * ApInfoHandler, Activity, Function2 and PreferenceUtility and goes to loaderPreferenceAction. Of
 * the three constructors, one takes any kind, one fixes kind 3, and one fixes kind 8 with the
 * other layout.
 */
package com.drarivel.page.home_page.main_page;

import android.app.Activity;

import com.taldalio.core.utility.PreferenceUtility;

import h6.ApInfoHandler;
import h6.Function2;
import h6.NullaryLambda;

import q0.PageFlag;

import u6.CoroutineScope;

import x0.PageSlot;
import x0.PageValue;

public final class ConnectedLoaderAction implements NullaryLambda {
    public final int kind;
    public final CoroutineScope scope;
    /**
     * source, context, listener and options are typed Object because their runtime types depend on
     * kind, and invoke casts them back in each branch.
     */
    public final Object source;
    public final PageValue primary;
    public final PageValue secondary;
    public final PageValue tertiary;
    public final Object context;
    public final Object listener;
    public final Object options;

    /**
     * Meant for kinds 0 to 7. Passing 8 or more routes to the default branch, whose casts expect
     * the preference layout and throw ClassCastException for non-null values of these types.
     */
    public ConnectedLoaderAction(int kind, CoroutineScope scope, PageSlot source, PageValue primary, PageValue secondary, PageValue tertiary, PageValue context, PageValue listener, PageFlag options) {
        this.kind = kind;
        this.scope = scope;
        this.source = source;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.context = context;
        this.listener = listener;
        this.options = options;
    }

    public ConnectedLoaderAction(CoroutineScope scope, PageSlot source, PageValue primary, PageValue secondary, PageValue tertiary, PageValue context, PageValue listener, PageFlag options) {
        // Equivalent to the first constructor called with kind 3, so invoke runs loaderAction3.
        this.kind = 3;
        this.source = source;
        this.scope = scope;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.context = context;
        this.listener = listener;
        this.options = options;
    }

    public ConnectedLoaderAction(PageValue primary, CoroutineScope scope, PageValue secondary, ApInfoHandler source, Activity context, Function2 listener, PreferenceUtility options, PageValue tertiary) {
        // Only this constructor stores the preference layout, and it always pairs it with kind 8,
        // so the default branch's casts match the stored types.
        this.kind = 8;
        this.primary = primary;
        this.scope = scope;
        this.secondary = secondary;
        this.source = source;
        this.context = context;
        this.listener = listener;
        this.options = options;
        this.tertiary = tertiary;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 to 5 call ConnectedKt$Connected$14, kinds 6 and 7 call ConnectedKt$Connected$15,
        // and every other value falls to the default branch.
        switch (kind) {
            case 0:
                return ConnectedKt$Connected$14.loaderAction0(scope, (PageSlot) source, primary, secondary, tertiary, (PageValue) context, (PageValue) listener, (PageFlag) options);
            case 1:
                return ConnectedKt$Connected$14.loaderAction1(scope, (PageSlot) source, primary, secondary, tertiary, (PageValue) context, (PageValue) listener, (PageFlag) options);
            case 2:
                return ConnectedKt$Connected$14.loaderAction2(scope, (PageSlot) source, primary, secondary, tertiary, (PageValue) context, (PageValue) listener, (PageFlag) options);
            case 3:
                return ConnectedKt$Connected$14.loaderAction3(scope, (PageSlot) source, primary, secondary, tertiary, (PageValue) context, (PageValue) listener, (PageFlag) options);
            case 4:
                return ConnectedKt$Connected$14.loaderAction4(scope, (PageSlot) source, primary, secondary, tertiary, (PageValue) context, (PageValue) listener, (PageFlag) options);
            case 5:
                return ConnectedKt$Connected$14.loaderAction5(scope, (PageSlot) source, primary, secondary, tertiary, (PageValue) context, (PageValue) listener, (PageFlag) options);
            case 6:
                return ConnectedKt$Connected$15.loaderAction6(scope, (PageSlot) source, primary, secondary, tertiary, (PageValue) context, (PageValue) listener, (PageFlag) options);
            case 7:
                return ConnectedKt$Connected$15.loaderAction7(scope, (PageSlot) source, primary, secondary, tertiary, (PageValue) context, (PageValue) listener, (PageFlag) options);
            default:
                // The arguments follow the third constructor's parameter order, not the field
                // order the other branches use.
                return ConnectedKt$Connected$14.loaderPreferenceAction(primary, scope, secondary, (ApInfoHandler) source, (Activity) context, (Function2) listener, (PreferenceUtility) options, tertiary);
        }
    }
}
