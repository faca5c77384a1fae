package com.eldelio.recordworkhour.view.sonview.my.login;

/**
 * 一键登录取号：本机号码由应用服务器在 quickLogin 中凭 token 换取
 * （OneKeyLoginActivity.putphonetoken 已把同一 token 发给服务器），这里不再另发请求，
 * 以免同一 token 登录两次。
 */
public class MockRequest {
    /**
     * Empty body: calling it sends nothing and leaves the token untouched.
     */
    public static void getPhoneNumber(String token) {
    }
}
