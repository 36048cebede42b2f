/*
 * Failure result of a descriptor operation that carries the thrown error.
 */
package com.taldalio.core.bluetooth

data class DescriptorResponseFail(val ex: Throwable) : DescriptorResponse
