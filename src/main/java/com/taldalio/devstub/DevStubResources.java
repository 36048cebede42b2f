/*
 * Empty holder for resource constants; the private constructor blocks instantiation.
 */
package com.taldalio.devstub;

public final class DevStubResources {
  private DevStubResources() {}
}
