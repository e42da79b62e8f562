/*
 * Parses JSON text into an instance of the given class with one reused Gson.
 */
package com.day.likecrm.okhttp.callback;

import com.google.gson.Gson;

/**
 * Turns the reply's JSON text into the callback's bean with Gson.
 */
public class JsonGenericsSerializator implements IGenericsSerializator
{
    /**
     * One Gson for all calls; it keeps no per-call state.
     */
    private final Gson mGson = new Gson();

    @Override
    public <T> T transform(String response, Class<T> classOfT)
    {
        return mGson.fromJson(response, classOfT);
    }
}
