/*
 * Serves two unrelated two-argument callbacks through one class. Case 0 reports a width and height
 * change to PxigoMainActivity, and any other value runs a clipboard task with a Continuation.
 */
package com.drarivel.fusion;

import G7.a_2;

import com.drarivel.page.home_page.main_page.clipboard_list_page.ClipboardDao;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function2;

public final class BiFunctionDispatch implements Function2 {
    // Selects which lambda body this instance runs.
    public final int caseId;
    /**
     * Untyped because its meaning depends on caseId: PxigoMainActivity for 0, ClipboardDao
     * otherwise. A mismatch fails with ClassCastException at invoke.
     */
    public final Object target;

    public BiFunctionDispatch(int i, Object obj) {
        this.caseId = i;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.caseId) {
            case 0:
                return PxigoMainActivity$onCreate$2$1$1.onSizeChanged((PxigoMainActivity) this.target, ((Integer) obj).intValue(), ((Integer) obj2).intValue());
            default:
                return PxigoApplication.runClipboardTask((ClipboardDao) this.target, (a_2) obj, (Continuation) obj2);
        }
    }
}
