/*
 * Sealed, so every subtype is in this module and package, which lets `when` checks over NmhMsg be
 * exhaustive.
 */
package com.taldalio.network

internal sealed interface NmhMsg {
}
