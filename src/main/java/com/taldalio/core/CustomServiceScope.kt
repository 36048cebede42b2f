/*
 * A marker annotation kept at runtime and included in Javadoc, with no members.
 */
package com.taldalio.core

import java.lang.annotation.Documented

@Documented
@Retention(AnnotationRetention.RUNTIME)
annotation class CustomServiceScope
