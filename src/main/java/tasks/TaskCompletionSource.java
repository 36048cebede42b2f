package tasks;

import K3.s_2;
import tasks.i_2;
import tasks.j;
import tasks.l_2;

/**
 * Owns a task and completes it.
 */
public final class TaskCompletionSource {
    public final l_2 task = new l_2();

    /** Creates an instance. */
    public TaskCompletionSource() {}

    /**
     * Creates an instance that registers a listener on the task held by the given cancellation token.
     */
    public TaskCompletionSource(i_2 cancellationToken) {
        i_2 listener = new i_2(0, new j(1, this));
        ((l_2) cancellationToken.R).b(TaskExecutors.MAIN_THREAD, listener);
    }

    /** Completes the task with the given exception; returns false if it was already complete. */
    public final boolean trySetException(Exception e) {
        s_2.f("Exception must not be null", e);
        // The check and the set both happen under task.a, so when callers race only one of them
        // sees c unset and returns true.
        synchronized (task.a) {
            if (task.c) {
                return false;
            }
            task.c = true;
            task.f = e;
        }
        // This runs after the lock is released, and only for the caller that completed the task.
        task.b.m(task);
        return true;
    }
}
