package constraints;

import constraints.c_2;
import g3.q_2;

/**
 * Notified when the constraint state of a tracked item changes.
 */
public interface ConstraintListener {
    /**
     * Receives the tracked item together with its latest constraint state.
     */
    void onConstraintsChanged(q_2 target, c_2 constraint);
}
