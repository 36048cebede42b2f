/*
 * One-argument function that dispatches on selector to four targets: selectors 0 and 1 take a u_2
 * for the test-tag methods, and the rest take a Boolean for the dialog setters.
 */
package com.drarivel.page.home_page;

import i6.k;

import p1.u_2;

public final class HomePageCallback implements k {
    public final int selector;

    public HomePageCallback(final int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke(final Object p1) {
        final Object boom;
        if(selector == 0) {
            boom = HomePageKt$HomePage$5$1$2.applyPcFileTestTag((u_2) p1);
        }
        else if(selector == 1) {
            boom = HomePageKt$HomePage$5$1$3.applySettingsTestTag((u_2) p1);
        }
        else if(selector == 2) {
            // The cast is to Boolean, not boolean, so a null argument reaches the setter without
            // unboxing; selector 3 and any larger or negative value fall to the last branch.
            boom = HomePageKt.setStreamingErrorDialogShow((Boolean) p1);
        }
        else {
            boom = HomePageKt.setSplitModeWarningDialogShow((Boolean) p1);
        }
        return boom;
    }
}
