/*
 * Draws one privacy disclosure table in Chinese and again in English, each as a three-column grid
 * built from plain lists of strings. Each composable holds a header list and a list of row lists.
 * It draws the header as one Row and then one Row for each inner list, giving every cell an equal
 * weight so the columns line up from row to row. IntrinsicSize.Min on each Row, together with
 * fillMaxHeight on its cells, makes each cell as tall as the tallest cell in its row, so
 * backgrounds and borders stay even when one cell wraps. The two functions share no state, so a
 * layout or colour change made in one is not seen in the other.
 */
package com.drarivel.page.permission_page.locale_pp.privacy_table

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun PrivacyTableCn() {
    // These colour locals are created again on every recomposition. The header uses orange, the
    // first body column uses lightOrangeColor, and white borders separate the coloured cells.
    val orange = Color(0xFFFF5252)
    val white = Color.White
    val lightOrangeColor = Color(0xFFE98B8B)

    val headers = listOf("业务场景", "处理目的", "处理的个人信息类别")
    // Each inner list is one row, and its entries match the headers by position. A row with more
    // or fewer than three entries would split its width into that many columns, so it would no
    // longer line up under the header.
    val contents = listOf(
        listOf("挑选传输内容", "为用户提供在本 APP 中直接挑选要传输的信息的功能", "照片、视频、音频、文字、文档"),
        listOf("设备间连接配对", "为用户提供镜像输出画面以及传输信息到指定设备的功能", "设备名称、实时网络位置、设备识别码、蓝牙、用户自身设备的局域网络位置、IP 地址、附近设备位置、附近设备名称"),
        listOf("用户将移动设备转向", "侦测移动设备转向信息，以便能调整屏幕镜像输出时的画面方向", "移动设备加速度，传感器转向信息"),
        listOf("用户重启移动设备，或因移动设备系统更新而重启，应用需在设备重启后自启动相关服务",
            "侦测移动设备已被重启，以便适时自启动应用服务，例如自动重新连接蓝牙设备",
            "移动设备重启事件，用于自启动应用服务")
    )

    // The border comes before the padding, so it runs along the full width while the cells are
    // inset by 20.dp on each side.
    Column(
        Modifier
            .fillMaxWidth()
            .border(1.dp, white)
            .padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Header row; cells share the tallest cell's height
        Row(
            Modifier
                .background(orange)
                .height(IntrinsicSize.Min)
        ) {
            // Each header gets weight 1f, so on a 400dp-wide screen the 360dp left after padding
            // gives each of the three columns 120dp.
            headers.forEach { header ->
                Box(
                    Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .border(1.dp, Color.White)
                        .background(orange)
                        .padding(8.dp),
                    contentAlignment = Alignment.CenterStart
                ) {
                    Text(
                        text = header,
                        color = Color.White,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        }

        // An empty contents list would leave only the header row.
        contents.forEach { rowContent ->
            Row(
                Modifier
                    .height(IntrinsicSize.Min)
            ) {
                // The first column is highlighted
                rowContent.forEachIndexed { index, cellText ->
                    val firstCellBackgroundColor = if (index == 0) lightOrangeColor else white
                    // Index 0 gets white text on lightOrangeColor; indices 1 and 2 get black text
                    // on white.
                    val textColor = if (index == 0) Color.White else Color.Black
                    // This uses the same weight, border and padding as the header cells, so body
                    // columns stay under their headers.
                    Box(
                        Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .border(1.dp, Color.White)
                            .background(firstCellBackgroundColor)
                            .padding(8.dp),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        // Body text uses bodySmall without bold, while headers use bold
                        // bodyMedium.
                        Text(
                            text = cellText,
                            color = textColor,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
            }
        }
    }
}

/**
 * Mirrors PrivacyTableCn in structure, modifiers and colours, with only the strings differing. Its
 * rows keep the same scenario order, so the two tables match row for row.
 */
@Composable
fun PrivacyTableEn() {
    val orange = Color(0xFFFF5252)
    val white = Color.White
    val lightOrangeColor = Color(0xFFE98B8B)

    // The third header is the longest and may wrap. The intrinsic row height then stretches the
    // other two header cells to the same height.
    val headers = listOf("Business Scenario", "Purpose of Processing", "Category of Personal Information Processed")
    val contents = listOf(
        listOf("Select which information to transfer",
            "Provide User with the function of directly selecting the information to be transferred in this APP.",
            "Photos, videos, music, audio, text and documents."),
        listOf("Devices connection and pairing",
            "Provide User with the function of mirroring the screen and transferring information to a specified device.",
            "Device name, real-time network location, device unique ID, Bluetooth, local network of User’s device, IP address, nearby device location and nearby device name."),
        listOf("The user rotates the mobile device",
            "Detect the rotation information of the mobile device to adjust the screen mirroring output orientation.",
            "Rotation information from the mobile device’s accelerometer sensor."),
        listOf("User restarts the mobile device, or the device restarts due to a system update; the application needs to automatically start relevant services after the device restarts",
            "Detect that the mobile device has been restarted in order to automatically start application services in a timely manner, such as reconnecting to Bluetooth devices",
            "Mobile device restart event, used to automatically start application services")
    )

    // Uses the same border-before-padding order as the Chinese table, giving the same 20.dp side
    // inset.
    Column(
        Modifier
            .fillMaxWidth()
            .border(1.dp, white)
            .padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Header row; cells share the tallest cell's height
        Row(
            Modifier
                .background(orange)
                .height(IntrinsicSize.Min)
        ) {
            headers.forEach { header ->
                Box(
                    Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .border(1.dp, Color.White)
                        .background(orange)
                        .padding(8.dp),
                    contentAlignment = Alignment.CenterStart
                ) {
                    Text(
                        text = header,
                        color = Color.White,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        }

        // Each row's height follows its tallest cell. In the fourth row, the long scenario text
        // sets the height for all three cells.
        contents.forEach { rowContent ->
            Row(
                Modifier
                    .height(IntrinsicSize.Min)
            ) {
                // The first column is highlighted
                rowContent.forEachIndexed { index, cellText ->
                    val firstCellBackgroundColor = if (index == 0) lightOrangeColor else white
                    // Only the first cell of a row gets white text, matching its lightOrangeColor
                    // background.
                    val textColor = if (index == 0) Color.White else Color.Black
                    Box(
                        Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .border(1.dp, Color.White)
                            .background(firstCellBackgroundColor)
                            .padding(8.dp),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        // The body text takes no explicit maxLines, so long cells wrap over
                        // several lines instead of being cut off.
                        Text(
                            text = cellText,
                            color = textColor,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
            }
        }
    }
}
