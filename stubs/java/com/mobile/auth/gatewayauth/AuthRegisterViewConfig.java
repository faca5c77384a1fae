// Stand-in for the carrier one-tap login SDK's AuthRegisterViewConfig (com.mobile.auth.gatewayauth):
// a custom view for the auth page. That page never opens here (no carrier network), so the
// settings are accepted and not used.
package com.mobile.auth.gatewayauth;

import android.view.View;

public class AuthRegisterViewConfig {
    public static final class RootViewId {
        public static final int ROOT_VIEW_ID_BODY = 0;
    }

    public static class Builder {
        public Builder setView(View view) {
            return this;
        }

        public Builder setRootViewId(int rootViewId) {
            return this;
        }

        public Builder setCustomInterface(CustomInterface customInterface) {
            return this;
        }

        /**
         * build() keeps nothing that was set, unlike the SDK's.
         */
        public AuthRegisterViewConfig build() {
            return new AuthRegisterViewConfig();
        }
    }
}
