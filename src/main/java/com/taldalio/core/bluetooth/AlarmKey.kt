/*
 * Key of token, valueIndex and round, where data-class equality and hashing compare all three
 * fields.
 */
package com.taldalio.core.bluetooth

data class AlarmKey(
    val token: Long,
    val valueIndex: Int,
    val round: Int,
)
