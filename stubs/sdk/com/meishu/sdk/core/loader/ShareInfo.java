// Stand-in for the Meishu ad SDK (com.meishu.sdk): no network, shows a placeholder.
package com.meishu.sdk.core.loader;

/** What an ad offers to share; the stand-in never offers any. */
public class ShareInfo {
}
