/*
 * Supplies creation extras: the producer's result when a producer is given, else the owner's
 * defaults.
 */
package com.drarivel.fusion

import c.o_2
import kotlin.jvm.internal.Lambda
import z2.c_2

class ViewModelExtrasGetter12(private val extrasProducer: (() -> c_2)?, private val owner: o_2) : Lambda<c_2>(0), () -> c_2 {
    override fun invoke(): c_2 = extrasProducer?.invoke() ?: owner.defaultViewModelCreationExtras
}
