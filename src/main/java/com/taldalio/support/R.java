package com.taldalio.support;

public final class R {
  private R() {}
}
