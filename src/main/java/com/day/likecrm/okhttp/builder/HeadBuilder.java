/*
 * Builds a HEAD request from the url, tag, params, headers and id gathered by the GET builder,
 * through OtherRequest with the method name "HEAD" and no body.
 */
package com.day.likecrm.okhttp.builder;

import com.day.likecrm.okhttp.request.OtherRequest;
import com.day.likecrm.okhttp.request.RequestCall;

public class HeadBuilder extends GetBuilder
{
    @Override
    public RequestCall build()
    {
        return new OtherRequest(null, null, "HEAD", url, tag, params, headers, id).build();
    }
}
