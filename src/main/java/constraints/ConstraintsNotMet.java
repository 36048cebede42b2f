/*
 * Carries a numeric reason for unmet constraints. Two instances are equal exactly when their
 * reasons match, and the hash is the reason itself, since Integer.hashCode returns its argument.
 */
package constraints;

import constraints.c_2;

/**
 * Constraint state telling that the constraints are not met, with a reason code.
 */
public final class ConstraintsNotMet extends c_2 {
    public final int reason;

    public ConstraintsNotMet(int reason) {
        this.reason = reason;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        // Rejects null and every other c_2 subtype.
        if (!(other instanceof ConstraintsNotMet)) return false;
        ConstraintsNotMet that = (ConstraintsNotMet) other;
        return this.reason == that.reason;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(reason);
    }

    @Override
    public final String toString() {
        return "ConstraintsNotMet(reason=" + reason + ')';
    }
}
