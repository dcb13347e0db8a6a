/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), used to pay. Billing stand-in: see WXAPIFactory.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
