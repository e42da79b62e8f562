// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.share.IWeiboHandler (not served): the
// callback for results handed back by the Weibo client.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse baseResponse);
    }
}
