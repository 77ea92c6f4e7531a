// Stand-in for the TapTap anti-addiction SDK's Config (a sign-in service, not to be had here):
// only the members CLSingleSdk calls.
package com.tapsdk.antiaddiction;

public class Config {

    public static class Builder {

        /**
         * These setters ignore their arguments, unlike the real builder.
         */
        public Builder withClientId(String clientId) {
            return this;
        }

        public Builder showSwitchAccount(boolean show) {
            return this;
        }

        public Config build() {
            return new Config();
        }
    }
}
