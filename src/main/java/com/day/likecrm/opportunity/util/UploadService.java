/*
 * Sends form fields and attached files to the server as multipart POST requests on background
 * threads, and reports each outcome through a Handler. Each public entry method starts a Thread
 * that calls its matching builder: uploadFiles, signInFiles or signInFilesRecord. The builder adds
 * local files as binary parts and text fields from the params map, attaches the JSESSIONID cookie
 * shared with HttpClientUtil, and reads the JSON reply. A returnCode of 999994 makes the builder
 * call againLanding to log in again with stored credentials. If that returns "999994",
 * LoginActivity is started. The Handler then gets UPLOAD_SUCCESS or UPLOAD_FAIL as msg.what.
 */
package com.day.likecrm.opportunity.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.common.base.AppManager;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.common.util.RSAEncrypt;
import com.day.likecrm.main.LoginActivity;
import com.day.likecrm.opportunity.entity.AttEntity;
import com.day.likecrm.record.entity.AccesspryBean;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * One instance holds the context and handler that all three upload flows use; nothing else is
 * shared between calls.
 */
public class UploadService {

    /**
     * Every result is sent through this handler from a worker thread, so the messages are handled
     * on the handler's own looper thread rather than on the upload thread.
     */
    private Handler handler;// 用于线程之间传递消息

    /**
     * Used to read stored credentials through SharedPreferencesConfig, to build HttpClientUtil for
     * re-login and to start LoginActivity.
     */
    private Context mcContext;

    /**
     * A non-null handler is required: every upload path ends by sending a message to it.
     */
    public UploadService(Context context, Handler handler) {
        this.handler = handler;
        this.mcContext = context;
    }

    /**
     *
     * 功能描述:批量图片上传
     *
     * @param params  文本参数
     * @param attList 文件类
     */

    public void uploadFileToServer(final Map<String, String> params, final List<AttEntity> attList, final String url) {
        // The blocking network call runs on a new thread, so this method returns at once and the
        // result arrives only as a Handler message.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // True only when the server answered HTTP 200 and the JSON returnCode was 0.
                    boolean is = uploadFiles(url, params, attList);
                    if (is) {
                        Message msg = handler.obtainMessage();// 获得消息对象
                        msg.what = UPLOAD_SUCCESS;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage();// 获得消息对象
                        // On failure obj is the returnMessage field, which this class never
                        // reassigns, so it is always the default text and not the server's
                        // message.
                        msg.obj = returnMessage;
                        msg.what = UPLOAD_FAIL;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    Message msg = handler.obtainMessage();// 获得消息对象
                    msg.obj = returnMessage;
                    msg.what = UPLOAD_FAIL;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Returns true only for status 200 with returnCode 0. Network failures throw IOException,
     * which the caller's run method turns into UPLOAD_FAIL.
     */
    private boolean uploadFiles(String urlPath, Map<String, String> params, List<AttEntity> attList) throws IOException {
        HttpClient hc = new DefaultHttpClient();

        //通过post方式上传数据
        HttpPost httppost = new HttpPost(urlPath);
        httppost.setHeader("User-Agent", "android");

        // JSESSIONID is a static field shared with HttpClientUtil, so this request joins the
        // session of the app's other calls; when it is null no cookie is sent.
        if (HttpClientUtil.JSESSIONID != null) {
            httppost.setHeader("Cookie", "JSESSIONID=" + HttpClientUtil.JSESSIONID);
        }

        //通过addBinaryBody()方法设置上传的File
        HttpEntity entity;

      
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        // BROWSER_COMPATIBLE writes the parts in the simpler header style that browser form posts
        // use.
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        for (AttEntity attEntity : attList) {
            // Entries whose path contains "http:" are skipped, so only local files become parts;
            // getPath must not return null.
            if (!attEntity.getPath().contains("http:")) {
                File file = new File(attEntity.getPath());
                String filename = file.getName();
                // Audio names gain the whole seconds before the extension, e.g. "rec.mp3" with
                // audio time "12.7" gives 12 and becomes "rec_12.mp3".
                if (filename.contains(".mp3")) {
                    // getAudioTime must parse as a float; a NumberFormatException is caught by run
                    // and reported as UPLOAD_FAIL.
                    float timeFloat = Float.valueOf(attEntity.getAudioTime());
                    int time = (int) timeFloat;
                    filename = filename.replace(".mp3", "") + "_" + time + ".mp3";
                }
                // The possibly renamed filename is used both as the form field name and as the
                // file name, so each file is its own field.
                builder.addBinaryBody(filename, file, ContentType.APPLICATION_OCTET_STREAM, filename);
            }
        }
        // These fields are always added. content and address get an explicit UTF-8 text type so
        // non-ASCII text is sent intact; the others use the builder's default text type.
        builder.addTextBody("billId", params.get("billId"));
        builder.addTextBody("billType", params.get("billType"));
        builder.addTextBody("content", params.get("content"), ContentType.create("text/plain", Charset.forName("utf-8")));
        builder.addTextBody("longitude", params.get("longitude"));
        builder.addTextBody("latitude", params.get("latitude"));
        builder.addTextBody("address", params.get("address"), ContentType.create("text/plain", Charset.forName("utf-8")));
        builder.addTextBody("trackType", params.get("trackType"));
        // deleteAttIds and id are sent only when the caller put them in the map.
        if (params.get("deleteAttIds") != null)
            builder.addTextBody("deleteAttIds", params.get("deleteAttIds"));
        if (params.get("id") != null) builder.addTextBody("id", params.get("id"));
        entity = builder.build();

        // 发送请求
        httppost.setEntity(entity);
        boolean s = false;
        // Socket and connect timeouts of 6000 ms each; only this flow sets them, and the other two
        // use the client defaults.
        hc.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 6000);
        hc.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 6000);

        HttpResponse httpResponse = hc.execute(httppost);
        // Any status other than 200 skips the body and returns s, which is still false.
        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            // s is set before the body is checked, but every failed check below returns false
            // directly, so s only counts on the path that reaches the end.
            s = true;
            HttpEntity res = httpResponse.getEntity();
            String str = EntityUtils.toString(res);
            try {
                JSONObject re = new JSONObject(str);
                int returnCode = re.getInt("returnCode");
                String returnMessage = re.getString("returnMessage");
                // Whatever againLanding returns, the upload is reported as failed and not retried;
                // its result only decides whether LoginActivity is started.
                if (returnCode == 999994) {
                    String againLanding = againLanding(urlPath, returnMessage);
                    if (againLanding.equals("999994")) {
                        // Unlike the other two flows, this one starts LoginActivity without
                        // calling AppManager.finishAllActivity first.
                        Intent intent = new Intent(mcContext, LoginActivity.class);
                        mcContext.startActivity(intent);
                        return false;
                    }
                    return false;
                } else if (returnCode != 0) {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }

            // The request entity is released only after a confirmed success.
            if (entity != null) {
                entity.consumeContent();
            }
        }

        return s;

    }

    /**
     * Sent as msg.what for a successful upload in all three flows.
     */
    public static final int UPLOAD_SUCCESS = 200;

    /**
     * Sent as msg.what for every failure, including thrown exceptions.
     */
    public static final int UPLOAD_FAIL = 500;

    /**
     * The only value placed in msg.obj, and only by uploadFileToServer.
     */
    private String returnMessage = "网络不给力";

    /**
     * 重新登录调用
     */
    private String againLanding(String url, String message) {
        // Reads the stored account, password, the TY_LONG_FALG flag, the TY_LONG_TOKEN token and
        // the user id, each through the application context.
        String usernames = (String) SharedPreferencesConfig.config(mcContext.getApplicationContext()).get(
                InterfaceConfig.USERACCOUNT);
        String userpwd = (String) SharedPreferencesConfig.config(mcContext.getApplicationContext()).get(
                InterfaceConfig.PASSWORD);
        String TY_long_flag = (String) SharedPreferencesConfig.config(mcContext.getApplicationContext()).get(
                "TY_LONG_FALG");
        String TY_long_token = (String) SharedPreferencesConfig.config(mcContext.getApplicationContext()).get(
                "TY_LONG_TOKEN");
        String USERID = (String) SharedPreferencesConfig.config(mcContext.getApplicationContext()).get(
                InterfaceConfig.USERID);

        //判定是否为统一登录，若是，则从给的用户id为用户名，token为密码方面参数;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String content = "";
        // When the stored flag equals "1", this branch returns "999994", so the caller opens the
        // login screen.
        if (TY_long_flag.equals("1")) {
            content = "999994";
            params.add(new BasicNameValuePair("userphone", USERID));
            params.add(new BasicNameValuePair("password", TY_long_token));
            // method and lastRequestURLCode send the failed request's URL and the server's
            // returnMessage with the login.
            params.add(new BasicNameValuePair("method", url));
            params.add(new BasicNameValuePair("lastRequestURLCode", message));
            params.add(new BasicNameValuePair("newVersion", "true"));
        } else {
            // Otherwise the account and password are RSA-encrypted with InterfaceConfig.PUBLIC_KEY
            // and then Base64-encoded.
            RSAEncrypt rsaEncrypt = new RSAEncrypt();
            byte[] passworde;
            byte[] userphone;
            String n = InterfaceConfig.PUBLIC_KEY;
            try {
                rsaEncrypt.loadPublicKey(n);
                userphone = rsaEncrypt.encrypt(rsaEncrypt.getPublicKey(), usernames.getBytes("utf-8"));

                passworde = rsaEncrypt.encrypt(rsaEncrypt.getPublicKey(), userpwd.getBytes("utf-8"));

            } catch (Exception e1) {
                // A failure to load the key or to encrypt counts as a failed login, and the caller
                // opens the login screen.
                return "999994";
            }

            String username = Base64.encodeToString(userphone, Base64.DEFAULT);
            String password = Base64.encodeToString(passworde, Base64.DEFAULT);

            params.add(new BasicNameValuePair("userphone", username));
            params.add(new BasicNameValuePair("password", password));
            params.add(new BasicNameValuePair("method", url));
            params.add(new BasicNameValuePair("lastRequestURLCode", message));
            params.add(new BasicNameValuePair("newVersion", "true"));
            try {
                HttpClientUtil httpClientUtil = new HttpClientUtil(mcContext);
                // The response text of post_session is returned unchanged. Callers compare it only
                // with "999994", so any other reply, even an error body, ends as a failed upload
                // without opening the login screen.
                content = httpClientUtil.post_session("user/login.do", params);
            } catch (Exception e) {
                e.printStackTrace();
                // A network error also maps to "999994", so the login screen is opened.
                content = "999994";
            }
        }

        return content;
    }

    /**
     *
     * 功能描述:批量图片上传
     *
     * @param params  文本参数
     * @param attList 文件类
     */

    public void signInPost(final Map<String, String> params, final List<AttEntity> attList, final String url) {
        // Same threading as uploadFileToServer, but it sends empty messages, so obj is null on
        // both success and failure.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    boolean is = signInFiles(url, params, attList);
                    if (is) {
                        handler.sendEmptyMessage(UPLOAD_SUCCESS);
                    } else {
                        handler.sendEmptyMessage(UPLOAD_FAIL);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(UPLOAD_FAIL);
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Sign-in variant of uploadFiles. It sends optional customId and contactsId plus deviceId and
     * deviceType, sets no timeouts, and closes all activities before starting LoginActivity.
     */
    private boolean signInFiles(String urlPath, Map<String, String> params, List<AttEntity> attList) throws IOException {
        HttpClient hc = new DefaultHttpClient();

        //通过post方式上传数据
        HttpPost httppost = new HttpPost(urlPath);
        httppost.setHeader("User-Agent", "android");

        if (HttpClientUtil.JSESSIONID != null) {
            httppost.setHeader("Cookie", "JSESSIONID=" + HttpClientUtil.JSESSIONID);
        }


        //通过addBinaryBody()方法设置上传的File
        HttpEntity entity;

      
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        // Same rule as uploadFiles: only local paths are sent, and ".mp3" names gain the whole
        // seconds of the audio time, e.g. "a.mp3" with "3.9" becomes "a_3.mp3".
        for (AttEntity attEntity : attList) {
            if (!attEntity.getPath().contains("http:")) {
                File file = new File(attEntity.getPath());
                String filename = file.getName();
                if (filename.contains(".mp3")) {
                    float timeFloat = Float.valueOf(attEntity.getAudioTime());
                    int time = (int) timeFloat;
                    filename = filename.replace(".mp3", "") + "_" + time + ".mp3";
                }
                builder.addBinaryBody(filename, file, ContentType.APPLICATION_OCTET_STREAM, filename);
            }
        }
        // customId and contactsId are each added only when present in the map.
        if (params.get("customId") != null)
            builder.addTextBody("customId", params.get("customId"));
        if (params.get("contactsId") != null)
            builder.addTextBody("contactsId", params.get("contactsId"));

        // content and address use UTF-8 as in uploadFiles; the device fields are always sent.
        builder.addTextBody("content", params.get("content"), ContentType.create("text/plain", Charset.forName("utf-8")));
        builder.addTextBody("longitude", params.get("longitude"));
        builder.addTextBody("latitude", params.get("latitude"));
        builder.addTextBody("address", params.get("address"), ContentType.create("text/plain", Charset.forName("utf-8")));
        builder.addTextBody("deviceId", params.get("deviceId"));
        builder.addTextBody("deviceType", params.get("deviceType"));

        entity = builder.build();

        // 发送请求
        httppost.setEntity(entity);
        boolean s = false;

        // No timeout parameters are set here, so the call waits as long as the client's defaults
        // allow.
        HttpResponse httpResponse = hc.execute(httppost);
        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            s = true;
            HttpEntity res = httpResponse.getEntity();
            String str = EntityUtils.toString(res);
            try {
                JSONObject re = new JSONObject(str);
                int returnCode = re.getInt("returnCode");
                String returnMessage = re.getString("returnMessage");
                // Same reply handling as uploadFiles: the upload fails whatever the re-login
                // returns.
                if (returnCode == 999994) {
                    String againLanding = againLanding(urlPath, returnMessage);
                    if (againLanding.equals("999994")) {
                        // Every activity tracked by AppManager is finished before LoginActivity is
                        // started.
                        AppManager.finishAllActivity();
                        Intent intent = new Intent(mcContext, LoginActivity.class);
                        mcContext.startActivity(intent);
                        return false;
                    }
                    return false;
                } else if (returnCode != 0) {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }

            if (entity != null) {
                entity.consumeContent();
            }
        }

        return s;
    }

    /**
     *
     * 功能描述:批量图片上传
     *
     * @param params  文本参数
     * @param attList 文件类
     */

    public void signInPostRecord(final Map<String, String> params, final List<AccesspryBean> attList,
                                 final String url) {
        // Runs signInFilesRecord on its own thread and reports the result as an empty message.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    boolean is = signInFilesRecord(url, params, attList);
                    if (is) {
                        handler.sendEmptyMessage(UPLOAD_SUCCESS);
                    } else {
                        handler.sendEmptyMessage(UPLOAD_FAIL);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(UPLOAD_FAIL);
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Public and blocking: the HTTP call runs on the calling thread, so on Android it must not be
     * called from the main thread, as signInPostRecord avoids by using a Thread. Returns true only
     * for status 200 with returnCode 0.
     */
    public boolean signInFilesRecord(String urlPath, Map<String, String> params, List<AccesspryBean> attList)
            throws IOException {
        HttpClient hc = new DefaultHttpClient();
        //通过post方式上传数据
        HttpPost httppost = new HttpPost(urlPath);
        httppost.setHeader("User-Agent", "android");

        if (HttpClientUtil.JSESSIONID != null) {
            httppost.setHeader("Cookie", "JSESSIONID=" + HttpClientUtil.JSESSIONID);
        }

        HttpEntity entity;

        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

        for (AccesspryBean attEntity : attList) {
            // fileUrl is read directly, and entries containing "http:" are skipped as in the other
            // flows.
            if (!attEntity.fileUrl.contains("http:")) {
                File file = new File(attEntity.fileUrl);
                String filename = file.getName();
                // The filename is URL-encoded in UTF-8, e.g. "a b.jpg" becomes "a+b.jpg" and
                // non-ASCII characters become %XX escapes; unlike the other flows there is no
                // ".mp3" renaming.
                filename = URLEncoder.encode(filename, "UTF-8");
                builder.addBinaryBody(filename, file, ContentType.APPLICATION_OCTET_STREAM, filename);
            }
        }

        // isSend, logId and deleteAttIds are optional. summary and plan get UTF-8, while logType,
        // personIds and saveType are always added as plain text bodies.
        if (params.get("isSend") != null) builder.addTextBody("isSend", params.get("isSend"));
        if (params.get("logId") != null) builder.addTextBody("logId", params.get("logId"));
        if (params.get("deleteAttIds") != null)
            builder.addTextBody("deleteAttIds", params.get("deleteAttIds"));
        builder.addTextBody("logType", params.get("logType"));
        builder.addTextBody("summary", params.get("summary"), ContentType.create("text/plain", Charset.forName("utf-8")));
        builder.addTextBody("plan", params.get("plan"), ContentType.create("text/plain", Charset.forName("utf-8")));
        builder.addTextBody("personIds", params.get("personIds"));
        builder.addTextBody("saveType", params.get("saveType"));

        entity = builder.build();

        // 发送请求
        httppost.setEntity(entity);
        boolean s = false;

        HttpResponse httpResponse = hc.execute(httppost);
        // Reply handling matches signInFiles, including closing all activities before starting
        // LoginActivity when the re-login returns "999994".
        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            s = true;
            HttpEntity res = httpResponse.getEntity();
            String str = EntityUtils.toString(res);
            try {
                JSONObject re = new JSONObject(str);
                int returnCode = re.getInt("returnCode");
                String returnMessage = re.getString("returnMessage");
                if (returnCode == 999994) {
                    String againLanding = againLanding(urlPath, returnMessage);
                    if (againLanding.equals("999994")) {
                        AppManager.finishAllActivity();
                        Intent intent = new Intent(mcContext, LoginActivity.class);
                        mcContext.startActivity(intent);
                        return false;
                    }
                    return false;
                } else if (returnCode != 0) {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }

            if (entity != null) {
                // The request entity is released only on the success path, just before true is
                // returned.
                entity.consumeContent();
            }
        }

        return s;
    }


}
