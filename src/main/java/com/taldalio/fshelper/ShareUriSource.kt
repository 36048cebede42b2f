/*
 * Sealed marker that closes the set of share source variants.
 */
package com.taldalio.fshelper

sealed interface ShareUriSource
