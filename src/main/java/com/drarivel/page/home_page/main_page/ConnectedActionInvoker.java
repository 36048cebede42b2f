/*
 * Packs eight captured values and an integer kind into one no-argument callback for the connected
 * screen. Several fields are stored as Object so that two different parameter layouts can share
 * them. Kinds 0–7 read the V_2/X_2/q0 layout and forward it, in one fixed order, to handlers in
 * ConnectedKt$Connected$14 and $15. The default case reads the same fields as a second layout made
 * of a PreferenceUtility, an Activity and two function types. The constructor that built the
 * object therefore decides which kinds cast cleanly.
 */
package com.drarivel.page.home_page.main_page;

import D7.y_2;

import android.app.Activity;

import com.taldalio.core.utility.PreferenceUtility;

import x0.V_2;
import x0.X_2;

/**
 * No-argument action on the connected screen; {@code kind} selects the
 * handler and how the untyped fields are cast.
 */
public final class ConnectedActionInvoker implements i6.a_2 {

    /**
     * The first constructor takes kind from the caller, the second fixes it at 3 and the third
     * fixes it at 8. Any value of 8 or more, or a negative value, takes the default branch.
     */
    public final int kind;
    public final y_2 owner;
    public final Object first;
    public final X_2 second;
    public final X_2 third;
    public final X_2 fourth;
    /**
     * Declared as Object because the first two constructors store an X_2 here and the third stores
     * an Activity. invoke() casts it back according to kind.
     */
    public final Object activity;
    public final Object callback;
    public final Object model;

    /**
     * The caller chooses kind. The layout stored here matches only kinds 0–7, because the default
     * branch expects the third constructor's types.
     */
    public ConnectedActionInvoker(
            int kind, y_2 owner, V_2 first, X_2 second, X_2 third, X_2 fourth, X_2 activity, X_2 callback, q0.X_2 model) {
        this.kind = kind;
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.activity = activity;
        this.callback = callback;
        this.model = model;
    }

    /**
     * Fixes kind at 3, so invoke() always runs onCloseActionSheet. The stored layout is the same
     * as with the general constructor.
     */
    public ConnectedActionInvoker(
            y_2 owner, V_2 first, X_2 second, X_2 third, X_2 fourth, X_2 activity, X_2 callback, q0.X_2 model) {
        this.kind = 3;
        this.first = first;
        this.owner = owner;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.activity = activity;
        this.callback = callback;
        this.model = model;
    }

    /**
     * Stores the camera-start layout and fixes kind at 8. No case label matches 8, so invoke()
     * always takes the default branch. The parameter order differs from the other constructors:
     * second comes first and fourth comes last.
     */
    public ConnectedActionInvoker(
            X_2 second, y_2 owner, X_2 third, i6.k first, Activity activity, i6.n_2 callback, PreferenceUtility model, X_2 fourth) {
        this.kind = 8;
        this.second = second;
        this.owner = owner;
        this.third = third;
        this.first = first;
        this.activity = activity;
        this.callback = callback;
        this.model = model;
        this.fourth = fourth;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            // Cases 0 through 7 cast the Object fields back and pass all eight values in the same
            // order, so only the target method differs.
            case 0: {
                X_2 callback = (X_2) this.callback;
                q0.X_2 model = (q0.X_2) this.model;
                return ConnectedKt$Connected$14.onCloseShareBySheet(
                        this.owner, (V_2) this.first, this.second, this.third, this.fourth, (X_2) this.activity, callback, model
                );
            }
            case 1: {
                X_2 callback = (X_2) this.callback;
                q0.X_2 model = (q0.X_2) this.model;
                return ConnectedKt$Connected$14.onCloseDisconnectedSheet(
                        this.owner, (V_2) this.first, this.second, this.third, this.fourth, (X_2) this.activity, callback, model
                );
            }
            case 2: {
                X_2 callback = (X_2) this.callback;
                q0.X_2 model = (q0.X_2) this.model;
                return ConnectedKt$Connected$14.onCloseConnectedSheet(
                        this.owner, (V_2) this.first, this.second, this.third, this.fourth, (X_2) this.activity, callback, model
                );
            }
            case 3: {
                X_2 callback = (X_2) this.callback;
                q0.X_2 model = (q0.X_2) this.model;
                V_2 first = (V_2) this.first;
                return ConnectedKt$Connected$14.onCloseActionSheet(
                        this.owner, first, this.second, this.third, this.fourth, (X_2) this.activity, callback, model
                );
            }
            case 4: {
                X_2 callback = (X_2) this.callback;
                q0.X_2 model = (q0.X_2) this.model;
                return ConnectedKt$Connected$14.onClipboardClose(
                        this.owner, (V_2) this.first, this.second, this.third, this.fourth, (X_2) this.activity, callback, model
                );
            }
            case 5: {
                X_2 callback = (X_2) this.callback;
                q0.X_2 model = (q0.X_2) this.model;
                return ConnectedKt$Connected$14.onClosePhotoSheet(
                        this.owner, (V_2) this.first, this.second, this.third, this.fourth, (X_2) this.activity, callback, model
                );
            }
            case 6: {
                X_2 callback = (X_2) this.callback;
                q0.X_2 model = (q0.X_2) this.model;
                return ConnectedKt$Connected$15.shareByAction(
                        this.owner, (V_2) this.first, this.second, this.third, this.fourth, (X_2) this.activity, callback, model
                );
            }
            case 7: {
                X_2 callback = (X_2) this.callback;
                q0.X_2 model = (q0.X_2) this.model;
                return ConnectedKt$Connected$15.thirdPartyShareAction(
                        this.owner, (V_2) this.first, this.second, this.third, this.fourth, (X_2) this.activity, callback, model
                );
            }
            // Casts model, first, activity and callback back to the third constructor's types.
            // They are passed in that constructor's parameter order, not the order used by cases
            // 0–7.
            default: {
                PreferenceUtility model = (PreferenceUtility) this.model;
                X_2 fourth = this.fourth;
                return ConnectedKt$Connected$14.confirmCameraStart(this.second, this.owner, this.third, (i6.k) this.first, (Activity) this.activity, (i6.n_2) this.callback, model, fourth);
            }
        }
    }
}
