/*
 * Declares a runtime-retained, documented annotation with no elements; no @Target restricts its
 * placement.
 */
package com.taldalio.core;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface VersionInfoSpecifier {
}
