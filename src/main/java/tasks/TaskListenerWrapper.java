/*
 * Wraps one task listener so a task can notify it through onComplete, with the kind set by the
 * constructor deciding which outcome is reported and how. Kinds 0 to 3 hold a canceled, complete,
 * failure or success listener guarded by a private monitor. Kind 4 is a continuation: its lock
 * field holds the continuation object, and its listener is the task to be completed. Kind 0 calls
 * its listener on the calling thread; kinds 1 to 4 instead hand the task to a G.h_2 runnable,
 * tagged 17 to 20, on their executor. The g, h and s callbacks pass cancelation, a result or an
 * exception on to the continuation task.
 */
package tasks;

import tasks.b_2;
import tasks.c_2;
import tasks.d_2;
import tasks.e_2;
import tasks.i_2;
import tasks.l_2;

import java.util.concurrent.Executor;

/** Passes a task's outcome to a listener or to a continuation task, depending on its kind. */
public final class TaskListenerWrapper implements e_2, d_2, b_2 {
    /**
     * For kinds 0 to 3 this is a fresh private monitor; for kind 4 the continuation object doubles
     * as the monitor.
     */
    public final Object lock;
    public final int kind;

    /**
     * Typed by kind: b_2, c_2, d_2 or e_2 for kinds 0 to 3, and the continuation task l_2 for kind
     * 4.
     */
    public final Object listener;
    public final Executor executor;

    /** Canceled listener run directly on the calling thread. */
    public TaskListenerWrapper(F.a_2 executor, b_2 onCanceledListener) {
        this.lock = new Object();
        this.kind = 0;
        this.executor = executor;
        this.listener = onCanceledListener;
    }

    /** Continuation: the outcome is forwarded to {@code continuationTask}. */
    public TaskListenerWrapper(F.h_2 executor, i_2 continuation, l_2 continuationTask) {
        this.kind = 4;
        this.executor = executor;
        this.lock = continuation;
        this.listener = continuationTask;
    }

    /** Constructor specifying the {@link Executor} to use for event handling callbacks. */
    public TaskListenerWrapper(Executor executor, c_2 onCompleteListener) {
        this.lock = new Object();
        this.kind = 1;
        this.executor = executor;
        this.listener = onCompleteListener;
    }

    /** Constructor specifying the {@link Executor} to use for event handling callbacks. */
    public TaskListenerWrapper(Executor executor, d_2 onFailureListener) {
        this.lock = new Object();
        this.kind = 2;
        this.executor = executor;
        this.listener = onFailureListener;
    }

    /** Constructor specifying the {@link Executor} to use for event handling callbacks. */
    public TaskListenerWrapper(Executor executor, e_2 onSuccessListener) {
        this.lock = new Object();
        this.kind = 3;
        this.executor = executor;
        this.listener = onSuccessListener;
    }

    public final void onComplete(l_2 task) {
        switch (kind) {
            case 0:
                if (task.d) {
                    synchronized (lock) {
                        b_2 canceledListener = (b_2) this.listener;

                        // The listener is read again under a second lock acquisition, so a null
                        // seen at either point skips the call.
                        if (canceledListener == null) {
                            return;
                        }
                    }

                    // Runs directly on the calling thread.
                    synchronized (lock) {
                        b_2 canceledListener = (b_2) this.listener;

                        if (canceledListener != null) {
                            canceledListener.g();
                        }
                    }
                }
                break;
            case 1:
                synchronized (lock) {
                    c_2 completeListener = (c_2) this.listener;

                    if (completeListener == null) {
                        return;
                    }
                }

                // The null check above keeps work off the executor when no listener is set; the
                // post itself happens outside the lock.
                executor.execute(
                        new G.h_2(
                                17,
                                this,
                                task,
                                false)
                );
                break;
            case 2:
                if (!task.f() && !task.d) {
                    synchronized (lock) {
                        d_2 failureListener = (d_2) this.listener;

                        if (failureListener == null) {
                            return;
                        }
                    }

                    executor.execute(
                            new G.h_2(
                                    18,
                                    this,
                                    task,
                                    false)
                    );
                }
                break;
            case 3:
                // Kind 3 requires f() to be true, the inverse of the f() check used by kind 2.
                notifyIfSuccessful(task);
                break;
            default:
                // Only kind 4 reaches here, since constructors set kind to 0 through 4; the cast
                // relies on its constructor taking an F.h_2.
                Executor instance = executor;
                G.h_2 runnable =
                        new G.h_2(
                                20,
                                this,
                                task,
                                false);

                ((F.h_2) instance).execute(runnable);
        }
    }

    /** Cancels the continuation task. */
    @Override
    public void g() {
        // Assumes listener holds the continuation task, which is the case for kind 4.
        l_2 task = (l_2) this.listener;
        task.i();
    }

    /** Passes the result to the continuation task. */
    @Override
    public void h(Object result) {
        l_2 task = (l_2) this.listener;
        task.h(result);
    }

    /** Passes the exception to the continuation task. */
    @Override
    public void s(Exception exception) {
        l_2 task = (l_2) this.listener;
        task.g(exception);
    }

    private void notifyIfSuccessful(l_2 task) {

        // When f() is false, nothing happens: there is no lock and no null check.
        if (!task.f()) return;

        synchronized (lock) {
            e_2 successListener = (e_2) this.listener;

            if (successListener == null) {
                return;
            }
        }

        // Posts with tag 19 after the lock is released, so executor work never starts while
        // holding the listener monitor.
        executor.execute(
                new G.h_2(
                        19,
                        this,
                        task,
                        false)
        );
    }
}
