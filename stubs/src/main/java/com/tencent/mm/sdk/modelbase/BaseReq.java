// Stand-in for the old WeChat SDK's BaseReq: the base of every request sent to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
