// Stand-in for the carrier one-tap login SDK's pre-login listener (com.mobile.auth.gatewayauth):
// told the carrier on success, the carrier and a TokenRet as JSON on failure.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
