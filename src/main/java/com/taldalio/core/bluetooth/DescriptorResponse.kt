/*
 * Sealed result of a descriptor operation, which is either a success or a failure.
 */
package com.taldalio.core.bluetooth

sealed interface DescriptorResponse
