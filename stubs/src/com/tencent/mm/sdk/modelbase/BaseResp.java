/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), used to pay. Billing stand-in: see WXAPIFactory.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    /** ErrCode.ERR_OK when paid, ErrCode.ERR_USER_CANCEL when not. */
    public int errCode;
}
