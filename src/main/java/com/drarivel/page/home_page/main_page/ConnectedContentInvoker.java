/*
 * Captures the twenty-five values the connected screen needs and passes them to
 * ConnectedKt.updateConnectedScreen each time invoke() is called with a composer and an Integer.
 * There is no branching. Every captured field goes out in declaration order, followed by the
 * composer and the unboxed second argument, and the callee's return value comes back unchanged.
 * All fields are final, so every call reuses the same captured references; only the composer and
 * the integer change between calls.
 */
package com.drarivel.page.home_page.main_page;

import C2.J_2;

import com.drarivel.fusion.UiState;
import com.drarivel.page.home_page.main_page.clipboard_list_page.ClipboardOverviewViewModel;
import com.drarivel.page.home_page.main_page.clipboard_list_page.IClipboardRepo;
import com.taldalio.core.utility.PreferenceUtility;

import h0.F_2;

import x0.P0_2;

/**
 * Two-argument composable callback that renders the connected screen with the
 * captured values.
 */
public final class ConnectedContentInvoker implements i6.n_2 {

    public final J_2 host;
    public final PreferenceUtility utility;
    public final i6.k firstHandler;
    public final i6.o_2 firstState;
    public final i6.o_2 secondState;
    public final P0_2 firstSlot;
    public final i6.n_2 firstInvoker;
    public final i6.k secondHandler;
    public final i6.k thirdHandler;
    public final ClipboardOverviewViewModel viewModel;
    public final IClipboardRepo repo;
    public final i6.k fourthHandler;
    public final UiState uiState;
    public final P0_2 secondSlot;
    public final i6.a_2 firstAction;
    public final i6.n_2 secondInvoker;
    public final P0_2 thirdSlot;
    public final P0_2 fourthSlot;
    public final P0_2 fifthSlot;
    public final i6.a_2 secondAction;
    public final F_2 pairState;
    /**
     * The four int flags are passed right after pairState, from firstFlag to fourthFlag. They are
     * separate from the per-call integer that invoke() receives, which is passed last.
     */
    public final int firstFlag;
    public final int secondFlag;
    public final int thirdFlag;
    public final int fourthFlag;

    /**
     * Parameter order, field order and the order of the forwarding call all match, so adding a
     * value means updating all three places together.
     */
    public ConnectedContentInvoker(
            J_2 host, PreferenceUtility utility, i6.k firstHandler, i6.o_2 firstState, i6.o_2 secondState, P0_2 firstSlot, i6.n_2 firstInvoker, i6.k secondHandler, i6.k thirdHandler, ClipboardOverviewViewModel viewModel, IClipboardRepo repo, i6.k fourthHandler, UiState uiState, P0_2 secondSlot, i6.a_2 firstAction, i6.n_2 secondInvoker, P0_2 thirdSlot, P0_2 fourthSlot, P0_2 fifthSlot, i6.a_2 secondAction, F_2 pairState, int firstFlag, int secondFlag, int thirdFlag, int fourthFlag) {
        this.host = host;
        this.utility = utility;
        this.firstHandler = firstHandler;
        this.firstState = firstState;
        this.secondState = secondState;
        this.firstSlot = firstSlot;
        this.firstInvoker = firstInvoker;
        this.secondHandler = secondHandler;
        this.thirdHandler = thirdHandler;
        this.viewModel = viewModel;
        this.repo = repo;
        this.fourthHandler = fourthHandler;
        this.uiState = uiState;
        this.secondSlot = secondSlot;
        this.firstAction = firstAction;
        this.secondInvoker = secondInvoker;
        this.thirdSlot = thirdSlot;
        this.fourthSlot = fourthSlot;
        this.fifthSlot = fifthSlot;
        this.secondAction = secondAction;
        this.pairState = pairState;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.thirdFlag = thirdFlag;
        this.fourthFlag = fourthFlag;
    }

    @Override
    public final Object invoke(Object arg0, Object arg1) {
        // Both conversions run before the call. A first argument that is not the composer type
        // throws ClassCastException, and a null second argument throws NullPointerException on
        // unboxing.
        x0.m_2 composer = (x0.m_2) arg0;
        int flags = ((Integer) arg1).intValue();
        return ConnectedKt.updateConnectedScreen(
                this.host,
                this.utility,
                this.firstHandler,
                this.firstState,
                this.secondState,
                this.firstSlot,
                this.firstInvoker,
                this.secondHandler,
                this.thirdHandler,
                this.viewModel,
                this.repo,
                this.fourthHandler,
                this.uiState,
                this.secondSlot,
                this.firstAction,
                this.secondInvoker,
                this.thirdSlot,
                this.fourthSlot,
                this.fifthSlot,
                this.secondAction,
                this.pairState,
                this.firstFlag,
                this.secondFlag,
                this.thirdFlag,
                this.fourthFlag,
                composer,
                flags
        );
    }
}
