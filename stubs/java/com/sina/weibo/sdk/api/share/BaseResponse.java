// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.share.BaseResponse (not served): the result
// that the Weibo client hands back (errCode 0 is success). The stand-in never produces one.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

    public int errCode;
}
