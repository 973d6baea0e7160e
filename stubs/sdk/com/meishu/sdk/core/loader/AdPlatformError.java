// Stand-in for the Meishu ad SDK (com.meishu.sdk): no network, shows a placeholder.
package com.meishu.sdk.core.loader;

public class AdPlatformError {
    private final String message;

    public AdPlatformError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
