/*
 * Packs a small action and its operands into a Runnable, so callers can post work to an executor
 * or handler without a class per action. run switches on kind and casts target, first and second
 * to the types that branch expects. Many branches only forward these to a static helper or an
 * owner object. Some branches touch shared state under that owner's lock, and one blocks on a
 * future, so the executor the caller picks matters.
 */
package app.task

import android.os.Message
import android.util.ArrayMap
import android.util.Log
import android.util.Size
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.H_2
import androidx.lifecycle.J_2
import androidx.work.s_2
import app.common.EntryDispatcher
import app.common.LiveDataHolder
import app.emoji.EmojiInitializer
import app.entry.RequestEntry
import app.flag.FlagState
import app.font.CallbackWrapper
import app.font.EmojiLoader
import app.font.EmojiLoaderImpl
import app.future.ValueFuture
import app.future.ValueFutureImpl
import app.gate.EntryKey
import app.gate.GateState
import app.listener.ListenerOwner
import app.listener.RequestListener
import app.log.DebugLogger
import app.monitor.RequestMonitor
import app.request.SurfaceRequest
import app.support.EmojiInitCallback
import app.support.FontProviderLoader
import app.support.WorkSpecIds
import app.transition.ExitTransition
import app.transition.TransitionOwner
import app.view.SurfaceViewHolder
import app.work.WorkScheduler
import app.work.WorkSpecWrapper
import com.taldalio.tasks.DataShareHelper
import com.taldalio.tasks.DataSyncHelper
import com.taldalio.tasks.TaskCompleteResult
import com.taldalio.tasks.pcExtendMonitor.PcExtendMonitorHelper
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor

/**
 * Runs one of several deferred actions, selected by [kind], on the objects it was given.
 */
class TaskRunnable(
    val target: Any?,
    val first: Any?,
    val second: Any?,
    val kind: Int,
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                // Removes the previous observer, if any, before observeForever registers the new
                // one, so the old one stops receiving values.
                val liveData: H_2<*> = (target as LiveDataHolder).liveData as J_2<*>
                (first as LiveObserver?)?.let {
                    liveData.removeObserver(it)
                }
                liveData.observeForever(second as LiveObserver)
            }

            1 -> {
                // A true enabled flag runs first, otherwise second; kind 3 makes the same choice
                // on FlagState.ready.
                if ((target as GateState).enabled) {
                    (first as Runnable).run()
                } else {
                    (second as Runnable).run()
                }
            }

            2 -> {
                (target as EntryDispatcher).dispatch(
                    first as EntryKey,
                    second as Map.Entry<*, *>
                )
            }

            3 -> {
                if ((target as FlagState).ready) {
                    (first as Runnable).run()
                } else {
                    (second as Runnable).run()
                }
            }

            4 -> {
                val surfaceImpl = (target as SurfaceViewHolder).impl
                // The impl is reset on both paths; a pending close consumes this request by
                // invalidating it and completing its completer with null instead of attaching it.
                surfaceImpl.reset()
                if (surfaceImpl.closing) {
                    surfaceImpl.closing = false
                    val request = first as SurfaceRequest
                    request.invalidate()
                    request.completer.complete(null)
                } else {
                    val request = first as SurfaceRequest
                    val size: Size = request.resolution
                    // Otherwise the request, callback and resolution become current, and any
                    // pending resize is cleared.
                    surfaceImpl.request = request
                    surfaceImpl.callback = second as SurfaceCallback
                    surfaceImpl.surfaceSize = size
                    surfaceImpl.resizePending = false
                    // With no surface yet, the holder is sized to the requested resolution and the
                    // request waits for the new surface to be created.
                    if (!surfaceImpl.hasSurface()) {
                        DebugLogger.debug("SurfaceViewImpl", "Wait for new Surface creation.")
                        surfaceImpl.binding.surfaceView.holder.setFixedSize(size.width, size.height)
                    }
                }
            }

            5 -> {
                val scheduler = target as WorkScheduler
                val future: ValueFuture<*> = first as ValueFutureImpl<*>
                val wrapper = second as WorkSpecWrapper

                // Reschedule stays true unless the future yields a value, so an interrupt or a
                // failed computation leaves it true; get blocks this thread until the future
                // completes.
                var reschedule = true
                try {
                    reschedule = future.get() as Boolean
                } catch (e: InterruptedException) {
                } catch (e: ExecutionException) {
                }

                synchronized(scheduler.lock) {
                    val generationalId = WorkSpecIds.generationalIdOf(
                        wrapper.workSpec
                    )
                    val workSpecId = generationalId.workSpecId
                    // The identity check removes the running entry only while it is still this
                    // wrapper, so a newer wrapper registered for the same id is left in place.
                    if (scheduler.getRunning(workSpecId) === wrapper) {
                        scheduler.removeRunning(workSpecId)
                    }
                    s_2.d().a(
                        WorkScheduler.TAG,
                        WorkScheduler::class.java.simpleName + " " + workSpecId + " executed; reschedule = " + reschedule
                    )
                    // Listeners get the generational id and the reschedule flag while the
                    // scheduler lock is still held.
                    val iterator = scheduler.listeners.iterator()
                    while (iterator.hasNext()) {
                        val listener = iterator.next()
                        listener.onExecuted(generationalId, reschedule)
                    }
                }
            }

            6 -> {
                val message = first as Message
                val result = second as TaskCompleteResult
                // Kinds 6 to 9 only forward the message and operand to a static helper of the
                // target's type.
                DataShareHelper.notifyCompleteStatic(target as DataShareHelper, message, result)
            }

            7 -> {
                val message = first as Message
                val text = second as String
                DataShareHelper.notifyCancelFromMessage(target as DataShareHelper, message, text)
            }

            8 -> {
                val message = first as Message
                val result = second as TaskCompleteResult
                DataSyncHelper.dispatchComplete(target as DataSyncHelper, message, result)
            }

            9 -> {
                val message = first as Message
                val result = second as TaskCompleteResult
                PcExtendMonitorHelper.handleComplete(target as PcExtendMonitorHelper, message, result)
            }

            10 -> {
                val initializer = (target as EmojiInitializer)
                val callback = first as EmojiInitCallback
                val executor = second as ThreadPoolExecutor
                try {
                    // A null provider throws into the catch below, so any failure in this block,
                    // including one from load, reaches onFailed and shuts the executor down.
                    val config = FontProviderLoader.loadProvider(initializer.context)
                    if (config == null) {
                        throw RuntimeException("EmojiCompat font provider not available on this device.")
                    }
                    val loader = config.emojiLoader as EmojiLoader as EmojiLoaderImpl
                    // The loader's executor is set under the loader's own lock before load starts,
                    // and the callback is wrapped with the same executor.
                    synchronized(loader.lock) { loader.executor = executor }
                    (config.emojiLoader as EmojiLoader).load(CallbackWrapper(callback, executor))
                } catch (th: Throwable) {
                    callback.onFailed(th)
                    executor.shutdown()
                }
            }

            11 -> {
                // The listener key is added to the set and mapped to the executor it should run
                // on.
                val listenerSet = (target as ListenerOwner).listenerSet
                (listenerSet.listeners as HashSet<Any?>).add(second as ListenerKey)
                (listenerSet.executors as ArrayMap<Any?, Any?>).put(
                    second as ListenerKey, first as Executor
                )
            }

            12 -> {
                val group = target as ViewGroup
                val transition = second as ExitTransition
                // The view's transition is ended before the owner is told about it.
                group.endViewTransition(first as View)
                (transition.owner.host as TransitionOwner).onTransitionEnd(transition)
            }

            else -> {
                val monitor = (target as RequestMonitor)
                // Logs the finished listener and the monitor, then drops the request entry from
                // the monitor's listeners.
                Log.d("RequestMonitor", "RequestListener " + (first as RequestListener) + " done " + monitor)
                monitor.listeners.remove(second as RequestEntry)
            }
        }
    }
}
