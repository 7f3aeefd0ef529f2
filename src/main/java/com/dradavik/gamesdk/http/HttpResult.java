package com.dradavik.gamesdk.http;

/**
 * Generic wrapper for HTTP results.
 *
 * <p>Contains a numeric error code, a message string,
 * and an optional payload.</p>
 */
public class HttpResult<T> {
    /** Error code of the result. */
    private int errno;

    /** Message of the result. */
    private String msg = "";

    /** Payload data, type-specific. */
    private T data;

    /**
     * Sets the error code.
     *
     * @param errno Numeric code
     */
    public void setErrno(int errno) {
        this.errno = errno;
    }

    /**
     * Returns the error code.
     *
     * @return Numeric code
     */
    public int getErrno() {
        // Returns 0 when setErrno was never called.
        return errno;
    }

    /**
     * Returns a string representation of this result.
     *
     * @return Debug string with errno and msg
     */
    @Override
    public String toString() {
        // data is left out, so logging a result never prints its payload. msg may appear as "null"
        // if setMsg was given null.
        return "HttpResult{" +
                "errno=" + errno +
                ", msg='" + msg + '\'' +
                '}';
    }

    /**
     * Sets the message.
     *
     * @param msg Message text
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns the payload data.
     *
     * @return The data object of type {@code T}, or null if none
     */
    public T getData() {
        return data;
    }

    /**
     * Sets the payload data.
     *
     * @param data The data to be contained in this result
     */
    public void setData(T data) {
        this.data = data;
    }
}
