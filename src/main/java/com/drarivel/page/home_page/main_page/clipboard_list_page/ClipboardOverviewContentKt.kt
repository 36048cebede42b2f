/*
 * Renders paged clipboard records as a scrollable list in which tapping a row copies its title
 * text to the system clipboard and then shows a success toast. Toast requests are held in
 * composable state: the click handler writes a ToastInfo, and the next recomposition hands it to
 * SweetToastUtil and resets it to the Default type. When the pager reports no items, a centered
 * placeholder text is shown instead of the list. Each row's date line comes from convert, which
 * formats a millisecond timestamp string.
 */
package com.drarivel.page.home_page.main_page.clipboard_list_page

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.itemContentType
import androidx.paging.compose.itemKey

import registry.e_2

import com.drarivel.fusion.R
import com.drarivel.fusion.UiState
import com.drarivel.page.component.custom.toast.SweetToastUtil
import com.drarivel.page.component.custom.toast.ToastInfo
import com.drarivel.page.component.custom.toast.ToastTypeKey
import com.drarivel.page.component.fix_font.scaledSp

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.launch

@Composable
fun ClipboardOverviewContent(
    clipboardLazyPagingItems : LazyPagingItems<ClipboardRecord>,
    clipboardDb : IClipboardRepo,
    onClipboardClick : (ClipboardRecord) -> Unit,
    uiState: UiState,
) {
    // The cast throws ClassCastException if this is composed under a context that is not itself an
    // Activity, such as a wrapped context.
    val activity = LocalContext.current as Activity
    // A Default type with an empty message means no toast is pending.
    var showToast by remember { mutableStateOf(ToastInfo(ToastTypeKey.Default , "")) }

    // Resetting to Default right after handing the message over keeps the same toast from being
    // shown again on later recompositions; any other type is ignored.
    when (showToast.type) {
        ToastTypeKey.Success -> {
            SweetToastUtil.SweetSuccess(showToast.message)
            showToast = ToastInfo(ToastTypeKey.Default , "")
        }
        ToastTypeKey.Warning -> {
            SweetToastUtil.SweetWarning(
                showToast.message)
            showToast = ToastInfo(ToastTypeKey.Default , "")
        }
        else -> {}
    }

    // Returning early here means the list state and coroutine scope below are only remembered
    // while records exist.
    if (clipboardLazyPagingItems.itemCount == 0){
        Text(
            text = stringResource(R.string.NoCBRecord),
            modifier = Modifier
                .fillMaxWidth(fraction = 1f)
                .padding(vertical = 50.dp),
            color = Color(0xFF888888),
            fontSize = scaledSp(15),
            textAlign = TextAlign.Center
        )
        return
    }

    val listState = rememberLazyListState()

    val scope = rememberCoroutineScope()

    // Jump back to the first record whenever the list is asked to refresh
    LaunchedEffect(uiState.updateClipboardListUi) {
        // The effect restarts only when the flag changes value, so this check limits scrolling to
        // the change to true, and only when at least one item exists.
        if (uiState.updateClipboardListUi && clipboardLazyPagingItems.itemCount > 0) {
            listState.animateScrollToItem(0)
        }
    }

    LazyColumn(
        state = listState ,
    ) {
        // Keying rows by record id keeps each row's composition tied to its record when pages
        // shift, and the single content type lets every row reuse the same layout.
        items(count = clipboardLazyPagingItems.itemCount,
                key = clipboardLazyPagingItems.itemKey { it.id },
                contentType = clipboardLazyPagingItems.itemContentType { "title"},
        ) { index ->
            val clipboard = clipboardLazyPagingItems[index] ?: return@items
            ListItem(
                headlineContent = {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(
                            painter = painterResource(R.drawable.circle_import),
                            contentDescription = "moveToSystemClipboard",
                            modifier = Modifier.padding(start = 10.dp, end = 10.dp),
                            tint = Color(0xFF4B4C4D)
                        )
                        // The title is cut to one line with an ellipsis, but the copy action still
                        // uses the full title string.
                        Text(
                            text = clipboard.title,
                            color = Color(0xFF4B4C4D),
                            fontSize = scaledSp(15),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                },
                // Tapping a record copies its text to the system clipboard
                modifier = Modifier.clickable {
                    e_2.a.c("UISteps@!")
                    e_2.a.d("CopyRecordText, { \"index\": \"" + index + "\", \"content\": \"" + clipboard.title + "\" } ")
                    // The toast is set only when the clipboard service is found, so a null service
                    // produces neither a copy nor a toast.
                    scope.launch {
                        val clipboardManager = activity.getSystemService(ClipboardManager::class.java)
                        if (clipboardManager != null) {
                            clipboardManager.setPrimaryClip(ClipData.newPlainText("Source Text", clipboard.title))
                            showToast = ToastInfo(ToastTypeKey.Success, activity.getString(R.string.ToastCopyToCB))
                        }
                    }
                },
                supportingContent = {
                    Column {
                        // convert throws NumberFormatException if the stored time is not a numeric
                        // string.
                        Text(
                            text = convert(clipboard.time),
                            modifier = Modifier.padding(start = 10.dp, end = 10.dp),
                            color = Color(0xFF868789),
                            fontSize = scaledSp(11)
                        )
                        HorizontalDivider(modifier = Modifier.padding(horizontal = 10.dp))
                    }
                },
                colors = ListItemDefaults.colors(containerColor = Color.White)
            )
        }
    }
}

/**
 * Formats a millisecond timestamp string as a yyyy-MM-dd date.
 */
fun convert(timeString: String): String {
    // For example, "0" becomes the epoch instant, which formats as 1970-01-01 in a UTC time zone
    // but as 1969-12-31 in zones west of UTC, because the default time zone is used; an empty or
    // non-numeric string throws NumberFormatException.
    val date = Date(timeString.toLong())
    // A new formatter is built on each call, so callers never share SimpleDateFormat state.
    return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)
}
