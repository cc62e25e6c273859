// Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelbase.BaseReq). Here: a request from WeChat
// to the app; the billing stand-in never makes one, so it is only a type.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
