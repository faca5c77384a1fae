// Stand-in for the carrier one-tap login SDK's token listener (com.mobile.auth.gatewayauth): each
// answer is a TokenRet as JSON.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
