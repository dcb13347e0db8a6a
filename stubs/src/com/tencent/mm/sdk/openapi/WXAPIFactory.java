/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), used to pay. BILLING STAND-IN: nothing is ever
 * paid by itself. WeChat counts as installed and registerApp succeeds. sendReq keeps the request
 * (lastRequest()) and then, posted to the main looper, calls onResp of the handler last registered
 * with handleIntent with a BaseResp whose errCode is -2 (ERR_USER_CANCEL: unpaid). Only a test's own
 * call to answerPaidForTest(true) makes the NEXT sendReq answer 0 (ERR_OK: paid); the answer then
 * falls back to unpaid.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
    private static boolean sPaid;
    private static BaseReq sLastReq;
    private static IWXAPIEventHandler sHandler;

    /** Test hook: whether the next sendReq answers paid. */
    public static synchronized void answerPaidForTest(boolean paid) {
        sPaid = paid;
    }

    /** The last request sent, or null. */
    public static synchronized BaseReq lastRequest() {
        return sLastReq;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                // Always true here; the real SDK checks the device for WeChat.
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // The intent is ignored here; the real SDK reads the payment answer out of it.
                synchronized (WXAPIFactory.class) {
                    sHandler = handler;
                }
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                final BaseResp resp = new BaseResp();
                synchronized (WXAPIFactory.class) {
                    sLastReq = req;
                    resp.errCode = sPaid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
                    sPaid = false;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        IWXAPIEventHandler h;
                        synchronized (WXAPIFactory.class) {
                            h = sHandler;
                        }
                        if (h != null) h.onResp(resp);
                    }
                });
                return true;
            }
        };
    }
}
