// Stand-in for the old WeChat SDK's BaseResp.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    /** 0 when the user approved. */
    public int errCode;
}
