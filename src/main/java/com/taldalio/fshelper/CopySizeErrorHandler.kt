package com.taldalio.fshelper

import kotlin.jvm.internal.Ref

// Keeps the failure reported while counting the copy size; the size itself is ignored.
internal fun copySizeErrorHandler(
    throwable: Ref.ObjectRef<Throwable?>
): suspend (Long, Throwable) -> Unit = { _, e ->
    throwable.element = e
}
