/*
 * Serves as a two-argument Function2 for two unrelated jobs picked by mode: mode 0 hands a width
 * and height to onCameraStreaming on the main activity, and any other mode builds a clipboard
 * overview view model from a ClipboardDao and two further arguments.
 */
package com.drarivel.fusion;

import com.drarivel.page.home_page.main_page.clipboard_list_page.ClipboardDao;

import kotlin.jvm.functions.Function2;

public final class ClipboardPairAdapter implements Function2 {
    public final Object target;
    public final int mode;

    /**
     * The target's type depends on mode; it must be the main activity for mode 0 and a
     * ClipboardDao otherwise.
     */
    public ClipboardPairAdapter(int mode, Object target) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public Object invoke(Object arg0, Object arg1) {
        switch (mode) {
            case 0:
                // Number lets Integer, Long or other boxed values through; intValue keeps only the
                // low 32 bits, so 4294967301L becomes 5.
                int width = ((Number) arg0).intValue();
                int height = ((Number) arg1).intValue();
                return PxigoMainActivity$onCreate$2$1$1.onCameraStreaming(
                        (PxigoMainActivity) target, width, height);
            default:
                return PxigoApplication.createClipboardOverviewViewModel(
                        (ClipboardDao) target, (U8.a_2) arg0, (R8.a_2) arg1);
        }
    }
}
