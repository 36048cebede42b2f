package com.taldalio.tasks;

public final class R {
  private R() {}

  public static final class dimen {
    private dimen() {}

    public static int dialog_width_300dp = 2131165326;
  }

  public static final class drawable {
    private drawable() {}

    public static int close = 2131230865;

    public static int loading = 2131230925;
  }

  public static final class id {
    private id() {}

    public static int btn_confirm = 2131296362;

    public static int tv_warning_message = 2131296781;
  }

  public static final class layout {
    private layout() {}

    public static int dialog_split_mode_warning = 2131492908;
  }

  public static final class string {
    private string() {}

    public static int ConfirmBtn = 2131755086;

    public static int DiagNotUseSplit = 2131755184;

    public static int emptyNameFile = 2131755589;
  }
}
