/*
 * Captures seventeen values from the connected page for a no-argument callback. When invoked, it
 * hands all of them unchanged to ConnectedKt$Connected$15.invokeAction and returns whatever that
 * call returns. There is no kind switch, so each instance always runs the same action.
 */
package com.drarivel.page.home_page.main_page;

import android.app.Activity;

import com.drarivel.fusion.UiState;
import com.taldalio.core.utility.PreferenceUtility;

import h6.ApInfoHandler;
import h6.ComposableFunction3;
import h6.NullaryLambda;

import q0.PageFlag;

import u6.CoroutineScope;

import x0.PageSlot;
import x0.PageValue;

public final class ConnectedInvokeAction implements NullaryLambda {
    public final CoroutineScope owner;
    public final PreferenceUtility utility;
    public final UiState state;
    public final ApInfoHandler callback;
    public final Activity activity;
    public final PageValue source;
    public final ComposableFunction3 fetcher;
    public final PageValue first;
    public final PageValue second;
    public final PageSlot third;
    public final PageValue fourth;
    public final PageValue fifth;
    public final PageValue sixth;
    public final PageValue seventh;
    public final PageValue eighth;
    public final PageFlag options;
    public final PageValue ninth;

    /**
     * Fields are assigned in parameter order, owner and then p1 to p16. invoke passes them back in
     * that same order, so the two lists must stay aligned with the invokeAction signature.
     */
    public ConnectedInvokeAction(CoroutineScope owner, PreferenceUtility p1, UiState p2, ApInfoHandler p3, Activity p4, PageValue p5, ComposableFunction3 p6, PageValue p7, PageValue p8, PageSlot p9, PageValue p10, PageValue p11, PageValue p12, PageValue p13, PageValue p14, PageFlag p15, PageValue p16) {
        this.owner = owner;
        this.utility = p1;
        this.state = p2;
        this.callback = p3;
        this.activity = p4;
        this.source = p5;
        this.fetcher = p6;
        this.first = p7;
        this.second = p8;
        this.third = p9;
        this.fourth = p10;
        this.fifth = p11;
        this.sixth = p12;
        this.seventh = p13;
        this.eighth = p14;
        this.options = p15;
        this.ninth = p16;
    }

    @Override
    public final Object invoke() {
        return ConnectedKt$Connected$15.invokeAction(owner, utility, state, callback, activity, source, fetcher, first, second, third, fourth, fifth, sixth, seventh, eighth, options, ninth);
    }
}
