/*
 * Builds a multipart form POST: params become text fields, skipping null values, and then each
 * file is added under its map key. Each file carries its own name and a content type guessed from
 * that name. Params come before files, each in its map's iteration order.
 */
package com.tsy.sdk.myokhttp.builder;

import com.tsy.sdk.myokhttp.MyOkHttp;

import java.io.File;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST as multipart/form-data: each param as a field, each file as a file part under its key.
 */
public class UploadBuilder extends OkHttpRequestBuilderHasParam<UploadBuilder> {

    /**
     * Keyed by form field name; null means no file parts.
     */
    private Map<String, File> mFiles;

    public UploadBuilder(MyOkHttp myOkHttp) {
        super(myOkHttp);
    }

    public UploadBuilder files(Map<String, File> files) {
        mFiles = files;
        return this;
    }

    @Override
    protected Request buildRequest() {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (mParams != null) {
            for (Map.Entry<String, String> param : mParams.entrySet()) {
                if (param.getValue() == null) {
                    continue;
                }
                body.addFormDataPart(param.getKey(), param.getValue());
            }
        }
        if (mFiles != null) {
            for (Map.Entry<String, File> file : mFiles.entrySet()) {
                // Only the last part of the path is sent as the filename.
                String name = file.getValue().getName();
                body.addFormDataPart(file.getKey(), name,
                        RequestBody.create(MediaType.parse(guessMimeType(name)), file.getValue()));
            }
        }
        return new Request.Builder().url(mUrl).post(body.build()).build();
    }

    private static String guessMimeType(String name) {
        // Looks the type up by extension, e.g. "photo.jpg" gives "image/jpeg"; an unknown
        // extension gives null, which falls back to application/octet-stream.
        String type = URLConnection.getFileNameMap().getContentTypeFor(name);
        return type == null ? "application/octet-stream" : type;
    }
}
