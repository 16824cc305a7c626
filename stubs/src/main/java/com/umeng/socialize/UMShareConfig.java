// Stand-in for Umeng U-Share's UMShareConfig: share settings, which the stand-in has no use for.
package com.umeng.socialize;

public class UMShareConfig {
    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        return this;
    }
}
