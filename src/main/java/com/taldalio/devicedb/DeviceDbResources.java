/*
 * Empty holder for resource constants; the private constructor blocks instantiation.
 */
package com.taldalio.devicedb;

public final class DeviceDbResources {
  private DeviceDbResources() {}
}
