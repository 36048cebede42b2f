package com.taldalio.unittestlib;

public final class R {
  private R() {}
}
