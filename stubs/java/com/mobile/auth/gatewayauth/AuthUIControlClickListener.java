// Stand-in for the carrier one-tap login SDK's auth-page control listener (com.mobile.auth.gatewayauth):
// the control's code and its details as JSON.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonObj);
}
