package com.drarivel.page.permission_page

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.drarivel.fusion.R
import com.drarivel.page.component.fix_font.scaledSp

// The pieces the permission pages share: the logo title of the top bar, the app icon item, the
// dialog's confirm label and the permission/purpose text. The welcome title, cancel and next
// labels and the top bar itself are in the NotificationPermission*.kt files beside this one.

/**
 * Top bar title: the logo stretched to full width.
 */
@Composable
internal fun PermissionTopBarTitle() {
    Box(contentAlignment = Alignment.TopStart) {
        Image(
            painter = painterResource(R.drawable.logo),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

/**
 * The app icon, 120dp high over a near-white fill.
 */
@Composable
internal fun LazyItemScope.PermissionAppIcon() {
    Box(modifier = Modifier.background(Color(0xFFF7F8F9)), contentAlignment = Alignment.TopStart) {
        Image(
            painter = painterResource(R.drawable.appicon_square),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth().height(120.dp),
        )
    }
}

@Composable
internal fun RowScope.PermissionConfirmLabel() {
    Text(text = stringResource(R.string.ConfirmBtn), color = Color.White, fontSize = scaledSp(15))
}

/**
 * The permission heading with its purpose 10dp below, both centred across the full width.
 */
@Composable
internal fun PermissionPurpose(permit: Int, purpose: Int) {
    Column {
        Text(
            text = stringResource(permit),
            modifier = Modifier.fillMaxWidth(),
            color = Color(0xFF71717A),
            fontSize = scaledSp(15),
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
        Spacer(modifier = Modifier.height(10.dp))
        Text(
            text = stringResource(purpose),
            modifier = Modifier.fillMaxWidth(),
            color = Color(0xFF979797),
            fontSize = scaledSp(15),
            textAlign = TextAlign.Center,
        )
    }
}

// The notification page's list: an empty centred line, the notification picture and the
// permission with its purpose.

@Composable
internal fun NotificationPermissionItemOne() {
    Box(modifier = Modifier.fillMaxWidth()) {
        androidx.compose.material.Text(
            text = "",
            modifier = Modifier.align(Alignment.Center),
            color = Color.Black,
            fontSize = scaledSp(15),
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
        )
    }
}

@Composable
internal fun NotificationPermissionItemTwo() {
    Box(modifier = Modifier.fillMaxWidth()) {
        Image(
            painter = painterResource(R.drawable.notification_new),
            contentDescription = null,
            modifier = Modifier.align(Alignment.Center).width(240.dp).height(220.dp),
        )
    }
}

@Composable
internal fun NotificationPermissionItemThree() {
    PermissionPurpose(R.string.NotificationPermit, R.string.NotificationPurpose)
}
