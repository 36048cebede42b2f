/*
 * Sealed, module-internal message type, so a when over its implementations can be exhaustive.
 */
package com.taldalio.display_mirror

internal sealed interface EMsg
