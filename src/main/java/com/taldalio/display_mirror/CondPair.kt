/*
 * Pairs a Long ticket with an EosCond value.
 */
package com.taldalio.display_mirror

data class CondPair(val ticket: Long, val cond: EosCond)
