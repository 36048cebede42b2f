/*
 * Shows the Chinese privacy table and then the English one in a single vertically scrolling list
 * on a white background.
 */
package com.drarivel.page.permission_page.locale_pp

import androidx.compose.foundation.background
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.drarivel.page.permission_page.locale_pp.privacy_table.PrivacyTableCn
import com.drarivel.page.permission_page.locale_pp.privacy_table.PrivacyTableEn

@Composable
fun Pp(){
    // Each table is one lazy item, so the list scrolls over two tall items, and their order fixes
    // which language appears first.
    LazyColumn(
        modifier = Modifier
            .background(Color.White)
    ,
    ) {
        item {
            PrivacyTableCn()
        }
        item {
            PrivacyTableEn()
        }
    }
}
