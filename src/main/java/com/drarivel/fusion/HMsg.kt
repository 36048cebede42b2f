/*
 * Sealed message type, so a when over HMsg subtypes can be exhaustive.
 */
package com.drarivel.fusion

internal sealed interface HMsg
