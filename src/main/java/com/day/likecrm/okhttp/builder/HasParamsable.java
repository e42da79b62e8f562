/*
 * Lets a request builder take parameters as a whole map or as one key and value, each returning a
 * builder.
 */
package com.day.likecrm.okhttp.builder;

import java.util.Map;

public interface HasParamsable
{
    public abstract OkHttpRequestBuilder params(Map<String, String> params);

    public abstract OkHttpRequestBuilder addParams(String key, String val);

}
