/*
 * Holds fifteen c_2 wrappers, one per content object of this package, created once when the object
 * initializes and then shared by every reader of these fields.
 */
package com.drarivel.page.home_page.main_page

import F0.c_2

// Composable lambda singletons used by the connected page
object `ComposableSingletons$ConnectedKt` {

    /**
     * Every key equals the number in its field name, with an underscore standing for the minus
     * sign; keep the two in step when adding an entry.
     */
    internal val `lambda$_1131797618`: i6.o_2 = c_2(-1131797618, ConnectedConfirmButton, false)

    internal val `lambda$_924928763`: i6.o_2 = c_2(-924928763, ConnectedCancelButton, false)

    internal val `lambda$629419053`: i6.o_2 = c_2(629419053, ConfirmButton, false)

    internal val `lambda$836287908`: i6.o_2 = c_2(836287908, CancelButton, false)

    internal val `lambda$673604082`: i6.o_2 = c_2(673604082, SharePicButton, false)

    /**
     * Typed i6.n_2 here and in the next field because AddDeviceIcon and MoreIcon implement i6.n_2;
     * all the other wrapped objects implement i6.o_2.
     */
    internal val `lambda$1587649330`: i6.n_2 = c_2(1587649330, AddDeviceIcon, false)

    internal val `lambda$798811006`: i6.n_2 = c_2(798811006, MoreIcon, false)

    internal val `lambda$2134398215`: i6.o_2 = c_2(2134398215, MessageToHomeAnimated, false)

    internal val `lambda$423438979`: i6.o_2 = c_2(423438979, SharePhotosButton, false)

    internal val `lambda$_1248504710`: i6.o_2 = c_2(-1248504710, ShareFilesButton, false)

    internal val `lambda$_88828998`: i6.o_2 = c_2(-88828998, ShareClipboardButton, false)

    internal val `lambda$_508945423`: i6.o_2 = c_2(-508945423, ScreenMirrorButton, false)

    internal val `lambda$1038174971`: i6.o_2 = c_2(1038174971, ConnectPcButton, false)

    internal val `lambda$618058546`: i6.o_2 = c_2(618058546, ShareCamButton, false)

    internal val `lambda$_2129788356`: i6.o_2 = c_2(-2129788356, ShareFuncButton, false)
}
