/*
 * Builds the okhttp Request for both builders: the params become query parameters, and the body is
 * the given RequestBody or else the content text as UTF-8 plain text.
 */
package com.day.likecrm.okhttp.request;

import android.content.Context;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A request of any method: the body is the given RequestBody, else the given text; GET and HEAD
 * carry the parameters in the query string.
 */
public class OtherRequest extends OkHttpRequest
{
    /**
     * Used only when content is given and no RequestBody is.
     */
    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private final RequestBody requestBody;
    private final String method;
    private final String content;

    public OtherRequest(RequestBody requestBody, String content, String method, String url, Object tag, Map<String, String> params, Map<String, String> headers, int id)
    {
        super(url, tag, params, headers, id);
        this.requestBody = requestBody;
        this.method = method;
        this.content = content;
    }

    @Override
    protected Request generateRequest(Context context)
    {
        String fullUrl = fullUrl(context);
        // Example: base + "list.do" with params {page: "2"} becomes base + "list.do?page=2";
        // addQueryParameter encodes the values. An address that is not a valid URL throws, and
        // execute reports it through onError.
        if (params != null && !params.isEmpty())
        {
            HttpUrl.Builder urlBuilder = HttpUrl.get(fullUrl).newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet())
            {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            fullUrl = urlBuilder.build().toString();
        }
        RequestBody body = requestBody;
        // The RequestBody wins; content is only a fallback.
        if (body == null && content != null)
        {
            body = RequestBody.create(MEDIA_TYPE_PLAIN, content);
        }
        // okhttp checks the method against the body: GET gets null here, and POST always has its
        // form body.
        return requestBuilder(fullUrl).method(method, body).build();
    }
}
