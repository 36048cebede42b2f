/*
 * Maps an integer kind to one of twenty-seven single-argument functions and applies it to the
 * argument given to invoke(). Unlike DeviceMapper, each case does its own cast, because the
 * argument type varies. Most kinds expect a p1.u_2, kind 10 expects a ClipboardRecord, and kinds
 * 11 and 18 expect a Boolean. Kinds 0–10 call into ConnectedKt$Connected$14, 11–22 into
 * ConnectedKt$Connected$15, 23 into ConnectedKt$Connected$15$1$1$5, 24 into ConnectedKt, and 25
 * and the default into PairKt.
 */
package com.drarivel.page.home_page.main_page;

import com.drarivel.page.home_page.main_page.clipboard_list_page.ClipboardRecord;

import p1.u_2;

/**
 * One-argument callback of the connected and pair screens; {@code kind}
 * selects the function it forwards to.
 */
public final class ConnectedMapper implements i6.k {

    /**
     * Fixed at construction. Values of 26 and above, and negative values, all call
     * PairKt.setWelcomeQrBtnTag.
     */
    public final int kind;

    public ConnectedMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object arg0) {
        int kind = this.kind;
        // Each case casts only when it runs, so a wrongly typed argument, such as a u_2 given to
        // kind 10, throws ClassCastException inside that case alone.
        switch (kind) {
            case 0: {
                u_2 result = (u_2) arg0;
                return ConnectedKt$Connected$14.tagClipboardExitButton(result);
            }
            case 1: {
                u_2 result = (u_2) arg0;
                return ConnectedKt$Connected$14.tagUnpairButtonDisconnected(result);
            }
            case 2: {
                u_2 result = (u_2) arg0;
                return ConnectedKt$Connected$14.tagConnectedDisconnectButton(result);
            }
            case 3: {
                u_2 result = (u_2) arg0;
                return ConnectedKt$Connected$14.tagUnpairButtonConnected(result);
            }
            case 4: {
                u_2 result = (u_2) arg0;
                return ConnectedKt$Connected$14.tagExitButton(result);
            }
            case 5: {
                u_2 result = (u_2) arg0;
                return ConnectedKt$Connected$14.tagActivateButton(result);
            }
            case 6: {
                u_2 result = (u_2) arg0;
                return ConnectedKt$Connected$14.tagDisconnectButton(result);
            }
            case 7: {
                u_2 result = (u_2) arg0;
                return ConnectedKt$Connected$14.tagUnpairButton(result);
            }
            case 8: {
                u_2 result = (u_2) arg0;
                return ConnectedKt$Connected$14.tagBlankA(result);
            }
            case 9: {
                u_2 result = (u_2) arg0;
                return ConnectedKt$Connected$14.tagBlankB(result);
            }
            // The only kind that takes a ClipboardRecord; the record goes to onRecordClick
            // unchanged.
            case 10: {
                ClipboardRecord record = (ClipboardRecord) arg0;
                return ConnectedKt$Connected$14.onRecordClick(record);
            }
            // Kinds 11 and 18 take a Boolean. Casting null succeeds and nothing is unboxed here,
            // so a null argument reaches the handler as null.
            case 11: {
                Boolean ignored = (Boolean) arg0;
                return ConnectedKt$Connected$15.ignoreResult(ignored);
            }
            case 12: {
                u_2 result = (u_2) arg0;
                return ConnectedKt$Connected$15.pairBtnSemantics(result);
            }
            case 13: {
                u_2 result = (u_2) arg0;
                return ConnectedKt$Connected$15.pcListSemantics(result);
            }
            case 14: {
                u_2 result = (u_2) arg0;
                return ConnectedKt$Connected$15.funcListSemantics(result);
            }
            case 15: {
                u_2 result = (u_2) arg0;
                return ConnectedKt$Connected$15.sendPhotoSemantics(result);
            }
            case 16: {
                u_2 result = (u_2) arg0;
                return ConnectedKt$Connected$15.sendFileSemantics(result);
            }
            case 17: {
                u_2 result = (u_2) arg0;
                return ConnectedKt$Connected$15.clipboardSemantics(result);
            }
            case 18: {
                Boolean ignored = (Boolean) arg0;
                return ConnectedKt$Connected$15.ignoreFlag(ignored);
            }
            case 19: {
                u_2 result = (u_2) arg0;
                return ConnectedKt$Connected$15.mirrorSemantics(result);
            }
            case 20: {
                u_2 result = (u_2) arg0;
                return ConnectedKt$Connected$15.apModeSemantics(result);
            }
            case 21: {
                u_2 result = (u_2) arg0;
                return ConnectedKt$Connected$15.cameraSemantics(result);
            }
            case 22: {
                u_2 result = (u_2) arg0;
                return ConnectedKt$Connected$15.shareBySemantics(result);
            }
            case 23: {
                u_2 result = (u_2) arg0;
                return ConnectedKt$Connected$15$1$1$5.setManageTag(result);
            }
            case 24: {
                u_2 result = (u_2) arg0;
                return ConnectedKt.applyManageSheetTag(result);
            }
            case 25: {
                u_2 result = (u_2) arg0;
                return PairKt.setWelcomeViewTag(result);
            }
            // Any kind outside 0–25 ends here, so an unexpected kind gets the welcome QR tag
            // instead of an exception.
            default: {
                u_2 result = (u_2) arg0;
                return PairKt.setWelcomeQrBtnTag(result);
            }
        }
    }
}
