/*
 * Documented, member-less annotation retained at runtime; with no @Target, any declaration may use
 * it.
 */
package com.taldalio.core;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface CustomServiceScope {

}
