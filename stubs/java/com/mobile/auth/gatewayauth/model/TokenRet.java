// Stand-in for the carrier one-tap login SDK's TokenRet (com.mobile.auth.gatewayauth.model): the
// JSON answer of a token request, which the app reads with fastjson (hence the setters).
package com.mobile.auth.gatewayauth.model;

public class TokenRet {
    private String code;
    private String token;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
