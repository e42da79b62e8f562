/*
 * Holds the fields shared by the GET and POST builders, each setter returning the builder typed as
 * its subclass for chaining. build hands these fields to a request object.
 */
package com.day.likecrm.okhttp.builder;

import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Common part of the request builders: address, tag, form parameters, headers and request id.
 * A relative address (url("custom/insert.do")) is joined to the server base when the call runs;
 * urlNot takes an absolute address that is sent as it is.
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> params;
    /**
     * Stays 0 unless set; it is passed back to every callback method.
     */
    protected int id;

    public T id(int id) {
        this.id = id;
        // Unchecked cast; it holds because each subclass names itself as T.
        return (T) this;
    }

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public T urlNot(String url) {
        this.url = url;
        return (T) this;
    }

    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    /**
     * Replaces any headers added before, keeping the caller's map.
     */
    public T headers(Map<String, String> headers) {
        this.headers = headers;
        return (T) this;
    }

    public T addHeader(String key, String val) {
        if (this.headers == null) {
            headers = new LinkedHashMap<>();
        }
        headers.put(key, val);
        return (T) this;
    }

    /**
     * The app's own headers, as HttpClientUtil sends them: the "android" user agent and the
     * session cookie once a reply has given one.
     */
    public T addHeader() {
        addHeader("User-Agent", "android");
        // While no reply has set a session, only the user agent goes out. Calling this twice
        // leaves one of each, since put replaces the key.
        if (HttpClientUtil.JSESSIONID != null) {
            addHeader("Cookie", "JSESSIONID=" + HttpClientUtil.JSESSIONID);
        }
        return (T) this;
    }

    public abstract RequestCall build();
}
