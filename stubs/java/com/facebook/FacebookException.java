// Stand-in for the unavailable Facebook login SDK (sign-in service): a failed request or login.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
