/*
 * Collects parameters and files, then build chooses the body: a url-encoded form when no file was
 * added, else a multipart form holding the parameters and then each file as a part. The params
 * never reach the query string, only the body. The files methods add to one list that build reads,
 * so they may be mixed and called in any order before build.
 */
package com.day.likecrm.okhttp.builder;

import com.day.likecrm.okhttp.request.OtherRequest;
import com.day.likecrm.okhttp.request.RequestCall;
import com.day.likecrm.record.entity.AccesspryBean;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Builds a form POST. Without files the parameters go out url-encoded in UTF-8 (as HttpClientUtil
 * posts them); with files the request is multipart/form-data.
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> implements HasParamsable
{
    /**
     * Filled by files, addFile and getFiles; build only reads it, so calling build again sends the
     * same files.
     */
    private final List<FileInput> files = new ArrayList<>();

    @Override
    public RequestCall build()
    {
        // The params go in the body only; passing null stops OtherRequest from also putting them
        // in the query string.
        return new OtherRequest(buildBody(), null, "POST", url, tag, null, headers, id).build();
    }

    private RequestBody buildBody()
    {
        // One file of any kind is enough to switch the whole request to multipart.
        if (files.isEmpty())
        {
            FormBody.Builder builder = new FormBody.Builder();
            if (params != null)
            {
                for (Map.Entry<String, String> entry : params.entrySet())
                {
                    // FormBody encodes each name and value; a null value would fail, hence the
                    // empty string.
                    builder.add(entry.getKey(), value(entry.getValue()));
                }
            }
            return builder.build();
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null)
        {
            for (Map.Entry<String, String> entry : params.entrySet())
            {
                builder.addFormDataPart(entry.getKey(), value(entry.getValue()));
            }
        }
        for (FileInput input : files)
        {
            // Each part carries its file name, and the content type is guessed from that name.
            builder.addFormDataPart(input.key, input.filename,
                    RequestBody.create(MediaType.parse(mimeType(input.filename)), input.file));
        }
        return builder.build();
    }

    // A null value goes out empty, as a form field without a value reaches the server.
    private static String value(String value)
    {
        return value == null ? "" : value;
    }

    private static String mimeType(String name)
    {
        // A name whose extension the platform's map does not know gets the generic binary type.
        String type = URLConnection.getFileNameMap().getContentTypeFor(name);
        return type == null ? "application/octet-stream" : type;
    }

    /**
     * Attachments picked on the device; those that already lie on the server (isNetWork) are not
     * sent again. Each goes under its own file name.
     */
    public PostFormBuilder files(List<AccesspryBean> beans)
    {
        if (beans != null)
        {
            for (AccesspryBean bean : beans)
            {
                // An entry with no local path is skipped rather than failing.
                if (!bean.isNetWork && bean.fileUrl != null)
                {
                    File file = new File(bean.fileUrl);
                    // Without a bean name the file's own name is used, for both the field and the
                    // file name.
                    String name = bean.name != null ? bean.name : file.getName();
                    files.add(new FileInput(name, name, file));
                }
            }
        }
        return this;
    }

    /**
     * Files keyed by name; the key is both the form field and the file name.
     */
    public PostFormBuilder files(Map<String, File> map)
    {
        if (map != null)
        {
            for (Map.Entry<String, File> entry : map.entrySet())
            {
                // Example: an entry "a.jpg" with file f sends f as field "a.jpg" with file name
                // "a.jpg".
                files.add(new FileInput(entry.getKey(), entry.getKey(), entry.getValue()));
            }
        }
        return this;
    }

    public PostFormBuilder addFile(String name, String filename, File file)
    {
        // Nothing is checked here; a null file fails only when build makes its part.
        files.add(new FileInput(name, filename, file));
        return this;
    }

    /**
     * A record's photos and voice clips, those not yet on the server (no "http:" path), each under
     * its file name; a clip goes as "<name>_<seconds>.mp3" so that the server learns its length
     * (as opportunity.util.UploadService names them).
     */
    public PostFormBuilder getFiles(List<com.day.likecrm.opportunity.entity.AttEntity> list)
    {
        if (list != null)
        {
            for (com.day.likecrm.opportunity.entity.AttEntity att : list)
            {
                if (att.getPath() != null && !att.getPath().contains("http:"))
                {
                    File file = new File(att.getPath());
                    String name = file.getName();
                    if (name.contains(".mp3") && att.getAudioTime() != null)
                    {
                        // Example: path ".../rec.mp3" with audio time "12.7" becomes "rec_12.mp3",
                        // the cast dropping the fraction; a time that is not a number throws
                        // NumberFormatException out of this method.
                        name = name.replace(".mp3", "") + "_" + (int) Float.parseFloat(att.getAudioTime()) + ".mp3";
                    }
                    files.add(new FileInput(name, name, file));
                }
            }
        }
        return this;
    }

    @Override
    public PostFormBuilder params(Map<String, String> params)
    {
        // Keeps the caller's map itself, so later addParams calls change it.
        this.params = params;
        return this;
    }

    @Override
    public PostFormBuilder addParams(String key, String val)
    {
        if (this.params == null)
        {
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }

    private static class FileInput
    {
        /**
         * The form field name; the files methods make it equal to the file name.
         */
        final String key;
        final String filename;
        final File file;

        FileInput(String key, String filename, File file)
        {
            this.key = key;
            this.filename = filename;
            this.file = file;
        }
    }
}
