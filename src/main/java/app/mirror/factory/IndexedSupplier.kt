/*
 * Maps an integer index to a value, running a different branch on each invoke. Indices 0 and 1
 * throw, 2 through 19 return whatever the named init or helper call gives back, 20 assembles crop
 * settings from UnitConverter and other defaults, 21 and 22 read shared defaults, and 23 onward
 * build drawable resource descriptors. No state is kept between calls, so the same supplier can be
 * invoked repeatedly and in any order.
 */
package app.mirror.factory

import com.drarivel.page.component.ignoreSplitModeWarningDismiss
import com.taldalio.display_mirror.HostMirror
import com.taldalio.display_mirror.HostRecord
import com.taldalio.display_mirror.ProjectionCallback
import com.taldalio.display_mirror.RotationProcess
import com.taldalio.display_mirror.VirtualDisplayCallback
import com.taldalio.nsdtool.AsyncChannel
import com.taldalio.nsdtool.unitValue
import com.taldalio.tasks.HostDataShare
import crop.AspectRatios
import crop.CropSettings
import crop.DefaultTransform
import crop.DefaultValues
import graphics.UnitConverter
import resources.DrawableResource
import resources.ResourcePath
import resourcesutil.ComposeResources
import stubs.StubException
import units.Unit

// One supplier class shared by many no-argument factories; the index picks which value is produced.
class IndexedSupplier(val index: Int) : () -> Any? {
    /**
     * Only 0 to 28 have their own branches; any other index, negative or above 28, falls to the
     * else branch and yields the rotate_right drawable instead of failing.
     */
    override fun invoke(): Any? = when (index) {
        // Both of these indices always throw StubException, so a caller holding a supplier with
        // index 0 or 1 never receives a value.
        0 -> throw StubException()
        1 -> throw StubException()
        2 -> ignoreSplitModeWarningDismiss()
        3 -> HostMirror.initHostState()
        4 -> HostMirror.initMirrorSession()
        5 -> HostMirror.initDisplayState()
        6 -> HostMirror.initListeners()
        7 -> HostMirror.initSurfaceState()
        8 -> HostRecord.initRecord()
        9 -> ProjectionCallback.initProjectionState()
        10 -> RotationProcess.initRotationState()
        11 -> RotationProcess.initOrientation()
        12 -> RotationProcess.initRotationListener()
        13 -> VirtualDisplayCallback.initDisplayCallback()
        14 -> VirtualDisplayCallback.initDisplaySize()
        15 -> VirtualDisplayCallback.initVirtualDisplay()
        16 -> AsyncChannel.initChannel()
        17 -> unitValue()
        18 -> HostDataShare.initSharedState()
        19 -> HostDataShare.initShareData()
        20 -> {
            // Both sizes are read at invoke time, so the settings reflect whatever UnitConverter
            // holds when this branch runs.
            val baseSize = UnitConverter.baseSize
            val maxSize = UnitConverter.maxSize
            // A new transform object is created on every call, so settings from two invocations
            // never share one transform instance.
            val transform = DefaultTransform()
            // Base value at half scale
            val cropOffset = UnitConverter.scale(0.5f, baseSize)
            // Arguments are passed by position, so their order must follow the CropSettings
            // parameter list exactly.
            CropSettings(
                true,
                20,
                baseSize,
                cropOffset,
                DefaultValues.extras,
                AspectRatios.aspects,
                true,
                2,
                transform,
                maxSize,
            )
        }
        // Reads value at call time, returning the current contents rather than the holder itself.
        21 -> AspectRatios.defaultSettings.value
        22 -> Unit.DEFAULT
        // Each drawable pairs a key with one path whose file name repeats the key's name, for
        // example drawable:flip_horizontal with flip_horizontal.xml.
        23 -> DrawableResource(
            "drawable:flip_horizontal",
            ComposeResources.setOf(
                ResourcePath("composeResources/cmpimagepickncrop.cmpimagepickncrop.generated.resources/drawable/flip_horizontal.xml"),
            ),
        )
        24 -> DrawableResource(
            "drawable:flip_vertical",
            ComposeResources.setOf(
                ResourcePath("composeResources/cmpimagepickncrop.cmpimagepickncrop.generated.resources/drawable/flip_vertical.xml"),
            ),
        )
        25 -> DrawableResource(
            "drawable:ic_camera",
            ComposeResources.setOf(
                ResourcePath("composeResources/cmpimagepickncrop.cmpimagepickncrop.generated.resources/drawable/ic_camera.xml"),
            ),
        )
        26 -> DrawableResource(
            "drawable:ic_images",
            ComposeResources.setOf(
                ResourcePath("composeResources/cmpimagepickncrop.cmpimagepickncrop.generated.resources/drawable/ic_images.xml"),
            ),
        )
        27 -> DrawableResource(
            "drawable:ic_resize",
            ComposeResources.setOf(
                ResourcePath("composeResources/cmpimagepickncrop.cmpimagepickncrop.generated.resources/drawable/ic_resize.xml"),
            ),
        )
        28 -> DrawableResource(
            "drawable:rotate_left",
            ComposeResources.setOf(
                ResourcePath("composeResources/cmpimagepickncrop.cmpimagepickncrop.generated.resources/drawable/rotate_left.xml"),
            ),
        )
        else -> DrawableResource(
            "drawable:rotate_right",
            ComposeResources.setOf(
                ResourcePath("composeResources/cmpimagepickncrop.cmpimagepickncrop.generated.resources/drawable/rotate_right.xml"),
            ),
        )
    }
}
