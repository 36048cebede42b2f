/*
 * A sealed marker interface, so its implementers in this package form a closed set for an
 * exhaustive when.
 */
package com.taldalio.nsdtool

internal sealed interface OpType
