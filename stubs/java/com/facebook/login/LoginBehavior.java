// Stand-in for the unavailable Facebook login SDK (sign-in service): how a login would be shown.
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK
}
