package com.drarivel.page.permission_page

import com.drarivel.page.component.custom.CenterTopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The bar color matches the storage page bar. The title comes from
 * ComposableSingletonsWriteSettingPage.
 */
internal val ComposableSingletonsWriteSettingPageLambda1241500655: @Composable () -> Unit = {
    CenterTopAppBar(
        title = ComposableSingletonsWriteSettingPage.`lambda$999484968`,
        backgroundColor = Color(0xFFE6003E),
        contentColor = R0.s_2.c
    )
}
