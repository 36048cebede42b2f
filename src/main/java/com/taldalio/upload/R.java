package com.taldalio.upload;

public final class R {
  private R() {}

  public static final class string {
    private string() {}

    public static int send_mail = 2131755803;

    public static int sender_clazz = 2131755804;
  }
}
