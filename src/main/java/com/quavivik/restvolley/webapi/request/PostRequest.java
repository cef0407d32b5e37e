package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.UUID;

/**
 * A POST request with a body.
 */
public class PostRequest extends BodyRequest<PostRequest> {

    public PostRequest(Context context) {
        super(context, Request.Method.POST);
    }

    /**
     * Makes the params the body as a multipart form: a File or InputStream param is a file part
     * (a stream named after its key), any other value a text part.
     */
    public PostRequest paramsToMultipartEntity() {
        String boundary = UUID.randomUUID().toString();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, Object> param : getUrlParams().entrySet()) {
                Object value = param.getValue();
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey() + "\"")
                        .getBytes(mCharset));
                if (value instanceof File || value instanceof InputStream) {
                    String fileName = value instanceof File ? ((File) value).getName() : param.getKey();
                    out.write(("; filename=\"" + fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                            .getBytes(mCharset));
                    InputStream in = value instanceof File ? new FileInputStream((File) value) : (InputStream) value;
                    try {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        in.close();
                    }
                } else {
                    out.write(("\r\n\r\n" + (value == null ? "" : value)).getBytes(mCharset));
                }
                out.write("\r\n".getBytes(mCharset));
            }
            out.write(("--" + boundary + "--\r\n").getBytes(mCharset));
        } catch (IOException e) {
            throw new IllegalArgumentException("unreadable param", e);
        }
        setContentType("multipart/form-data; boundary=" + boundary);
        return setBody(out.toByteArray());
    }
}
