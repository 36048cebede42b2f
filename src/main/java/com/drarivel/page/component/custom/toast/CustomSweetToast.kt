/*
 * Builds a system Toast whose custom view is a ComposeView drawing SweetToastCard. SweetToastUtil
 * is the composable entry point: ShowToast makes a CustomSweetToast from the current context,
 * MakeTextToast gives it its view and duration during composition, and a SideEffect calls show()
 * once that composition is applied. SweetToastProperty supplies the icon and colours for each
 * kind.
 */
package com.drarivel.page.component.custom.toast

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.compose.ui.platform.LocalSavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner

/**
 * A system toast whose view is a small Compose card with the icon and colours of its kind.
 */
class CustomSweetToast(context: Context) : Toast(context) {

    /**
     * Must run inside composition, as it reads LocalContext, LocalLifecycleOwner and
     * LocalSavedStateRegistryOwner. The ComposeView is not part of the activity's view tree, so it
     * is handed the caller's lifecycle and saved-state owners, which a ComposeView looks up when
     * it is attached to a window.
     */
    @Composable
    fun MakeTextToast(
        message: String,
        property: SweetToastProperty,
        duration: Int = LENGTH_LONG,
        padding: PaddingValues = PaddingValues(top = 16.dp),
        contentAlignment: Alignment = Alignment.TopCenter,
    ) {
        val context = LocalContext.current
        val view = ComposeView(context)
        view.setContent { SweetToastCard(message, property, padding, contentAlignment) }
        view.setViewTreeLifecycleOwner(LocalLifecycleOwner.current)
        view.setViewTreeSavedStateRegistryOwner(LocalSavedStateRegistryOwner.current)
        this.duration = duration
        // Toast.setView is deprecated in the platform API, hence the suppression.
        @Suppress("DEPRECATION")
        this.view = view
    }
}

@Composable
private fun SweetToastCard(
    message: String,
    property: SweetToastProperty,
    padding: PaddingValues,
    contentAlignment: Alignment,
) {
    // padding and contentAlignment place the card inside the toast's view. With MakeTextToast's
    // defaults the card sits at the top centre, 16 dp down.
    Box(modifier = Modifier.padding(padding), contentAlignment = contentAlignment) {
        Surface(
            shape = RoundedCornerShape(8.dp),
            color = property.backgroundColor,
            border = BorderStroke(1.dp, property.borderColor),
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon takes the border colour, so for each kind the icon and the outline
                // always match.
                Icon(imageVector = property.icon, contentDescription = null, tint = property.borderColor)
                Spacer(modifier = Modifier.width(8.dp))
                Text(text = message, color = Color(0xFF212122), fontSize = 14.sp)
            }
        }
    }
}

/**
 * The sweet toasts the pages show: each call shows one system toast once the composition that
 * made it is applied.
 */
object SweetToastUtil {
    @Composable
    fun SweetSuccess(message: String) = ShowToast(message, SweetToastProperty.Success)

    @Composable
    fun SweetWarning(message: String) = ShowToast(message, SweetToastProperty.Warning)

    /**
     * Nothing is remembered here. Each composition of this call builds a new CustomSweetToast and
     * the SideEffect shows it, so a caller gets one toast for every composition that includes this
     * call.
     */
    @Composable
    private fun ShowToast(message: String, property: SweetToastProperty) {
        val toast = CustomSweetToast(LocalContext.current)
        toast.MakeTextToast(message, property)
        SideEffect { toast.show() }
    }
}
