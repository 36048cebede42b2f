package com.drarivel.page.permission_page

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.drarivel.fusion.R
import com.drarivel.page.component.fix_font.scaledSp

/**
 * The permission pages' welcome title. The spacer sits before the text in the same item, so the 40dp gap
 * scrolls with the title.
 */
@Composable
public fun LazyItemScope.NotificationPermissionTitle() {
    Spacer(Modifier.height(40.dp))
    Text(
        text = stringResource(R.string.WelcomeTitle),
        color = Color(4280361250 /* 0xFF212122 */),
        fontSize = 22.scaledSp(),
        fontWeight = FontWeight.ExtraBold,
    )
}
