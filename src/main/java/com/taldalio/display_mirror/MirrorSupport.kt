/*
 * Builds the inputs for display mirroring from the device's default display. createVirtualMetrics
 * measures the display and the activity's window. createMirrorParam passes that VirtualMetrics,
 * the display and a context for it into MirrorParam.Builder. Both functions look up the display
 * service with a non-null assertion, so a missing service throws.
 */
package com.taldalio.display_mirror


import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.hardware.display.DisplayManager
import android.os.Build
import android.util.DisplayMetrics
import android.util.Log
import android.view.Display
import android.view.Surface

import com.taldalio.support.systemService

import java.lang.reflect.InvocationTargetException

fun createMirrorParam(
    context: Context,
    virtualMetrics: VirtualMetrics,
    streamingType: StreamingType,
): MirrorParam {
    val appContext = context.applicationContext
    val display = appContext.systemService(Context.DISPLAY_SERVICE, DisplayManager::class.java)!!.getDisplay(Display.DEFAULT_DISPLAY)
    // On S and later the display context is bound to the default display. Below S, the caller's
    // context is used as is.
    val displayContext = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        context.createDisplayContext(display)
    } else {
        context
    }
    // The builder gets the caller's context, not the application context above, which serves only
    // the display lookup.
    return MirrorParam.Builder(context)
        .displayContext(displayContext)
        .display(display)
        .virtualMetrics(virtualMetrics)
        .streamingType(streamingType)
        .build()
}

fun createVirtualMetrics(activity: Activity): VirtualMetrics {
    // virtual metrics
    val display = activity.systemService(Context.DISPLAY_SERVICE, DisplayManager::class.java)!!.getDisplay(Display.DEFAULT_DISPLAY)
    // Rotation decides below whether the real metrics and the window bounds are swapped.
    val rotation = display.rotation

    val metrics = DisplayMetrics()
    // Real metrics cover the full display size in the current rotation, including space taken by
    // system decorations.
    display.getRealMetrics(metrics)

    // R and later read the window bounds directly. Older releases read them through reflection on
    // Configuration; any reflection failure falls back to the display size.
    val windowBounds = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val windowManager = activity.windowManager
        val windowMetrics = windowManager.currentWindowMetrics
        windowMetrics.bounds
    } else {
        // use reflection to access hidden API
        val configuration = activity.resources.configuration
        try {
            // windowConfiguration and getBounds are hidden members. Only the four caught
            // exceptions fall back to the display size; any other failure propagates to the
            // caller.
            val field = Configuration::class.java.getDeclaredField("windowConfiguration")
            field.isAccessible = true
            val windowConfiguration = field.get(configuration)
            val boundsMethod = windowConfiguration.javaClass.getDeclaredMethod("getBounds")
            val bounds = boundsMethod.invoke(windowConfiguration) as Rect
            // Copies the bounds into a new Rect, separate from the instance the configuration
            // holds.
            Rect(bounds)
        } catch (e: NoSuchFieldException) {
            // Each catch logs the exception under tag H6 before falling back.
            Log.w("H6", e)
            fallbackWindowBounds(activity)
        } catch (e: NoSuchMethodException) {
            Log.w("H6", e)
            fallbackWindowBounds(activity)
        } catch (e: IllegalAccessException) {
            Log.w("H6", e)
            fallbackWindowBounds(activity)
        } catch (e: InvocationTargetException) {
            Log.w("H6", e)
            fallbackWindowBounds(activity)
        }
    }
    val sourceRect = Rect(
        windowBounds.left,
        windowBounds.top,
        windowBounds.right,
        windowBounds.bottom,
    )
    // Density comes from the activity's resources, not from the real metrics read above.
    val density = activity.resources.displayMetrics.density
    // Example: a 1080x2400 panel turned to ROTATION_90 reports widthPixels 2400 and heightPixels
    // 1080. The else branch passes 1080, then 2400, so both branches put the unrotated width
    // first.
    return if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
        val width = metrics.widthPixels
        val height = metrics.heightPixels
        VirtualMetrics(width, height, density, sourceRect.width(), sourceRect.height())
    } else {
        val height = metrics.heightPixels
        val width = metrics.widthPixels
        // The swap happens in the argument order; the locals keep their usual names.
        VirtualMetrics(height, width, density, sourceRect.height(), sourceRect.width())
    }
}

/**
 * The window bounds when reflection fails: the size of the activity's display.
 */
@Suppress("DEPRECATION")
private fun fallbackWindowBounds(activity: Activity): Rect =
    Rect().also { activity.windowManager.defaultDisplay.getRectSize(it) }
