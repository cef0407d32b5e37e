package app.core;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Uploads a recorded audio file to the given URL as the "file" part of a multipart POST. The
 * answer is the usual envelope ("code" 0 for success) whose data holds the file's "url", which
 * onSuccess receives; onProgress hears the bytes sent once the file is out. Downloads an audio URL
 * into a local file the same way round: done, progress in percent, the failure's message.
 */
public final class AudioUploadManager {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private AudioUploadManager() {
    }

    public static void upload(String url, String filePath, final Function1<String, Unit> onSuccess,
                              final Function1<Long, Unit> onProgress, final Function0<Unit> onFail) {
        final File file = new File(filePath);
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("audio/mp4"), file))
                .build();
        Request request = new Request.Builder()
                .url(url)
                .header("access_token", RemoteHelper.companion.getAccessToken())
                .post(body)
                .build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onFail.invoke();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JsonObject envelope = new JsonParser().parse(response.body().string()).getAsJsonObject();
                    if (envelope.get("code").getAsInt() != 0) {
                        onFail.invoke();
                        return;
                    }
                    onProgress.invoke(file.length());
                    onSuccess.invoke(envelope.getAsJsonObject("data").get("url").getAsString());
                } catch (RuntimeException e) {
                    onFail.invoke();
                }
            }
        });
    }

    public static void download(String url, final String localPath, final Function0<Unit> onSuccess,
                                final Function1<Long, Unit> onProgress, final Function1<String, Unit> onFail) {
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onFail.invoke(e.getMessage() == null ? "" : e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    if (body != null) {
                        body.close();
                    }
                    onFail.invoke("" + response.code());
                    return;
                }
                long total = body.contentLength();
                File temp = new File(localPath + ".download");
                long written = 0;
                try (InputStream input = body.byteStream(); OutputStream output = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    for (int read = input.read(buffer); read >= 0; read = input.read(buffer)) {
                        output.write(buffer, 0, read);
                        written += read;
                        if (total > 0) {
                            onProgress.invoke(written * 100 / total);
                        }
                    }
                } catch (IOException e) {
                    onFail.invoke(e.getMessage() == null ? "" : e.getMessage());
                    return;
                }
                if (total <= 0) {
                    onProgress.invoke(100L);
                }
                temp.renameTo(new File(localPath));
                onSuccess.invoke();
            }
        });
    }
}
