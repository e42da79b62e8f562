/*
 * Sends one request on the shared client and posts every outcome to the main thread through a
 * Handler that drops messages for a destroyed Activity. Replies are read and parsed on the
 * dispatcher thread, and each outcome gives exactly one callback. A reply whose returnCode marks a
 * lost session skips parsing and leads to the login screen. Any JSESSIONID a reply sets becomes
 * the shared session.
 */
package com.day.likecrm.okhttp.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.day.likecrm.common.base.AppManager;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.main.LoginActivity;
import com.day.likecrm.okhttp.OkHttpUtils;
import com.day.likecrm.okhttp.callback.Callback;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A built request, sent by execute on okhttp's dispatcher. The reply is parsed there and handed
 * to the callback on the main thread. The session cookie is shared with HttpClientUtil: a
 * JSESSIONID that a reply sets is kept in HttpClientUtil.JSESSIONID, which the builders' addHeader
 * sends back.
 */
public class RequestCall
{
    /**
     * Compared with the reply's returnCode; optInt gives 0 when the field is missing, so such a
     * reply never matches.
     */
    private static final int SESSION_LOST = 999994;

    private final OkHttpRequest okHttpRequest;

    /**
     * Set only once execute has built the request; cancel before that, or after a build failure,
     * does nothing.
     */
    private Call call;

    public RequestCall(OkHttpRequest request)
    {
        this.okHttpRequest = request;
    }

    public Call getCall()
    {
        return call;
    }

    public <T> void execute(final Context context, final Callback<T> callback)
    {
        final int id = okHttpRequest.getId();
        // a reply for a screen that has been closed in the meantime is dropped
        final Handler delivery = new Handler(OkHttpUtils.getInstance().getDelivery().getLooper())
        {
            @Override
            public void dispatchMessage(Message msg)
            {
                // A context that is not an Activity, such as the application, always gets its
                // messages.
                if (!(context instanceof Activity && ((Activity) context).isDestroyed()))
                {
                    super.dispatchMessage(msg);
                }
            }
        };
        Request request;
        try
        {
            // If building fails, the error reaches onError with a null Call and nothing is sent.
            request = okHttpRequest.generateRequest(context);
        } catch (final Exception e)
        {
            delivery.post(new Runnable()
            {
                @Override
                public void run()
                {
                    callback.onError(null, e, id);
                }
            });
            return;
        }
        call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        call.enqueue(new okhttp3.Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                sendError(delivery, callback, call, e, id);
            }

            @Override
            public void onResponse(final Call call, Response response)
            {
                try
                {
                    // Runs before the status check, so a cookie is kept even from an error reply.
                    keepSession(response);
                    if (!response.isSuccessful())
                    {
                        sendError(delivery, callback, call,
                                new IOException("request failed, response's code is : " + response.code()), id);
                        return;
                    }
                    // string() reads the whole body; it can be read once, so the same text serves
                    // the session check and the parser.
                    String body = response.body().string();
                    final JSONObject reply = replyOf(body);
                    // A body that is not a JSON object gives null and goes straight to parsing.
                    if (reply != null && reply.optInt("returnCode") == SESSION_LOST)
                    {
                        delivery.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                callback.onMyError(context, SESSION_LOST, reply.optString("returnMessage"));
                                // onMyError runs before the screens are closed, so it still sees
                                // the caller's context.
                                toLogin(context);
                            }
                        });
                        return;
                    }
                    // Parsed on the dispatcher thread; only the result is posted.
                    final T result = callback.parseNetworkResponse(body, id, context);
                    delivery.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                callback.onResponse(result, id);
                            } catch (Exception e)
                            {
                                callback.onError(call, e, id);
                            }
                        }
                    });
                } catch (Exception e)
                {
                    // Catches a failed read or parse, so every reply still ends in one callback.
                    sendError(delivery, callback, call, e, id);
                } finally
                {
                    // Runs even after the early returns, so the connection is always released.
                    response.close();
                }
            }
        });
    }

    private static void sendError(Handler delivery, final Callback<?> callback, final Call call, final Exception e, final int id)
    {
        delivery.post(new Runnable()
        {
            @Override
            public void run()
            {
                callback.onError(call, e, id);
            }
        });
    }

    private static JSONObject replyOf(String body)
    {
        try
        {
            return new JSONObject(body);
        } catch (Exception e)
        {
            return null;
        }
    }

    // Keeps a JSESSIONID that the reply sets ("JSESSIONID=value; Path=/").
    private static void keepSession(Response response)
    {
        for (String cookie : response.headers("Set-Cookie"))
        {
            // Example: "JSESSIONID=abc; Path=/" keeps "JSESSIONID=abc", then splits at the first
            // "=" into "JSESSIONID" and "abc"; the limit 2 leaves any later "=" in the value.
            String[] nameValue = cookie.split(";")[0].split("=", 2);
            if (nameValue.length > 1 && "JSESSIONID".equals(nameValue[0].trim()))
            {
                HttpClientUtil.JSESSIONID = nameValue[1].trim();
            }
        }
    }

    // The session is gone: back to login, as HttpClientUtil does.
    private static void toLogin(Context context)
    {
        // Every open screen is closed before login is started.
        AppManager.finishAllActivity();
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity))
        {
            // Starting an Activity from a context that is not an Activity needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Cancelling a running call makes okhttp report a failure, which reaches onError unless the
     * screen is gone.
     */
    public void cancel()
    {
        if (call != null)
        {
            call.cancel();
        }
    }
}
