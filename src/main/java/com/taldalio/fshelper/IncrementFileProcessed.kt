/*
 * Increments a shared file counter in place and returns the new value.
 */
package com.taldalio.fshelper

import kotlin.jvm.internal.Ref

private fun incrementFileProcessed(fileProcessed: Ref.IntRef) = ++fileProcessed.element
