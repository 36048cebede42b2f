/*
 * The class is sealed, so a when over responses can be exhaustive.
 */
package com.taldalio.core.bluetooth

sealed class TransferOperationResponse
