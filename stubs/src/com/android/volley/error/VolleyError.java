// Stand-in for VolleyPlus's VolleyError.
package com.android.volley.error;

public class VolleyError extends Exception {
    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
