/*
 * Increments a shared file counter in place and returns the updated count.
 */
package com.taldalio.fshelper

import kotlin.jvm.internal.Ref

private fun incrementFileProcessedAgain(fileProcessed: Ref.IntRef) = ++fileProcessed.element
