/*
 * Contract for keeping OkHttp cookies: add and look up by HttpUrl, list all, and remove one or
 * all, with each removal returning a boolean.
 */
package com.day.likecrm.okhttp.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {
    public void add(HttpUrl uri, List<Cookie> cookie);

    public List<Cookie> get(HttpUrl uri);

    public List<Cookie> getCookies();

    public boolean remove(HttpUrl uri, Cookie cookie);

    public boolean removeAll();
}
