/*
 * A single suspending, argument-free hook that is declared to throw any Throwable.
 */
package com.taldalio.tasks

interface IShareClipboardEvent {

    @Throws(Throwable::class)
    suspend fun clipboardMayOverSize()
}
