/*
 * A marker annotation with no members, kept at runtime for reflection.
 */
package com.taldalio.core

@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
internal annotation class VersionInfoSpecifier
