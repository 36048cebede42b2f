/*
 * Collects the Bundle key strings for passing pending intents, a messenger, progress, results,
 * tasks, modes, a directory, a JSON URI and an authority between components. Every value is
 * distinct, so entries put into one Bundle never overwrite each other, and a new key must keep
 * that true.
 */
package com.taldalio.tasks;

public final class Keys {

  /**
   * Start and cancel pending intents use separate keys, so one Bundle can carry both.
   */
  public static final String BUNDLE_KEY_START_SHARE_PENDING_INTENT =
      "com.taldalio.tasks.keys.BUNDLE_KEY_START_SHARE_PENDING_INTENT";

  public static final String BUNDLE_KEY_CANCEL_SHARE_PENDING_INTENT =
      "com.taldalio.tasks.keys.BUNDLE_KEY_CANCEL_SHARE_PENDING_INTENT";

  public static final String BUNDLE_KEY_MESSENGER =
      "com.taldalio.tasks.keys.BUNDLE_KEY_MESSENGER";

  public static final String BUNDLE_KEY_PROGRESS_PENDING_INTENT =
      "com.taldalio.tasks.keys.BUNDLE_KEY_PROGRESS_PENDING_INTENT";

  /**
   * This key and BUNDLE_KEY_CANCEL_SHARE_TASK use the com.taldalio.keys prefix rather than
   * com.taldalio.tasks.keys. The exact string is the lookup key, so sender and receiver must both
   * use the constant and must not rebuild the string from a prefix.
   */
  public static final String BUNDLE_KEY_PROGRESS = "com.taldalio.keys.BUNDLE_KEY_PROGRESS";

  public static final String BUNDLE_KEY_RESULT = "com.taldalio.tasks.keys.BUNDLE_KEY_RESULT";

  // for cancel share task
  public static final String BUNDLE_KEY_CANCEL_SHARE_TASK
      = "com.taldalio.keys.BUNDLE_KEY_CANCEL_SHARE_TASK";

  public static final String BUNDLE_KEY_DATA_SHARE_TASK
      = "com.taldalio.tasks.keys.BUNDLE_KEY_DATA_SHARE_TASK";

  public static final String BUNDLE_KEY_RECEIVING_TASK
      = "com.taldalio.tasks.keys.BUNDLE_KEY_RECEIVING_TASK";

  public static final String BUNDLE_KEY_DIRECTORY
      = "com.taldalio.tasks.keys.BUNDLE_KEY_DIRECTORY";

  public static final String BUNDLE_KEY_SHARE_DATA_MODE =
      "com.taldalio.tasks.keys.BUNDLE_KEY_SHARE_DATA_MODE";

  public static final String BUNDLE_KEY_SHARE_DATA =
      "com.taldalio.tasks.keys.BUNDLE_KEY_SHARE_DATA";

  public static final String BUNDLE_KEY_SYNC_DATA_MODE =
      "com.taldalio.tasks.keys.BUNDLE_KEY_SYNC_DATA_MODE";

  /**
   * Pairs with the next key: one carries the cancel result, the other a pending intent, under
   * separate names so both fit in one Bundle.
   */
  public static final String BUNDLE_KEY_SHARE_DATA_CANCEL_RESULT =
      "com.taldalio.tasks.keys.BUNDLE_KEY_SHARE_DATA_CANCEL_RESULT";

  public static final String BUNDLE_KEY_SHARE_DATA_CANCEL_RESULT_PENDING_INTENT =
      "com.taldalio.tasks.keys.BUNDLE_KEY_SHARE_DATA_CANCEL_RESULT_PENDING_INTENT";

  public static final String BUNDLE_KEY_HOOK_FOREGROUND_PENDING_INTENT =
      "com.taldalio.tasks.keys.BUNDLE_KEY_HOOK_FOREGROUND_PENDING_INTENT";

  /**
   * The monitor task and its mode have separate keys, so a Bundle may hold either one without the
   * other.
   */
  public static final String BUNDLE_KEY_EXTEND_MONITOR_TASK =
      "com.taldalio.tasks.keys.BUNDLE_KEY_EXTEND_MONITOR_TASK";

  public static final String BUNDLE_KEY_EXTEND_MONITOR_MODE =
      "com.taldalio.tasks.keys.BUNDLE_KEY_EXTEND_MONITOR_MODE";

  public static final String BUNDLE_KEY_TASK_JSON_URI =
      "com.taldalio.tasks.keys.BUNDLE_KEY_TASK_JSON_URI";

  public static final String BUNDLE_KEY_AUTHORITY =
      "com.taldalio.tasks.keys.BUNDLE_KEY_AUTHORITY";

  /**
   * The constructor is private, so this is the only instance.
   */
  public static final Keys INSTANCE = new Keys();

  private Keys() {
  }
}
