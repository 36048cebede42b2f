/*
 * Marks bond-state parameters and types; with no Retention given, it keeps Kotlin's default
 * runtime retention.
 */
package com.taldalio.common

@Target(
        AnnotationTarget.VALUE_PARAMETER, 
        AnnotationTarget.TYPE) 
annotation class BondState
