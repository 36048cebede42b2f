/*
 * Feeds a one-argument callback into the privacy policy page's onCheckedChange or
 * setPrivacyDialogVisible, or into the write-setting page's onResult, casting the stored target to
 * match the mode.
 */
package com.drarivel.page.permission_page;

import com.taldalio.core.utility.PreferenceUtility;

import i6.k;

import x0.X_2;

public final class WriteSettingHandler implements k {
    // Selects the callback; the stored target is a state or a PreferenceUtility.
    public final int mode;
    public final Object target;

    public WriteSettingHandler(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        // Modes 0 and 1 need a Boolean argument and an X_2 target; any other mode needs a C4.a_2
        // argument and a PreferenceUtility target.
        switch (mode) {
            case 0:
                return PrivacyPolicyPageKt.onCheckedChange((X_2) this.target, ((Boolean) obj).booleanValue());
            case 1:
                return PrivacyPolicyPageKt.setPrivacyDialogVisible((X_2) this.target, ((Boolean) obj).booleanValue());
            default:
                return WriteSettingPageKt$WriteSettingPage$1$1$3$1$1$1$1.onResult((PreferenceUtility) this.target, (C4.a_2) obj);
        }
    }
}
