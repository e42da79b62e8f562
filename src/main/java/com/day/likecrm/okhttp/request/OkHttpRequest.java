/*
 * Keeps what a builder collected and turns it into an okhttp Request when RequestCall runs it,
 * adding the server base to a relative address and copying the headers. Subclasses choose the
 * method and body.
 */
package com.day.likecrm.okhttp.request;

import android.content.Context;

import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.common.dao.SharedPreferencesConfig;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

/**
 * One request as the builders describe it; generateRequest makes the okhttp Request when the
 * call runs.
 */
public abstract class OkHttpRequest
{
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;
    protected int id;

    protected OkHttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id)
    {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.id = id;
    }

    public RequestCall build()
    {
        return new RequestCall(this);
    }

    public int getId()
    {
        return id;
    }

    /**
     * A relative address is joined to the server base the way HttpClientUtil chooses it: the
     * experience server (TY_URL) while TY_LONG_FALG is "1", HOME_URL otherwise (also without a
     * context: a pager's fragment may load before it is attached).
     */
    protected String fullUrl(Context context)
    {
        // A null url throws here; execute catches that and reports it through onError.
        if (url.startsWith("http://") || url.startsWith("https://"))
        {
            return url;
        }
        String flag = context == null ? null : SharedPreferencesConfig.config(context.getApplicationContext()).get("TY_LONG_FALG");
        // Example: url "custom/insert.do" with the flag "1" gives TY_URL + "custom/insert.do"; any
        // other flag, or no context, gives HOME_URL + "custom/insert.do".
        return ("1".equals(flag) ? InterfaceConfig.TY_URL : InterfaceConfig.HOME_URL) + url;
    }

    protected abstract Request generateRequest(Context context);

    protected Request.Builder requestBuilder(String fullUrl)
    {
        // The tag is set on every request, null if none was given.
        Request.Builder builder = new Request.Builder().url(fullUrl).tag(tag);
        if (headers != null)
        {
            Headers.Builder headerBuilder = new Headers.Builder();
            for (Map.Entry<String, String> entry : headers.entrySet())
            {
                headerBuilder.add(entry.getKey(), entry.getValue());
            }
            // Replaces the builder's headers with exactly the collected ones, in map order.
            builder.headers(headerBuilder.build());
        }
        return builder;
    }
}
