// Stand-in for the unavailable Facebook login SDK (sign-in service): routes a login result that
// the host delivers to onActivityResult (REQUEST_CODE; RESULT_OK with extras "access_token" and
// "user_id", or RESULT_CANCELED) to the callback registered through login.LoginManager.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public interface CallbackManager {
    int REQUEST_CODE = 64206;
    String EXTRA_ACCESS_TOKEN = "access_token";
    String EXTRA_USER_ID = "user_id";

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Impl();
        }
    }

    /** What Factory.create() makes; login.LoginManager.registerCallback sets its callback. */
    class Impl implements CallbackManager {
        private FacebookCallback<LoginResult> callback;

        public void setLoginCallback(FacebookCallback<LoginResult> callback) {
            this.callback = callback;
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_CODE || callback == null) return false;
            String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
            if (resultCode == Activity.RESULT_OK && token != null) {
                AccessToken accessToken = new AccessToken(token, data.getStringExtra(EXTRA_USER_ID));
                AccessToken.setCurrentAccessToken(accessToken);
                callback.onSuccess(new LoginResult(accessToken));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("Login result without an access token"));
            }
            return true;
        }
    }
}
