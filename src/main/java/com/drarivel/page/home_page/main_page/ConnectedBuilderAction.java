/*
 * Captures thirteen values from the connected page: UI state, an activity, page values and slots,
 * a coroutine scope and a flag. A later no-argument invoke hands them, in a fixed order, to one of
 * four builder actions in ConnectedKt$Connected$14. The kind field, set once in a constructor,
 * alone decides which action runs, and no captured value is reassigned after construction.
 */
package com.drarivel.page.home_page.main_page;

import android.app.Activity;

import com.drarivel.fusion.UiState;

import h6.NullaryLambda;

import q0.PageFlag;

import u6.CoroutineScope;

import x0.PageSlot;
import x0.PageValue;

public final class ConnectedBuilderAction implements NullaryLambda {
    public final int kind;
    public final PageSlot owner;
    public final UiState state;
    public final Activity activity;
    public final PageValue anchor;
    public final PageSlot group;
    public final PageValue row;
    public final CoroutineScope host;
    public final PageValue item;
    public final PageValue entry;
    public final PageValue detailA;
    public final PageValue detailB;
    public final PageValue detailC;
    public final PageFlag footer;

    public ConnectedBuilderAction(UiState state, Activity activity, PageValue anchor, PageSlot owner, PageSlot group, PageValue row, CoroutineScope host, PageValue item, PageValue entry, PageValue detailA, PageValue detailB, PageValue detailC, PageFlag footer) {
        // The constructor without a kind argument always builds the kind-3 variant, which invoke
        // routes through the default branch to builderAction3.
        this.kind = 3;
        this.owner = owner;
        this.state = state;
        this.activity = activity;
        this.anchor = anchor;
        this.group = group;
        this.row = row;
        this.host = host;
        this.item = item;
        this.entry = entry;
        this.detailA = detailA;
        this.detailB = detailB;
        this.detailC = detailC;
        this.footer = footer;
    }

    public ConnectedBuilderAction(UiState state, Activity activity, PageValue anchor, PageSlot owner, PageSlot group, PageValue row, CoroutineScope host, PageValue item, PageValue entry, PageValue detailA, PageValue detailB, PageValue detailC, PageFlag footer, int kind) {
        // Any int is accepted here, and values other than 0, 1 or 2 behave exactly like 3.
        this.kind = kind;
        this.state = state;
        this.activity = activity;
        this.anchor = anchor;
        this.owner = owner;
        this.group = group;
        this.row = row;
        this.host = host;
        this.item = item;
        this.entry = entry;
        this.detailA = detailA;
        this.detailB = detailB;
        this.detailC = detailC;
        this.footer = footer;
    }

    @Override
    public final Object invoke() {
        // Arguments go out in constructor parameter order, where state and activity come before
        // owner, not in field declaration order. A change to either side must keep all four
        // builderAction signatures in step.
        switch (kind) {
            case 0:
                return ConnectedKt$Connected$14.builderAction0(state, activity, anchor, owner, group, row, host, item, entry, detailA, detailB, detailC, footer);
            case 1:
                return ConnectedKt$Connected$14.builderAction1(state, activity, anchor, owner, group, row, host, item, entry, detailA, detailB, detailC, footer);
            case 2:
                return ConnectedKt$Connected$14.builderAction2(state, activity, anchor, owner, group, row, host, item, entry, detailA, detailB, detailC, footer);
            default:
                return ConnectedKt$Connected$14.builderAction3(state, activity, anchor, owner, group, row, host, item, entry, detailA, detailB, detailC, footer);
        }
    }
}
