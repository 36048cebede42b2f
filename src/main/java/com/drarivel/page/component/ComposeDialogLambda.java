/*
 * Adapts several composables to one two-argument function that a composer calls with its state and
 * a changed-flags integer. The kind field picks which composable runs and how the three stored
 * arguments are cast. Kinds 0 and 1 render two dialogs, and kind 2 updates the write-settings
 * page. Any other kind renders a list.
 */
package com.drarivel.page.component;

import navigation.NavController;
import navigation.PermissionLauncher;

import widgets.ListContentKt;

import com.drarivel.fusion.UiState;
import com.drarivel.page.permission_page.WriteSettingPageKt;
import com.taldalio.core.utility.PreferenceUtility;

import content.ItemContent;

import functions.BindStateCallback;
import functions.Function0;
import functions.Function2;

import java.util.List;

import base.Unit;

import runtime.ChangedFlags;
import runtime.ComposerState2;

public final class ComposeDialogLambda implements Function2 {
    /**
     * Passed to the target composable; the list branch ORs in 1 and runs it through
     * updateChangedFlags, while the other branches pass it unchanged beside the composer's own
     * integer.
     */
    public final int changed;
    public final Object firstArg;
    public final int kind;
    public final Object secondArg;
    public final Object thirdArg;

    @Override
    public final Object invoke(Object composer, Object changedArg) {
        int kind = this.kind;
        ComposerState2 composerState2 = (ComposerState2) composer;
        int intValue = (Integer) changedArg;
        switch (kind) {
            default: {
                ListContentKt.renderList((List) this.firstArg, (ItemContent) this.thirdArg, (BindStateCallback) this.secondArg, composerState2, ChangedFlags.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            }
            case 0: {
                return AllowAccessAndroidIdDialogKt.renderAllowAccessAndroidIdDialog((String) this.firstArg, (BindStateCallback) this.secondArg, (PermissionLauncher) this.thirdArg, this.changed, composerState2, intValue);
            }
            case 1: {
                return StopMirrorConfirmDialogKt.recomposeStopMirrorConfirmDialog((String) this.firstArg, (BindStateCallback) this.secondArg, (Function0) this.thirdArg, this.changed, composerState2, intValue);
            }
            // Kind 2 has no body and leaves the switch, so it reaches the write-settings call
            // below.
            case 2: 
        }
        return WriteSettingPageKt.updateWriteSettingPage((NavController) this.firstArg, (PreferenceUtility) this.secondArg, (UiState) this.thirdArg, this.changed, composerState2, intValue);
    }

    /**
     * Argument order and types must suit the kind, since invoke casts each slot without checking.
     */
    public ComposeDialogLambda(Object first, Object second, Object third, int changed, int kind) {
        this.kind = kind;
        this.firstArg = first;
        this.secondArg = second;
        this.thirdArg = third;
        this.changed = changed;
    }

    /**
     * Fixes kind 3, which no case names, so invoke takes the default list branch; the callback
     * goes in the second slot and the item content in the third, matching the casts there.
     */
    public ComposeDialogLambda(List list, ItemContent itemContent, BindStateCallback bindStateCallback, int changed) {
        this.kind = 3;
        this.firstArg = list;
        this.secondArg = bindStateCallback;
        this.thirdArg = itemContent;
        this.changed = changed;
    }
}
