/*
 * Immutable value of four connectivity flags. equals compares all four and hashCode folds the same
 * four, so equal snapshots always hash alike.
 */
package constraints;

/**
 * Snapshot of the network connectivity flags.
 */
public final class NetworkState {

    public final boolean isConnected;
    public final boolean isValidated;
    public final boolean isMetered;
    public final boolean isNotRoaming;

    public NetworkState(boolean isConnected, boolean isValidated, boolean isMetered, boolean isNotRoaming) {
        this.isConnected = isConnected;
        this.isValidated = isValidated;
        this.isMetered = isMetered;
        this.isNotRoaming = isNotRoaming;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof NetworkState)) return false;
        NetworkState that = (NetworkState) other;

        if (this.isConnected != that.isConnected) return false;
        if (this.isValidated != that.isValidated) return false;
        if (this.isMetered != that.isMetered) return false;
        if (this.isNotRoaming != that.isNotRoaming) return false;

        return true;
    }

    @Override
    public final int hashCode() {
        // Each flag adds 1 or 0, and the running total is multiplied by 31 before the next flag is
        // added, so the 16 flag combinations give 16 distinct hashes. Example: connected,
        // validated, not metered and isNotRoaming true gives 1, then 1*31+1 = 32, then 32*31+0 =
        // 992, then 992*31+1 = 30753.
        int result = 0;
        result = result * 31 + (this.isConnected ? 1 : 0);
        result = result * 31 + (this.isValidated ? 1 : 0);
        result = result * 31 + (this.isMetered ? 1 : 0);
        result = result * 31 + (this.isNotRoaming ? 1 : 0);
        return result;
    }

    @Override
    public final String toString() {
        return "NetworkState(isConnected=" + isConnected + ", isValidated=" + isValidated + ", isMetered=" + isMetered + ", isNotRoaming=" + isNotRoaming + ')';
    }
}
