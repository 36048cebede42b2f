/*
 * Holds the arguments for either CustomSweetToast.restartToast or ShareCameraPageKt.ApplyQrPanel,
 * and runs the chosen call when invoked with an m_2 and an int. Each constructor fixes selector, 0
 * for the toast form and 1 for the panel form, and stores its values in the untyped host, payload
 * and extra fields. invoke casts those fields back to the types the chosen form was built with,
 * and the target method's result is passed straight through.
 */
package com.drarivel.page.component.custom.toast;

import K0.o_2;

import com.taldalio.camera_streaming.ShareCameraPageKt;

import i6.k;
import i6.n_2;

import x0.m_2;

public final class SweetToastLambda implements n_2 {
    /**
     * Shared Object slots whose meaning depends on selector; for example, payload is a String for
     * 0 and a k for 1.
     */
    public final Object host;
    public final Object payload;
    public final int index;
    public final Object extra;
    public final int selector;
    public final int flag;

    public SweetToastLambda(final CustomSweetToast host,
                     final String payload,
                     final int index,
                     final SweetToastProperty property,
                     final int flag) {
        this.selector = 0;
        this.host = host;
        this.payload = payload;
        this.index = index;
        this.extra = property;
        this.flag = flag;
    }

    public SweetToastLambda(final o_2 host,
                     final k payload,
                     final i6.a_2 extra,
                     final int index,
                     final int flag) {
        this.selector = 1;
        this.host = host;
        this.payload = payload;
        this.extra = extra;
        this.index = index;
        this.flag = flag;
    }

    @Override
    public final Object invoke(final Object p1, final Object p2) {
        final Object result;
        // Any selector other than 0 takes the panel branch, and the constructors only ever set 0
        // or 1.
        if(selector == 0) {
            result = CustomSweetToast.restartToast((CustomSweetToast) this.host,
                    (String) this.payload,
                    this.index,
                    (SweetToastProperty) this.extra,
                    this.flag,
                    (m_2) p1,
                    (int) p2);
        }
        else {
            result = ShareCameraPageKt.ApplyQrPanel((o_2) this.host,
                    (k) this.payload,
                    (i6.a_2) this.extra,
                    this.index,
                    this.flag,
                    (m_2) p1,
                    (int) p2);
        }
        return result;
    }
}
