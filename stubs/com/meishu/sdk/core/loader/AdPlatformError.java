// Stand-in for the Meishu ad SDK (com.meishu.sdk): an error from an ad platform.
package com.meishu.sdk.core.loader;

public class AdPlatformError {
}
