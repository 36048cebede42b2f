/*
 * Sealed root for messages, so a when over MMsg can be exhaustive.
 */
package com.taldalio.display_mirror

sealed interface MMsg
