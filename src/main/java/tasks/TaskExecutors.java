package tasks;

/** Executors for use with {@link TaskCompletionSource}. */
public abstract class TaskExecutors {
  /**
   * Both executors are built once and shared by every caller.
   */
  public static final F.h_2 MAIN_THREAD = new F.h_2(2);

  public static final F.a_2 BACKGROUND = new F.a_2(1);
}
