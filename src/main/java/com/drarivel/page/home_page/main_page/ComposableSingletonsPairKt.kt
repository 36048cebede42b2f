package com.drarivel.page.home_page.main_page

import F0.c_2

// Composable lambda singletons used by the pairing page
object `ComposableSingletons$PairKt` {

    /**
     * Each key here differs from the others. The name _1024846252 below holds the negative key
     * -1024846252.
     */
    internal val `lambda$230072492`: i6.o_2 = c_2(230072492, PairAppIcon, false)

    internal val `lambda$292159381`: i6.o_2 = c_2(292159381, PairWelcomeText, false)

    internal val `lambda$_1024846252`: i6.o_2 = c_2(-1024846252, PairAddPcButton, false)
}
