package com.taldalio.nsdtool

import util.TagGen

/**
 * The tag is part of equals and hashCode, so Inits with different tags are unequal.
 */
private data class Init(
    val tag: Long = TagGen.newTag()
) : OpType
