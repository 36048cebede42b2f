/*
 * Logs through Timber using the tag from a Tags value, as message, throwable plus message, or
 * throwable alone, at d, e, i and w. Every call sets Timber's one-shot tag right before logging,
 * so the two steps must stay together and in this order. The top-level functions take the Tags
 * first and forward to the extensions.
 */
package com.taldalio.common

import timber.log.Timber

fun Tags.d(message: String) {
    Timber.Forest.apply {
        tag(this@d.tag)
        // Passing the message as the argument to "%s" keeps any '%' in it from being read as a
        // format specifier.
        d("%s", message)
    }
}

fun Tags.e(message: String) {
    Timber.Forest.apply {
        tag(this@e.tag)
        e("%s", message)
    }
}

fun Tags.i(message: String) {
    Timber.Forest.apply {
        tag(this@i.tag)
        i("%s", message)
    }
}

fun Tags.w(message: String) {
    Timber.Forest.apply {
        tag(this@w.tag)
        w("%s", message)
    }
}

fun Tags.d(t: Throwable?, message: String?) {
    Timber.Forest.apply {
        tag(this@d.tag)
        // A null message is formatted as the text "null".
        d(t, "%s", message)
    }
}

fun Tags.e(t: Throwable?, message: String?) {
    Timber.Forest.apply {
        tag(this@e.tag)
        e(t, "%s", message)
    }
}


fun Tags.i(t: Throwable?, message: String?) {
    Timber.Forest.apply {
        tag(this@i.tag)
        i(t, "%s", message)
    }
}

fun Tags.w(t: Throwable?, message: String?) {
    Timber.Forest.apply {
        tag(this@w.tag)
        w(t, "%s", message)
    }
}

fun Tags.d(t: Throwable?) {
    Timber.Forest.apply {
        tag(this@d.tag)
        d(t)
    }
}

fun Tags.e(t: Throwable?) {
    Timber.Forest.apply {
        tag(this@e.tag)
        e(t)
    }
}


fun Tags.i(t: Throwable?) {
    Timber.Forest.apply {
        tag(this@i.tag)
        i(t)
    }
}

fun Tags.w(t: Throwable?) {
    Timber.Forest.apply {
        tag(this@w.tag)
        w(t)
    }
}

/**
 * The same calls with the tag first, as most call sites write them.
 */
@JvmName("logD")
fun d(tags: Tags, message: String) = tags.d(message)

/**
 * Each extension compiles to the same JVM signature as its top-level twin, e.g. d(Tags, String),
 * so the top-level forms get the log-prefixed JvmNames.
 */
@JvmName("logE")
fun e(tags: Tags, message: String) = tags.e(message)

@JvmName("logI")
fun i(tags: Tags, message: String) = tags.i(message)

@JvmName("logW")
fun w(tags: Tags, message: String) = tags.w(message)

@JvmName("logD")
fun d(tags: Tags, t: Throwable?, message: String?) = tags.d(t, message)

@JvmName("logE")
fun e(tags: Tags, t: Throwable?, message: String?) = tags.e(t, message)

@JvmName("logI")
fun i(tags: Tags, t: Throwable?, message: String?) = tags.i(t, message)

@JvmName("logW")
fun w(tags: Tags, t: Throwable?, message: String?) = tags.w(t, message)

@JvmName("logD")
fun d(tags: Tags, t: Throwable?) = tags.d(t)

@JvmName("logE")
fun e(tags: Tags, t: Throwable?) = tags.e(t)

@JvmName("logI")
fun i(tags: Tags, t: Throwable?) = tags.i(t)

@JvmName("logW")
fun w(tags: Tags, t: Throwable?) = tags.w(t)
