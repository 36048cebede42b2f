/*
 * Empty holder for resource constants; the private constructor blocks instantiation.
 */
package com.taldalio.devoptions;

public final class DevOptionsResources {
  private DevOptionsResources() {}
}
