/*
 * VolleyError that carries the server's own error code and message, both set after construction.
 */
package com.obraren.sceneadsdk.base.net;

import com.android.volley.VolleyError;

/**
 * A server answer whose "code" is not the success code; carries that code and the server's msg.
 */
public class StarbabaServerError extends VolleyError {
    /**
     * 0 until setErrorCode is called.
     */
    private int errorCode;
    private String message;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String getMessage() {
        // Overrides the Throwable message: returns only what setMessage stored, and null before
        // that.
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
