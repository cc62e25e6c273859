// Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelbase.BaseReq). Here: only a type, the base of
// the app's PayReq (the stand-in never sends the app a request).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
