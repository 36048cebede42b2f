/*
 * Parameterless marker annotation, documented and kept at runtime so reflection can read it.
 */
package com.taldalio.core

@MustBeDocumented
@Retention(value = AnnotationRetention.RUNTIME)
annotation class SourceInfoSpecifier
