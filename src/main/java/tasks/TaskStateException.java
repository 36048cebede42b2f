/*
 * IllegalStateException subtype carrying a message and a cause, plus a CODE constant of zero.
 */
package tasks;

public final class TaskStateException extends IllegalStateException {
    public static final int CODE = 0;

    public TaskStateException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }
}
