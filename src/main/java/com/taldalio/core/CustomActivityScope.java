/*
 * Documented, member-less annotation kept at runtime; it has no @Target, so any declaration may
 * carry it.
 */
package com.taldalio.core;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface CustomActivityScope {

}
