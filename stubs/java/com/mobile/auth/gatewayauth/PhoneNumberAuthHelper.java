// Stand-in for the carrier one-tap login SDK's PhoneNumberAuthHelper (com.mobile.auth.gatewayauth),
// a sign-in service that is not rebuilt here. There is no carrier network, so pre-login and token
// requests fail with code "600008" (mobile data not on), answered later on the main thread as the
// SDK answers, and the app falls back to SMS login. The auth page never opens, so its settings are
// accepted and not used.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PhoneNumberAuthHelper {
    static final String NO_NETWORK = "{\"code\":\"600008\",\"msg\":\"移动网络未开启\"}";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TokenResultListener listener;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        this.listener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(listener);
    }

    public void accelerateLoginPage(int timeout, final PreLoginResultListener preLoginListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                preLoginListener.onTokenFailed("", NO_NETWORK);
            }
        });
    }

    public void getLoginToken(Context context, int timeout) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onTokenFailed(NO_NETWORK);
            }
        });
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void addAuthRegistViewConfig(String name, AuthRegisterViewConfig config) {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void setUIClickListener(AuthUIControlClickListener clickListener) {
    }

    public void quitLoginPage() {
    }

    public void hideLoginLoading() {
    }
}
