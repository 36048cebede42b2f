package errors;

import K3.s_2;

/** Exception that holds a status code. */
public final class StatusException extends Exception {
    public final int statusCode;

    /**
     * Creates a new exception with the given status code.
     *
     * @param detailMessage a non-empty message describing the exception in more detail.
     */
    public StatusException(String detailMessage, int statusCode) {
        super(s_2.d(detailMessage, "Provided message must not be empty."));
        this.statusCode = statusCode;
    }

    public StatusException(String detailMessage, Exception cause) {
        super(s_2.d(detailMessage, "Provided message must not be empty."), cause);

        // An exception built from a cause always gets status 13. The other constructor stores the
        // code exactly as given.
        this.statusCode = 13;
    }
}
