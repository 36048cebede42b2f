/*
 * Resource id table for a dimension, drawables, view ids, a layout and strings, grouped into
 * nested classes. Private constructors stop any of them from being instantiated.
 */
package com.taldalio.tasks;

public final class R {

  private R() {
  }

  public static final class dimen {

    /**
     * The fields are static but not final, so they are not compile-time constants; callers read
     * their current values at run time instead of having them inlined.
     */
    public static int dialog_width_300dp = 2131165326;

    private dimen() {
    }
  }

  public static final class drawable {

    public static int close = 2131230864;

    public static int loading = 2131230924;

    private drawable() {
    }
  }

  public static final class id {

    public static int btn_confirm = 2131296362;

    public static int tv_warning_message = 2131296779;

    private id() {
    }
  }

  public static final class layout {

    public static int dialog_split_mode_warning = 2131492908;

    private layout() {
    }
  }

  public static final class string {

    public static int ConfirmBtn = 2131755086;

    public static int DiagNotUseSplit = 2131755177;

    public static int emptyNameFile = 2131755572;

    private string() {
    }
  }
}
