/*
 * Memberless marker for parameters and type uses. Runtime retention keeps it visible to
 * reflection, and Misc.bondStateToString's parameter carries it.
 */
package com.taldalio.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER, ElementType.TYPE_USE})
@Retention(RetentionPolicy.RUNTIME)
public @interface BondState {

}
