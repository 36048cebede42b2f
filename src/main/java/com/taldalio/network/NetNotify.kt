/*
 * Sealed, so implementers share this module and package, allowing exhaustive when.
 */
package com.taldalio.network

internal sealed interface NetNotify
