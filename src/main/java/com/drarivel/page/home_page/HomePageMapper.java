/*
 * Routes home page one-argument callbacks by variant: two apply semantics to a u_2 receiver, two
 * set dialog visibility from a Boolean.
 */
package com.drarivel.page.home_page;

import p1.u_2;

public final class HomePageMapper implements h6.c_2 {
    public final int variant;

    public HomePageMapper(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke(Object obj) {
        // Casts happen inside each case: 0 and 1 need a u_2, the rest a Boolean; any value other
        // than 0, 1 or 2 sets the split-mode warning.
        switch (this.variant) {
            case 0:
                return HomePageKt$HomePage$5$1$2.applyPcFileButtonSemantics((u_2) obj);
            case 1:
                return HomePageKt$HomePage$5$1$3.applySettingsButtonSemantics((u_2) obj);
            case 2:
                return HomePageKt.setStreamingErrorDialogVisible((Boolean) obj);
            default:
                return HomePageKt.setSplitModeWarningVisible((Boolean) obj);
        }
    }
}
