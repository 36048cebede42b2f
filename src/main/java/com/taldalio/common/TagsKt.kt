package com.taldalio.common

import timber.log.Timber

/**
 * Timber.tag applies only to the next call, so tag must stay directly before the log call. The
 * message goes through "%s" so a % inside it is not read as a format specifier.
 */
fun Tags.d(message: String) {
    Timber.Forest.apply {
        tag(this@d.tag)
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

/**
 * These overloads log the throwable alone, without a message.
 */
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
