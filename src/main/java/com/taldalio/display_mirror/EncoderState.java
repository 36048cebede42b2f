/*
 * Three encoder states, Uninit, Running and ErrorRecovering; getEntries returns an object built
 * once from values().
 */
package com.taldalio.display_mirror;

import X3.V6_2;
import Z5.a_2;

enum EncoderState {

  Uninit,

  Running,

  ErrorRecovering

  ;

  public static a_2 getEntries() {
    return $ENTRIES;
  }

  private static final a_2 $ENTRIES = V6_2.a(values());
}
