/*
 * Holds every input the connected screen is rendered from and implements a two-argument function,
 * so a composition runtime can call it later with a Composer and an int. The inputs are a
 * NavController, a preference utility, the clipboard view model and repository, UI state, handlers
 * and repositories, a scroll controller and four ints. invoke does no work of its own: it forwards
 * all twenty-five captured values, plus the two call arguments, to ConnectedKt.renderConnected. No
 * field is reassigned after the constructor, so every call passes the same captured inputs.
 */
package com.drarivel.page.home_page.main_page;

import D2.NavController;

import com.drarivel.fusion.UiState;
import com.drarivel.page.home_page.main_page.clipboard_list_page.ClipboardOverviewViewModel;
import com.drarivel.page.home_page.main_page.clipboard_list_page.IClipboardRepo;
import com.taldalio.core.utility.PreferenceUtility;

import h0.ScrollController;

import h6.ApInfoHandler;
import h6.ComposableFunction3;
import h6.Function2;
import h6.NullaryLambda;

import x0.Composer;
import x0.PageRepository;

public final class ConnectedCombineFunction implements Function2 {
    public final NavController scope;
    public final PreferenceUtility utility;
    public final ApInfoHandler loader;
    public final ComposableFunction3 fetcher;
    public final ComposableFunction3 refresher;
    public final PageRepository parser;
    public final Function2 handler;
    public final ApInfoHandler filter;
    public final ApInfoHandler sorter;
    public final ClipboardOverviewViewModel viewModel;
    public final IClipboardRepo repo;
    public final ApInfoHandler callback;
    public final UiState uiState;
    public final PageRepository resultSink;
    public final NullaryLambda listener;
    public final Function2 observer;
    public final PageRepository storage;
    public final PageRepository cache;
    public final PageRepository timer;
    public final NullaryLambda dispatcher;
    public final ScrollController options;
    public final int limit;
    public final int offset;
    public final int pageSize;
    public final int maxCount;

    /**
     * Parameters p1 to p24 are stored in order into the fields below. renderConnected receives
     * each value by position, not by field name, so reordering either list silently shifts values
     * into the wrong slots.
     */
    public ConnectedCombineFunction(NavController scope, PreferenceUtility p1, ApInfoHandler p2, ComposableFunction3 p3, ComposableFunction3 p4, PageRepository p5, Function2 p6, ApInfoHandler p7, ApInfoHandler p8, ClipboardOverviewViewModel p9, IClipboardRepo p10, ApInfoHandler p11, UiState p12, PageRepository p13, NullaryLambda p14, Function2 p15, PageRepository p16, PageRepository p17, PageRepository p18, NullaryLambda p19, ScrollController p20, int p21, int p22, int p23, int p24) {
        this.scope = scope;
        this.utility = p1;
        this.loader = p2;
        this.fetcher = p3;
        this.refresher = p4;
        this.parser = p5;
        this.handler = p6;
        this.filter = p7;
        this.sorter = p8;
        this.viewModel = p9;
        this.repo = p10;
        this.callback = p11;
        this.uiState = p12;
        this.resultSink = p13;
        this.listener = p14;
        this.observer = p15;
        this.storage = p16;
        this.cache = p17;
        this.timer = p18;
        this.dispatcher = p19;
        this.options = p20;
        this.limit = p21;
        this.offset = p22;
        this.pageSize = p23;
        this.maxCount = p24;
    }

    @Override
    public final Object invoke(Object obj0, Object obj1) {
        // obj0 must be a Composer and obj1 a non-null Integer. Any other type throws
        // ClassCastException, and a null obj1 throws NullPointerException while unboxing. The int
        // is passed straight through, so an Integer 0 arrives as 0.
        return ConnectedKt.renderConnected(this.scope, this.utility, this.loader, this.fetcher, this.refresher, this.parser, this.handler, this.filter, this.sorter, this.viewModel, this.repo, this.callback, this.uiState, this.resultSink, this.listener, this.observer, this.storage, this.cache, this.timer, this.dispatcher, this.options, this.limit, this.offset, this.pageSize, this.maxCount, (Composer) obj0, (int)((Integer) obj1).intValue());
    }
}
