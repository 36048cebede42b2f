/*
 * Sealed root type of the messages the bond-removal helper's consumer handles.
 */
package com.taldalio.core.bluetooth

internal sealed interface RemoveBondHelperMessage
