/*
 * Empty holder for resource constants; the private constructor blocks instantiation.
 */
package com.taldalio.display_mirror;

public final class DisplayMirrorResources {
  private DisplayMirrorResources() {}
}
