/*
 * Wraps an Android Intent so it can be passed as a CMM value.
 */
package com.drarivel.core

import android.content.Intent

internal data class CmmDispatchStartCommand(val intent: Intent) : CMM
