/*
 * Holds one Long tag as a CMM value; data class equality compares that tag.
 */
package com.drarivel.core

internal data class CmmNetDefaultActive(val tag: Long) : CMM
