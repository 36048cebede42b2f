package com.taldalio.network

import scopes.TaskScope

/**
 * Passes a TaskScope to the handler in message form.
 */
internal data class NhMsgScope(val scope: TaskScope) : NhMsg
