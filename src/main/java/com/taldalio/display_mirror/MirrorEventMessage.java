/*
 * Integer message codes: READY is 1 and REPORT_EVENT is 3; no code 2 is defined.
 */
package com.taldalio.display_mirror;

public final class MirrorEventMessage {

  private MirrorEventMessage() {}

  public static final int READY = 1;

  public static final int REPORT_EVENT = 3;

  public static final MirrorEventMessage INSTANCE = new MirrorEventMessage();
}
