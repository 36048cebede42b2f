/*
 * Holds a link string together with a boolean validity result.
 */
package com.drarivel.fusion

data class ValidLinkCheck(
    val valid: Boolean,
    val link: String
)
