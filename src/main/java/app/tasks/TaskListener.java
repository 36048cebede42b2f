/*
 * Defines a one-method callback type that takes no arguments and returns nothing.
 */
package app.tasks;

public interface TaskListener {
    public void onComplete();
}
