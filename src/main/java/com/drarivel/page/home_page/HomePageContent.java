/*
 * Holds every input of HomePageKt.callHomePage except the trailing m_2 and int, so the whole home
 * page call can be stored and run again as a two-argument function. The constructor only copies
 * its twenty-five parameters into same-named final fields and neither checks nor derives anything.
 * invoke passes them back in exactly the constructor order, then p1 cast to m_2 and p2 unboxed as
 * int, and returns the callee's result. The fields mix a PreferenceUtility, the clipboard view
 * model and IClipboardRepo, five P0_2 holders, function values of the k, o_2, n_2, p_2 and i6.a_2
 * types, a UiState and three int values.
 */
package com.drarivel.page.home_page;

import C2.J_2;

import com.drarivel.fusion.UiState;
import com.drarivel.page.home_page.main_page.clipboard_list_page.ClipboardOverviewViewModel;
import com.drarivel.page.home_page.main_page.clipboard_list_page.IClipboardRepo;
import com.taldalio.core.utility.PreferenceUtility;

import h0.F_2;

import i6.k;
import i6.n_2;
import i6.o_2;
import i6.p_2;

import x0.P0_2;
import x0.m_2;

public final class HomePageContent implements n_2 {
    /**
     * Field declaration order differs from the constructor order; only the constructor and invoke
     * have to agree with callHomePage.
     */
    public final o_2 onStart;
    public final P0_2 state;
    public final P0_2 filterState;
    public final P0_2 menuState;
    public final P0_2 sortState;
    public final n_2 header;
    public final int spacing;
    public final J_2 scope;
    public final i6.a_2 onSearch;
    public final o_2 onStop;
    public final P0_2 searchState;
    public final k onOpen;
    public final F_2 theme;
    public final k onDelete;
    public final UiState uiState;
    public final int padding;
    public final k onClick;
    public final i6.a_2 onBack;
    public final ClipboardOverviewViewModel viewModel;
    public final p_2 bottomBar;
    public final IClipboardRepo repo;
    public final int count;
    public final n_2 content;
    public final PreferenceUtility utility;
    public final k onRefresh;

    /**
     * Parameter order is the contract with callHomePage. Many parameters share a type (four k,
     * five P0_2, two o_2, two n_2, two i6.a_2 and three int), so a swap compiles but silently
     * passes the wrong value.
     */
    public HomePageContent(final J_2 scope,
                    final PreferenceUtility utility,
                    final k onClick,
                    final ClipboardOverviewViewModel viewModel,
                    final IClipboardRepo repo,
                    final o_2 onStart,
                    final o_2 onStop,
                    final P0_2 state,
                    final k onRefresh,
                    final k onDelete,
                    final n_2 content,
                    final p_2 bottomBar,
                    final k onOpen,
                    final UiState uiState,
                    final P0_2 menuState,
                    final i6.a_2 onBack,
                    final n_2 header,
                    final P0_2 filterState,
                    final P0_2 sortState,
                    final P0_2 searchState,
                    final i6.a_2 onSearch,
                    final F_2 theme,
                    final int padding,
                    final int spacing,
                    final int count) {
        this.scope = scope;
        this.utility = utility;
        this.onClick = onClick;
        this.viewModel = viewModel;
        this.repo = repo;
        this.onStart = onStart;
        this.onStop = onStop;
        this.state = state;
        this.onRefresh = onRefresh;
        this.onDelete = onDelete;
        this.content = content;
        this.bottomBar = bottomBar;
        this.onOpen = onOpen;
        this.uiState = uiState;
        this.menuState = menuState;
        this.onBack = onBack;
        this.header = header;
        this.filterState = filterState;
        this.sortState = sortState;
        this.searchState = searchState;
        this.onSearch = onSearch;
        this.theme = theme;
        this.padding = padding;
        this.spacing = spacing;
        this.count = count;
    }

    @Override
    public final Object invoke(final Object p1, final Object p2) {
        // Mirrors the constructor one for one; p2 must be a non-null Integer or the unboxing
        // throws.
        return HomePageKt.callHomePage(this.scope,
                this.utility,
                this.onClick,
                this.viewModel,
                this.repo,
                this.onStart,
                this.onStop,
                this.state,
                this.onRefresh,
                this.onDelete,
                this.content,
                this.bottomBar,
                this.onOpen,
                this.uiState,
                this.menuState,
                this.onBack,
                this.header,
                this.filterState,
                this.sortState,
                this.searchState,
                this.onSearch,
                this.theme,
                this.padding,
                this.spacing,
                this.count,
                (m_2) p1,
                (int) p2);
    }
}
