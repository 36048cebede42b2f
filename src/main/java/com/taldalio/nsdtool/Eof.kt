package com.taldalio.nsdtool

import util.TagGen

/**
 * The tag is part of equals and hashCode, so two Eofs with different tags are unequal.
 */
private data class Eof(
    val tag: Long = TagGen.newTag(),
    val timeout: Boolean = false
) : OpType
