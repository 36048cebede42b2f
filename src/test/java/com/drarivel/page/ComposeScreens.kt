package com.drarivel.page

import android.os.SystemClock
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import kotlin.coroutines.ContinuationInterceptor

/**
 * Reads what an activity's Compose content draws through the semantics trees of its window and
 * of every dialog it opened: the app's own activity, or a plain ComponentActivity showing one
 * composable.
 */
@OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
class ComposeScreen(val activity: ComponentActivity) {
    init {
        // Compose's AndroidUiDispatcher is one per process and posts its dispatch to the main
        // looper once; when an earlier test ended with that post pending, the reset between tests
        // dropped it and the dispatcher would wait for it in every later test. Its own frame
        // callback, run once here, catches up.
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor]!!
        (AndroidUiDispatcher::class.java.getDeclaredField("dispatchCallback").apply { isAccessible = true }
            .get(dispatcher) as Choreographer.FrameCallback).doFrame(TimeUnit.MILLISECONDS.toNanos(SystemClock.uptimeMillis()))
    }

    constructor(content: @Composable (ComponentActivity) -> Unit) :
        this(Robolectric.buildActivity(ComponentActivity::class.java).setup().get()) {
        activity.setContent { content(activity) }
        idle()
    }

    /** Runs what is queued and lets frame-driven work (navigation transitions, sheets) finish. */
    fun idle() {
        repeat(3) { ShadowLooper.idleMainLooper() }
        // As compose-ui-test does, each step lays out what changed even where no draw pass comes
        // (the app's window draws no frames here), so sheets and transitions can finish.
        repeat(12) {
            roots().forEach { it.measureAndLayoutForTest() }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        }
        roots().forEach { it.measureAndLayoutForTest() }
        ShadowLooper.idleMainLooper()
    }

    private fun roots(): List<ViewRootForTest> {
        val views = mutableListOf<View>(activity.window.decorView)
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { views.add(it.window!!.decorView) }
        val found = mutableListOf<ViewRootForTest>()
        fun walk(v: View) {
            if (v is ViewRootForTest) found.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        views.forEach { walk(it) }
        return found
    }

    private fun nodes(): List<SemanticsNode> {
        val all = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) {
            all.add(n); n.children.forEach { walk(it) }
        }
        roots().forEach { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
        return all
    }

    private fun textOf(n: SemanticsNode): String =
        n.config.getOrNull(SemanticsProperties.Text)?.joinToString("") { it.text } ?: ""

    fun texts(): List<String> = nodes().map { textOf(it) }.filter { it.isNotEmpty() }

    fun dump(): String = nodes().joinToString("\n") { n -> "${n.id} ${n.boundsInRoot} ${textOf(n)} ${n.config.getOrNull(SemanticsProperties.ContentDescription)} ${n.config.getOrNull(SemanticsProperties.TestTag)}" } + "\nDIALOGS " + ShadowDialog.getShownDialogs().map { it.isShowing }

    fun hasText(text: String): Boolean = texts().any { it == text }

    /** Waits (up to 10 s) for work off the main thread to make [condition] true. */
    fun waitFor(condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(50)
            idle()
        }
        return true
    }

    fun waitForText(text: String): Boolean = waitFor { hasText(text) }

    /** Clicks the nearest clickable node at or above the node showing [text]. */
    fun click(text: String) {
        val node = nodes().firstOrNull { textOf(it) == text } ?: fail("no node with text '$text' in ${texts()}") as Nothing
        clickNode(node)
    }

    /** Clicks the nearest clickable node at or above the last node showing [text]. */
    fun clickLast(text: String) {
        clickNode(nodes().lastOrNull { textOf(it) == text } ?: fail("no node with text '$text' in ${texts()}") as Nothing)
    }

    /** Clicks the nearest clickable node at or above the node with this content description. */
    fun clickDescribed(description: String) {
        val node = nodes().firstOrNull { description in (it.config.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList()) }
            ?: fail("no node described '$description'") as Nothing
        clickNode(node)
    }

    /** Clicks the nearest clickable node at or above the node with this test tag. */
    fun clickTagged(tag: String) {
        val node = nodes().firstOrNull { it.config.getOrNull(SemanticsProperties.TestTag) == tag }
            ?: fail("no node tagged '$tag'") as Nothing
        clickNode(node)
    }

    /** Clicks the [index]th clickable node of the topmost dialog. */
    fun clickInDialog(index: Int) {
        val dialog = ShadowDialog.getShownDialogs().last { it.isShowing }
        val all = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) {
            all.add(n); n.children.forEach { walk(it) }
        }
        fun walkViews(v: View) {
            if (v is ViewRootForTest) walk(v.semanticsOwner.unmergedRootSemanticsNode)
            if (v is ViewGroup) for (i in 0 until v.childCount) walkViews(v.getChildAt(i))
        }
        walkViews(dialog.window!!.decorView)
        clickNode(all.filter { it.config.getOrNull(SemanticsActions.OnClick) != null }[index])
    }

    private fun clickNode(start: SemanticsNode) {
        var n: SemanticsNode? = start
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        val action = n?.config?.getOrNull(SemanticsActions.OnClick)?.action ?: fail("node not clickable") as Nothing
        action()
        idle()
    }
}
