/*
 * Holds the intent extra key under which a Bundle is passed, plus a singleton INSTANCE.
 */
package com.taldalio.tasks;

public final class Extras {

  public static final String EXTRA_KEY_BUNDLE = "com.taldalio.tasks.EXTRA_KEY_BUNDLE";

  public static final Extras INSTANCE = new Extras();

  private Extras() {
  }
}
