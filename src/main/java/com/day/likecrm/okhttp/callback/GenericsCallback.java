/*
 * Turns a response string into the type given as this callback's type argument, handing it to the
 * supplied serializer unless that type is String.
 */
package com.day.likecrm.okhttp.callback;

import android.content.Context;

import com.day.likecrm.common.dao.SharedPreferencesConfig;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.util.Map;

public abstract class GenericsCallback<T> extends Callback<T>
{
    /**
     * Serializer used for every target type other than String; set once by the constructor.
     */
    IGenericsSerializator mGenericsSerializator;

    public GenericsCallback(IGenericsSerializator serializator)
    {
        mGenericsSerializator = serializator;
    }

    @Override
    public T parseNetworkResponse(String string, int id, Context context) throws IOException
    {
        T bean = null;
        // Reads T from the generic superclass, so it only works when the runtime class directly
        // extends GenericsCallback with a concrete type, as in new GenericsCallback<User>(s){...};
        // otherwise the cast to ParameterizedType or to Class throws.
        Class<T> entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        // For String the raw text is returned as is and the serializer is never called.
        if (entityClass == String.class) {
            bean = (T) string;
        } else {
            bean = mGenericsSerializator.transform(string, entityClass);
        }
        return bean;

    }

    @Override
    public void onMyError(Context context, int returnCode, String returnMessage) {
        Map<String, String> config = SharedPreferencesConfig.config(context.getApplicationContext());
         String flag = (String)config.get("TY_LONG_FALG");
    }
}
