/*
 * Builds CreationExtras when invoked, falling back to the owner's defaults if extrasProducer is
 * missing or returns null.
 */
package com.drarivel.fusion

import androidx.lifecycle.viewmodel.CreationExtras
import c.o_2

class MainViewModelExtras15(
    private val extrasProducer: (Function0<CreationExtras?>)?,
    private val owner: o_2,
) : Function0<CreationExtras> {
    // 根据给定的extrasProducer 没给默认
    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: owner.defaultViewModelCreationExtras
}
