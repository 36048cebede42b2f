/*
 * Maps an integer kind to one single-argument operation, so that one handler type can stand in for
 * many unrelated callbacks. The kind is fixed at construction, and each call casts its argument to
 * the type that kind expects before delegating. The work ranges from byte formatting and
 * permission-list building to a camera preview view factory and Kotlin class names.
 */
package app.callbacks

import android.content.Context
import android.view.ViewGroup
import androidx.camera.view.PreviewView
import com.drarivel.page.home_page.main_page.clipboard_list_page.ClipboardRecord
import com.drarivel.page.home_page.main_page.clipboard_list_page.clipboardTitleKey
import com.drarivel.page.permission_page.addLazyColumnItems
import com.drarivel.page.permission_page.addWriteSettingItems
import com.drarivel.page.permission_page.buildBtLazyList
import com.drarivel.page.permission_page.buildCameraLazyList
import com.drarivel.page.permission_page.buildNotificationPermissionList
import com.drarivel.page.permission_page.locale_pp.buildLocalePpList
import com.taldalio.common.MiscUtils
import com.taldalio.common.macByteToHex
import com.taldalio.core.bluetooth.message.MessageCommandFactory
import com.taldalio.fshelper.db.IFileRepo
import com.taldalio.log_utils.LogServiceHelper
import com.taldalio.log_utils.SendLogHelper
import com.taldalio.misc.formatByteHex
import com.taldalio.pxidevice.CommonLeCommand
import com.taldalio.pxidevice.CompleteReason
import com.taldalio.pxidevice.LeCmdResult
import coroutinecontext.ContextElement
import coroutinescope.TypedElement
import defaults.DefaultValues
import handlers.ApInfoHandler
import naming.ClassNames
import java.io.File
import kotlin.reflect.KClass

/**
 * Kinds 0 through 24 each pick one branch, and any other kind falls to the class-name branch.
 * Passing an argument of the wrong type for the kind throws ClassCastException at the cast.
 */
class CallbackDispatcher(val kind: Int) : ApInfoHandler {
    override fun invoke(arg: Any?): Any? = when (kind) {
        0 -> formatByteHex(arg as Byte)
        // The -1 width and height equal ViewGroup.LayoutParams.MATCH_PARENT, so the preview fills
        // its parent, and FILL_CENTER crops the camera image rather than letterboxing it.
        1 -> (arg as Context).let { ctx -> PreviewView(ctx).apply { scaleType = PreviewView.ScaleType.FILL_CENTER; layoutParams = ViewGroup.LayoutParams(-1, -1); implementationMode = PreviewView.ImplementationMode.COMPATIBLE } }
        2 -> clipboardTitleKey(arg as ClipboardRecord)
        3 -> buildBtLazyList(arg as f0.q_2)
        4 -> buildCameraLazyList(arg as f0.q_2)
        5 -> buildNotificationPermissionList(arg as f0.q_2)
        6 -> addLazyColumnItems(arg as f0.q_2)
        7 -> addWriteSettingItems(arg as f0.q_2)
        8 -> buildLocalePpList(arg as f0.q_2)
        9 -> MiscUtils.buildDumpRows(arg as List<*>)
        10 -> MiscUtils.describeValuePairs(arg as List<*>)
        11 -> MiscUtils.formatHexByte(arg as Byte)
        12 -> MiscUtils.asciiOrDot(arg as Byte)
        13 -> macByteToHex(arg as Byte)
        14 -> MessageCommandFactory.toHexString(arg as Byte)
        15 -> IFileRepo.DefaultImpls.ignoreResult(arg as Int)
        16 -> LogServiceHelper.ignoreFlag(arg as Boolean)
        17 -> SendLogHelper.fileName(arg as File)
        18 -> CommonLeCommand.ignoreResult(arg as LeCmdResult)
        19 -> CommonLeCommand.ignoreCompleteReason(arg as CompleteReason)
        20 -> (arg as p6.h_2).iterator()
        21 -> DefaultValues.provider.invoke()
        // Kind 22 returns its argument unchanged, and kind 23 reports whether the argument is
        // null.
        22 -> arg
        23 -> arg == null
        // The safe cast yields null, not an exception, when the element is not a TypedElement.
        24 -> (arg as ContextElement?) as? TypedElement
        else -> ClassNames.fullName(arg as KClass<*>)
    }
}
