package com.taldalio.core

import messaging.MessageScope

/**
 * Wraps a MessageScope so it can travel as an ApMsg; data class equality follows the wrapped
 * scope.
 */
internal data class AccessPointerMessageScope(val scope: MessageScope) : ApMsg
