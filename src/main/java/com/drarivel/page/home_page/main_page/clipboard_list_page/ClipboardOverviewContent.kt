/*
 * Shows clipboard records from a paged source as a scrollable list, or a centered hint when there
 * are none. Tapping a row copies its title to the system clipboard. The copy runs in a coroutine
 * that writes the `lastToast` state. The next recomposition reads that state, shows the toast once
 * and resets it. A `LaunchedEffect` keyed on the record count scrolls back to the first item
 * whenever the count changes to a non-zero value. `convert` turns each record's stored time string
 * into a date-only label.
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
import com.drarivel.fusion.R
import com.drarivel.page.component.custom.toast.SweetToastUtil
import com.drarivel.page.component.custom.toast.ToastInfo
import com.drarivel.page.component.custom.toast.ToastTypeKey
import com.drarivel.page.component.fix_font.scaledSp
import kotlinx.coroutines.launch
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// 總覽分頁 - 定義滾動列表
@Composable
fun ClipboardOverviewContent(
    clipboardLazyPagingItems: LazyPagingItems<ClipboardRecord>,
    clipboardDb: IClipboardRepo,
    onClipboardClick: (ClipboardRecord) -> Unit
) {
    // Context
    val context = LocalContext.current as Activity

    // 創建 [LazyColumn] 使用的狀態
    val clipboardLazyListState = rememberLazyListState()

    // 協程
    val coroutineScope = rememberCoroutineScope()

    // 獲得資料數量
    val clipboardRecordCount = clipboardLazyPagingItems.itemCount

    // 資料數量變化時更新列表
    LaunchedEffect(clipboardRecordCount) {
        // 剪貼簿記錄非空
        if (clipboardLazyPagingItems.itemCount > 0) {
            // 將滾動位置設置為第一個項目頂部
            coroutineScope.launch {
                // Runs on every count change while items exist, so a newly inserted record brings
                // the list back to the top; when the count drops to zero, the list stays where it
                // is.
                clipboardLazyListState.scrollToItem(0)
            }
        }
    }

    // SweetToast
    var lastToast by remember{ mutableStateOf(ToastInfo(ToastTypeKey.Default, "")) }
    // `lastToast` works as a one-shot event: a Success or Warning value shows its toast during
    // this composition and is reset to Default at once, so later recompositions do not show it
    // again.
    if (lastToast.type == ToastTypeKey.Success) {
        SweetToastUtil.SweetSuccess(lastToast.message)
        lastToast = ToastInfo(ToastTypeKey.Default, "")
    }
    else if (lastToast.type == ToastTypeKey.Warning) {
        // Same reset as the Success branch, so each Warning is displayed only once.
        SweetToastUtil.SweetWarning(lastToast.message)
        lastToast = ToastInfo(ToastTypeKey.Default, "")
    }

    // Void -> Display empty hint
    if (clipboardRecordCount == 0) {
        // The empty hint replaces the `LazyColumn` entirely, so no list state is used while the
        // count is zero.
        Text(
            text = stringResource(R.string.NoCBRecord),
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 50.dp),
            color = Color(0xFF888888),
            fontSize = 15.scaledSp(),
            textAlign = TextAlign.Center
        )
    }
    // Else -> display clipboardList
    else{
        // Uses the remembered list state so the scroll-to-top effect above can move this list.
        LazyColumn (
            state = clipboardLazyListState
        ){
            // Items are keyed by record id, so row identity survives page reloads; ids must be
            // unique, because `LazyColumn` rejects duplicate keys.
            items(
                count = clipboardRecordCount,
                key = clipboardLazyPagingItems.itemKey(ClipboardRecord::id),
                contentType = clipboardLazyPagingItems.itemContentType { "title" }
            ) { index ->
                val clipboardRecord = clipboardLazyPagingItems[index] ?: return@items

                // Reading `clipboardLazyPagingItems[index]` just above lets Paging load nearby
                // pages; a null placeholder makes the slot render nothing.
                ListItem(
                    headlineContent = {
                        // 副標題&icon
                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The icon has no click handler of its own; the whole row's
                            // `clickable` performs the copy.
                            Icon(
                                painter = painterResource(R.drawable.circle_import),
                                contentDescription = "moveToSystemClipboard",
                                modifier = Modifier.padding(
                                    start = 10.dp,
                                    end = 10.dp,
                                ),
                                tint = Color(0xFF4B4C4D)
                            )

                            // Long titles are cut to one line with an ellipsis; the full title is
                            // still what gets copied.
                            Text(
                                text = clipboardRecord.title,
                                color = Color(0xFF4B4C4D),
                                fontSize = 15.scaledSp(),
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                        }
                    },
                    modifier = Modifier
                        .clickable(onClick = {
                            // 訂制事件日誌
                            Timber.tag("UISteps@!")
                            Timber.d("CopyRecordText, { \"index\": \"$index\", \"content\": \"${clipboardRecord.title}\" } ")

                            // 不可組合化
                            coroutineScope.launch {
                                // 設置為系統剪貼簿
                                val systemClipboardManager = context.getSystemService(
                                    ClipboardManager::class.java
                                )
                                // If the clipboard service is unavailable, the `let` block is
                                // skipped, so nothing is copied and no toast appears.
                                systemClipboardManager?.let{ clipboardManager ->
                                    val clipData = ClipData.newPlainText("Source Text", clipboardRecord.title)
                                    // The clip holds only the title as plain text, labeled "Source
                                    // Text".
                                    clipboardManager.setPrimaryClip(clipData)
                                    // Writing this state from the coroutine triggers
                                    // recomposition, where the Success branch near the top shows
                                    // the toast and clears it.
                                    lastToast = ToastInfo(ToastTypeKey.Success, context.getString(R.string.ToastCopyToCB))
                                }
                            }
                        }),
                    supportingContent = {
                        Column {
                            // 日期
                            Text(
                                text = convert(clipboardRecord.time),
                                color = Color(0xFF868789),
                                fontSize = 11.scaledSp(),
                                modifier = Modifier.padding(
                                    start = 10.dp,
                                    end = 10.dp
                                )
                            )

                            // 分割線
                            HorizontalDivider(
                                modifier = Modifier.padding(horizontal = 10.dp)
                            )
                        }
                    },
                    colors = ListItemDefaults.colors(containerColor = Color.White)
                )
            }
        }
    }
}

/**
 * Expects epoch milliseconds as a decimal string; an empty or non-numeric string makes `toLong`
 * throw, and the exception propagates while the row is composed.
 */
fun convert(timeString: String): String {
    // 解析時間戳長整型
    val timestamp = timeString.toLong()
    // 創建日期物件
    val date = Date(timestamp)
    // 年月日
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    // Only the calendar date is kept, in the device's default time zone; for example, "86400000"
    // gives "1970-01-02" in UTC.
    return dateFormat.format(date)
}
