/* Stand-in for the MNDialog library's dialog settings (not served by any registry). */
package com.maning.mndialoglibrary.config;

public class MDialogConfig {
    public boolean cancelable = true;

    public static class Builder {
        private final MDialogConfig mConfig = new MDialogConfig();

        public Builder isCancelable(boolean cancelable) {
            mConfig.cancelable = cancelable;
            return this;
        }

        public MDialogConfig build() {
            return mConfig;
        }
    }
}
