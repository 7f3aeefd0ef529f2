package com.dradavik.gamesdk.error;

/**
 * Unified exception for SDK errors.
 * <p>
 * Wraps an integer error code along with a descriptive message for consistent error handling.
 * </p>
 */
public class ResultException extends Exception {

    // ========== Fields ==========

    /** Numeric error code representing the failure condition. */
    private int errorCode;

    // ========== Constructor ==========

    /**
     * Constructs a new {@code ResultException} with the given code and message.
     *
     * @param errorCode numeric error code
     * @param message   description of the error
     */
    public ResultException(int errorCode, String message) {
        // The message comes straight from the caller and may be null. The only thing added on top
        // of Exception is errorCode.
        super(message);
        this.errorCode = errorCode;
    }

    // ========== Getters ==========

    /**
     * Returns the numeric error code.
     *
     * @return the error code
     */
    public int getErrorCode() {
        return errorCode;
    }
}
