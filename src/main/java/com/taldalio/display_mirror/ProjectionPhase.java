/*
 * Two projection phases, DetectResolution and Ready; getEntries returns an object built once from
 * values().
 */
package com.taldalio.display_mirror;

import X3.V6_2;
import Z5.a_2;

enum ProjectionPhase {

  DetectResolution,

  Ready

  ;

  public static a_2 getEntries() {
    return $ENTRIES;
  }

  private static final a_2 $ENTRIES = V6_2.a(values());
}
