/*
 * Holds one bundle-key string and the single instance that the private constructor allows.
 */
package com.taldalio.display_mirror;

public final class Extras {

  private Extras() {}

  public static final String EXTRA_KEY_BUNDLE = "com.taldalio.display_mirror.EXTRA_KEY_BUNDLE";

  public static final Extras INSTANCE = new Extras();
}
