/*
 * Builds the whole multipart body in memory and streams it in 8 KiB chunks while reporting
 * progress. It then runs the reply through InternetRequest's parser and delivery like a normal
 * request, with no screen loading state.
 */
package com.renratro.easy_car.common.internet;

import android.graphics.Bitmap;

import com.renratro.easy_car.common.tools.JsonTools;
import com.renratro.easy_car.common.tools.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Uploads text fields and bitmaps as a multipart form on the caller's thread.
 */
public class HttpPost {
    /**
     * The boundary must not occur inside any part, text or JPEG bytes, or the server would split
     * the body there.
     */
    private static final String BOUNDARY = "----EasyCarFormBoundary7d91a3";
    private static final String LINE_END = "\r\n";
    private static final int CHUNK_BYTES = 8 * 1024;

    public interface UploadListener {
        void onProgressChange(int percent);
    }

    /**
     * Sends params as text parts and each bitmap as a JPEG part named by its key. Progress goes
     * from 0 to 100 as the bytes go out. The reply reaches the listener on the main thread under
     * url; on success an unparsed result is the stored image's name. A failed connection or a
     * non-2xx status is thrown.
     */
    public static void post(String url, Map<String, String> params, Map<String, Bitmap> files,
            UploadListener progress, RequestListener listener) throws IOException {
        // The body is built in memory first, so its length is known and progress is exact.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Map.Entry<String, String> param : params.entrySet()) {
            write(body, "--" + BOUNDARY + LINE_END
                    + "Content-Disposition: form-data; name=\"" + param.getKey() + "\"" + LINE_END
                    + "Content-Type: text/plain; charset=utf-8" + LINE_END + LINE_END
                    + param.getValue() + LINE_END);
        }
        for (Map.Entry<String, Bitmap> file : files.entrySet()) {
            String name = file.getKey();
            write(body, "--" + BOUNDARY + LINE_END
                    + "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + name + ".jpg\"" + LINE_END
                    + "Content-Type: image/jpeg" + LINE_END + LINE_END);
            file.getValue().compress(Bitmap.CompressFormat.JPEG, 90, body);
            write(body, LINE_END);
        }
        // The closing delimiter is always written, so the body is never empty and the progress
        // division is never by zero.
        write(body, "--" + BOUNDARY + "--" + LINE_END);
        byte[] bytes = body.toByteArray();

        HttpURLConnection connection = InternetRequest.open(url);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        // A fixed length lets the connection stream the bytes instead of buffering them again, so
        // progress follows what is actually written.
        connection.setFixedLengthStreamingMode(bytes.length);
        // Progress is reported on the caller's thread, not the main thread.
        progress.onProgressChange(0);
        OutputStream out = connection.getOutputStream();
        // Example: a 20000-byte body goes out as 8192, 8192 and 3616 bytes, reporting 40, 81 and
        // 100; the long product keeps sent * 100 from overflowing for bodies over about 21 MB.
        for (int sent = 0; sent < bytes.length; ) {
            int count = Math.min(CHUNK_BYTES, bytes.length - sent);
            out.write(bytes, sent, count);
            sent += count;
            progress.onProgressChange((int) (sent * 100L / bytes.length));
        }
        out.close();
        // A non-2xx status throws here, before parsing, so the listener is not called.
        String reply = InternetRequest.readReply(connection);

        InternetRequest request = InternetRequest.getInstance();
        RequestResponse response = new RequestResponse();
        // The image name is only filled in when the parser set success but no result object; a
        // result the parser set is kept.
        if (!request.parse(url, reply, response)
                && response.getType() == RequestResponse.ResultType.TYPE_SUCCESS) {
            response.setResult(imageName(reply));
        }
        request.deliver(url, response, listener, null);
    }

    /**
     * The stored image's name, in "advisorHeadPortraitPath" of the first element of "data".
     */
    private static String imageName(String reply) {
        try {
            // A missing data array or first element throws JSONException and yields null.
            return JsonTools.getString(new JSONObject(reply).getJSONArray("data").getJSONObject(0),
                    "advisorHeadPortraitPath");
        } catch (JSONException e) {
            MyLog.e(HttpPost.class, "no image name in the upload reply");
            return null;
        }
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
    }
}
