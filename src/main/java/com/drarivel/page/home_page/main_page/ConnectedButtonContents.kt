/*
 * Supplies only what sits inside the connected page's buttons; the buttons themselves, their sizes
 * and their clicks come from the caller. The seven function contents all go through
 * FunctionButtonContent, which stacks a tinted 30 dp icon over a 13 sp label sized with scaledSp,
 * so they stay uniform under any system font scale.
 */
package com.drarivel.page.home_page.main_page

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.drarivel.fusion.R
import com.drarivel.page.component.fix_font.scaledSp

// The contents of the connected page's buttons: the add-device icon of the pair button, an icon
// over a label for each function button, and the hint shown while mirroring to a window.

@Composable
internal fun PairButtonContent() {
    // Color.Unspecified leaves the drawable in its own colours, whereas the function icons are all
    // given one tint.
    Icon(
        painter = painterResource(R.drawable.add_device_circle_default),
        contentDescription = null,
        modifier = Modifier.size(24.dp),
        tint = Color.Unspecified,
    )
}

/**
 * icon is a drawable id and label a string id. Both are plain Ints, so passing them swapped still
 * compiles but looks up the wrong kind of resource.
 */
@Composable
private fun FunctionButtonContent(icon: Int, label: Int) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier.size(30.dp),
            tint = Color(0xFF4B4C4D),
        )
        Text(text = stringResource(label), color = Color(0xFF4B4C4D), fontSize = scaledSp(13))
    }
}

/**
 * Each wrapper pairs a fixed drawable with its string, so changing an icon or a label means
 * editing only that one line.
 */
@Composable
internal fun SendPhotoButtonContent() = FunctionButtonContent(R.drawable.share_image, R.string.SharePhotosBtn)

@Composable
internal fun SendFileButtonContent() = FunctionButtonContent(R.drawable.share_file, R.string.ShareFilesBtn)

@Composable
internal fun ClipboardButtonContent() = FunctionButtonContent(R.drawable.clipboard, R.string.ShareCBFunc)

@Composable
internal fun MirrorButtonContent() = FunctionButtonContent(R.drawable.mobile_mirror, R.string.ScreenMirrorFunc)

@Composable
internal fun ApModeButtonContent() = FunctionButtonContent(R.drawable.wifi_hotspot, R.string.ConnectPCAPBtn)

@Composable
internal fun CameraButtonContent() = FunctionButtonContent(R.drawable.camera, R.string.ShareCamBtn)

@Composable
internal fun ShareByButtonContent() = FunctionButtonContent(R.drawable.share_other_app, R.string.ShareFuncBtn)

/**
 * The message shown while the screen is mirrored to a window: red text in a dashed red frame.
 */
@Composable
internal fun MirrorCheckHint() {
    // Padding comes before background and dashedBorder, so the fill and the frame are drawn inside
    // the 20 dp side margins and the 15 dp bottom margin.
    Row(
        modifier = Modifier.fillMaxWidth()
            .padding(start = 20.dp, end = 20.dp, bottom = 15.dp)
            .background(Color(0xFFEFF8FF), RectangleShape)
            .dashedBorder(1.dp, Color.Red, 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            // Inside the frame, the message keeps 20 dp of padding on every side and is drawn bold
            // at 14 sp.
            Text(
                text = stringResource(R.string.MessageToHome),
                modifier = Modifier.padding(20.dp),
                color = Color.Red,
                fontSize = scaledSp(14),
                fontWeight = FontWeight.ExtraBold,
            )
        }
    }
}
