package com.eldelio.recordworkhour.member;

import com.eldelio.recordworkhour.AppTestBase;
import com.eldelio.recordworkhour.api.ApiRetrofit;
import com.eldelio.recordworkhour.api.ApiService;
import com.eldelio.recordworkhour.util.SharedUtil;

/** Logs a phone in through the app's own API client and stores the token as the login screen does. */
abstract class MemberTestBase extends AppTestBase {

    static void login(String phone) {
        ApiService api = ApiRetrofit.getInstance().getApiService();
        api.getcode(phone).toBlocking().first();
        String token = api.login(phone, server.smsCode(phone), null, null, null, null, null, null, null, null, "1")
                .toBlocking().first().getInfo().getUserToken();
        SharedUtil.putString("phonenumber", phone);
        SharedUtil.putString("userID", token);
    }
}
