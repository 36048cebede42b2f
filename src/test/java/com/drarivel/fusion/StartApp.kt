package com.drarivel.fusion

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The start command (not a test: the name keeps surefire from running it by default).
 *
 *   mvn -B -o test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 *
 * Under Robolectric it creates the Application named in the manifest, starts the launcher
 * activity (MAIN/LAUNCHER), idles the main looper, writes the text the first screen shows to
 * target/start/first-screen.txt (and stdout) and a screenshot to target/start/first-screen.png.
 * Without a launcher activity in the build it only starts the Application.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val out = File("target/start").apply { mkdirs() }
        val report = StringBuilder()
        val app = RuntimeEnvironment.getApplication()
        report.appendLine("application: ${app.javaClass.name}")

        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val launcher = app.packageManager.queryIntentActivities(launch, 0).firstOrNull()?.activityInfo
        if (launcher == null) {
            report.appendLine("no launcher activity in the build")
        } else {
            report.appendLine("launcher: ${launcher.name}")
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(launcher.name) as Class<out Activity>
            launch.setClassName(app.packageName, launcher.name)
            bindDeclaredServices(app)
            val controller = Robolectric.buildActivity(cls, launch).setup()
            repeat(5) { ShadowLooper.idleMainLooper() }
            val activity = controller.get()
            val decor = activity.window.decorView
            report.appendLine("finishing: ${activity.isFinishing}")
            report.appendLine("--- first screen text")
            val lines = mutableListOf<String>()
            collectText(decor, lines)
            lines.forEach { report.appendLine(it) }

            val w = decor.width.takeIf { it > 0 } ?: 1080
            val h = decor.height.takeIf { it > 0 } ?: 1920
            val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            decor.draw(Canvas(bitmap))
            File(out, "first-screen.png").outputStream().use {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
            }
            report.appendLine("--- screenshot: target/start/first-screen.png (${w}x$h)")
        }
        File(out, "first-screen.txt").writeText(report.toString())
        println(report)
    }

    /**
     * The host's part of bindService: each service the manifest declares is created and its
     * binder handed to whoever binds it (Robolectric hands out none by itself).
     */
    private fun bindDeclaredServices(app: android.app.Application) {
        val services = app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_SERVICES).services ?: return
        for (info in services) {
            val component = android.content.ComponentName(app.packageName, info.name)
            runCatching {
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(info.name) as Class<out android.app.Service>
                val service = Robolectric.buildService(cls, Intent().setComponent(component)).create().get()
                service.onBind(Intent().setComponent(component))
            }.getOrNull()?.let {
                org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent().setComponent(component), component, it)
            }
        }
    }

    private fun collectText(view: View, lines: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        when (view) {
            is ViewRootForTest -> collectSemantics(view.semanticsOwner.unmergedRootSemanticsNode, lines)
            is TextView -> view.text?.toString()?.takeIf { it.isNotBlank() }?.let { lines += it }
        }
        view.contentDescription?.toString()?.takeIf { it.isNotBlank() }?.let { lines += "[$it]" }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) collectText(view.getChildAt(i), lines)
        }
    }

    private fun collectSemantics(node: SemanticsNode, lines: MutableList<String>) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { lines += it.text }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { lines += it.text }
        node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { lines += "[$it]" }
        node.children.forEach { collectSemantics(it, lines) }
    }

    companion object {
        /** Runs the same start outside surefire, e.g. from exec:java with the test class path. */
        @JvmStatic
        fun main(args: Array<String>) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false")
            val result = JUnitCore.runClasses(StartApp::class.java)
            result.failures.forEach { println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
