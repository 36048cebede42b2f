/*
 * Serves two roles through one set of loosely typed fields, chosen by the constructor. Built from
 * an InitialValue, it is an observable: lock guards a HashMap from listener to ListenerWrapper and
 * a CopyOnWriteArraySet of wrappers, and latestValue holds an AtomicReference shared with each
 * wrapper. Built from item lists, the same fields hold the old and new lists and an offset for
 * areItemsTheSame. Each method casts the fields to the types of one constructor only.
 */
package app.task

import app.collection.ItemList
import app.item.ContentsEquality
import app.item.Item
import app.item.ItemSource
import app.node.DiffCallbackDefaults
import app.node.DiffCallbackHelper
import app.result.Result
import app.result.ResultFactory
import app.work.Source
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicReference

class ObserverHub : Observable {
    var lock: Any
    var offset: Int = 0
    var changed: Boolean = false
    var listenerMap: Any
    val listeners: Any
    var latestValue: Any

    constructor(initialValue: InitialValue) {
        lock = Any()
        offset = 0
        changed = false
        listenerMap = HashMap<Any?, Any?>()
        listeners = CopyOnWriteArraySet<Any?>()
        latestValue = AtomicReference(initialValue)
    }

    constructor(
        source: Source,
        itemSource: ItemSource,
        startOffset: Int,
        oldList: ItemList,
        newList: ItemList,
        isChanged: Boolean,
    ) {
        lock = itemSource
        offset = startOffset
        changed = isChanged
        listenerMap = newList
        listeners = source
        latestValue = oldList
    }

    override fun addObserver(executor: Executor, listener: Listener) {
        val wrapper: ListenerWrapper
        synchronized(lock) {
            // Registering a listener again deactivates and drops its earlier wrapper, so each
            // listener keeps at most one wrapper in the map and set.
            val previous = (listenerMap as HashMap<Any?, Any?>).remove(listener) as ListenerWrapper?
            if (previous != null) {
                previous.active.set(false)
                (listeners as CopyOnWriteArraySet<Any?>).remove(previous)
            }
            wrapper = ListenerWrapper(latestValue as AtomicReference<Any?>, executor, listener)
            (listenerMap as HashMap<Any?, Any?>).put(listener, wrapper)
            (listeners as CopyOnWriteArraySet<Any?>).add(wrapper)
        }
        // Dispatch runs after the lock is released, so the new listener's first delivery does not
        // hold up other registrations.
        wrapper.dispatch(0)
    }

    fun areItemsTheSame(i: Int, i2: Int): Boolean {
        val oldList = latestValue as ItemList
        // Both positions are shifted by offset; the items match when they are equal or when
        // ContentsEquality reports equal contents.
        val oldItem = oldList.items.get(i + offset) as Item
        val newItem = (listenerMap as ItemList).items.get(i2 + offset) as Item
        val defaults: DiffCallbackHelper = DiffCallbackDefaults.instance
        return oldItem == newItem || ContentsEquality.contentsEqual(oldItem, newItem)
    }

    override fun removeObserver(listener: Listener) {
        synchronized(lock) {
            val wrapper = (listenerMap as HashMap<Any?, Any?>).remove(listener) as ListenerWrapper?
            if (wrapper != null) {
                wrapper.active.set(false)
                (listeners as CopyOnWriteArraySet<Any?>).remove(wrapper)
            }
        }
    }

    fun toResult(): Result {
        val value = (latestValue as AtomicReference<Any?>).get()
        // A LineWriteConsumer value maps to Result(1, null); any other value, including null, goes
        // to ResultFactory.fromValue.
        if (value is LineWriteConsumer) {
            return Result(1, null)
        }
        return ResultFactory.fromValue(value)
    }
}
