/*
 * Declares what RequestCall calls on a request's way back: parsing first, then one of onResponse,
 * onError or onMyError.
 */
package com.day.likecrm.okhttp.callback;

import android.content.Context;

import okhttp3.Call;

/**
 * Receives the result of a RequestCall. parseNetworkResponse turns the reply text into T on the
 * network thread; onResponse, onError and onMyError are called on the main thread.
 */
public abstract class Callback<T>
{
    /**
     * Anything thrown here reaches onError instead of onResponse.
     */
    public abstract T parseNetworkResponse(String response, int id, Context context) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    /**
     * Anything thrown here is caught and passed to onError with the same call and id.
     */
    public abstract void onResponse(T response, int id) throws Exception;

    /**
     * The server answered with returnCode 999994 (the session is gone); the user is sent back to
     * login after this call.
     */
    public void onMyError(Context context, int returnCode, String returnMessage)
    {
    }
}
