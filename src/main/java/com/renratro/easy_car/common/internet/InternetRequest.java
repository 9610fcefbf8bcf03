/*
 * Holds a singleton that validates, sends and parses JSON requests. startRequest checks data
 * through the validator, runs send() on a cached pool of daemon threads, turns the reply into a
 * RequestResponse with parse(), and posts it to the listener with deliver(). open, readReply,
 * parse and deliver are package-visible, so HttpPost reuses the same connection settings, parsing
 * and main-thread delivery. Images go through a separate Volley queue built on first use of
 * gerImageLoader().
 */
package com.renratro.easy_car.common.internet;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.renratro.easy_car.common.activity.AllBaseActivity;
import com.renratro.easy_car.common.tools.MyLog;
import com.renratro.easy_car.service4s.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Sends requests to the server on background threads and hands the parsed answers to the
 * listeners on the main thread. init() must run first (AppApplication does it).
 */
public class InternetRequest {
    private static final int TIMEOUT_MS = 10000;
    private static final int IMAGE_CACHE_BYTES = 8 * 1024 * 1024;
    /**
     * Created eagerly; the parser, validator, context and handler stay null until init().
     */
    private static final InternetRequest INSTANCE = new InternetRequest();

    // Daemon threads, so an idle pool never keeps the process alive.
    private final Executor mExecutor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "InternetRequest");
        thread.setDaemon(true);
        return thread;
    });
    private Context mContext;
    private ResponseParserInterface mParser;
    private DataValidateInterface mValidater;
    private Handler mHandler;
    private ImageLoader mImageLoader;

    public static InternetRequest getInstance() {
        return INSTANCE;
    }

    public void init(Context context, ResponseParserInterface parser, DataValidateInterface validater) {
        mContext = context;
        // Dropping the loader makes the next gerImageLoader() build a fresh queue and cache.
        mImageLoader = null;
        mParser = parser;
        mValidater = validater;
        // Bound to the main looper whichever thread calls init, so deliver() always reaches the UI
        // thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void startRequest(int method, String url, JSONObject data, RequestListener listener) {
        startRequest(method, url, data, listener, null);
    }

    /**
     * Method is Volley's Request.Method: GET puts the fields of data into the query, POST sends data
     * as a JSON body. A failed local check goes to the listener at once and nothing is sent. With a
     * screen, the screen shows its loading state until the answer is in.
     */
    public void startRequest(final int method, final String url, final JSONObject data,
            final RequestListener listener, final AllBaseActivity screen) {
        // The check runs on the calling thread with a fresh response; a validator that sets
        // nothing leaves the type null, which lets the request proceed.
        RequestResponse check = new RequestResponse();
        mValidater.requestDatCheck(url, data, check);
        if (check.getType() == RequestResponse.ResultType.TYPE_LOCAL_CHECK_ERROR) {
            // A failed check is answered synchronously on the calling thread rather than posted,
            // and no loading state is shown.
            listener.onResponse(url, check);
            return;
        }

        if (screen != null) {
            // Called on the calling thread, so startRequest with a screen must run on the main
            // thread.
            screen.showLoadingUi();
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A failed send leaves reply null, which parse() turns into TYPE_ERROR with the
                // internet error text; the listener is still called.
                String reply = null;
                try {
                    reply = send(method, url, data);
                } catch (IOException e) {
                    MyLog.e(InternetRequest.this, "request failed: " + url + " " + e);
                }
                RequestResponse response = new RequestResponse();
                parse(url, reply, response);
                deliver(url, response, listener, screen);
            }
        });
    }

    /**
     * The Volley image loader every NetworkImageView loads through, with a memory cache.
     */
    public ImageLoader gerImageLoader() {
        if (mImageLoader == null) {
            // Cache size is counted in bytes through sizeOf: 8 MiB holds two 1024x1024 ARGB_8888
            // bitmaps of 4 MiB each.
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(IMAGE_CACHE_BYTES) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
            // Built by hand: Volley.newRequestQueue links the Apache HTTP client, which API 35 lacks.
            RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            queue.start();
            mImageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }

    private String send(int method, String url, JSONObject data) throws IOException {
        if (method == Request.Method.GET && data != null) {
            StringBuilder query = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                query.append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(data.optString(key), "UTF-8"));
                if (keys.hasNext()) {
                    query.append('&');
                }
            }
            url = query.toString();
        }

        HttpURLConnection connection = open(url);
        if (method == Request.Method.POST) {
            // A POST without data still sends an empty JSON object, {}.
            byte[] body = (data == null ? "{}" : data.toString()).getBytes(StandardCharsets.UTF_8);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The body length is known, so it is streamed with a Content-Length instead of being
            // buffered by the connection.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
        }
        return readReply(connection);
    }

    /**
     * Both timeouts are 10 seconds; a timeout surfaces as an IOException from the connect or the
     * read.
     */
    static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        return connection;
    }

    /**
     * Reads the reply body as UTF-8. A status outside 2xx is an IOException.
     */
    static String readReply(HttpURLConnection connection) throws IOException {
        try {
            int code = connection.getResponseCode();
            // Integer division picks the status class: 200 and 204 give 2 and pass, 304 gives 3
            // and throws.
            if (code / 100 != 2) {
                throw new IOException("HTTP status " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int read;
            while ((read = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
            }
            in.close();
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Runs on success and on the status exception alike, so the connection is always
            // released.
            connection.disconnect();
        }
    }

    /**
     * Fills the response from the reply text through the parser and returns the parser's answer
     * (false: no result object was set). A missing or unreadable reply becomes TYPE_ERROR with
     * the internet error text.
     */
    boolean parse(String url, String reply, RequestResponse response) {
        if (reply != null) {
            try {
                // A JSONException from the parser itself is caught below too, and the error fields
                // then overwrite whatever it had set.
                return mParser.parseResponse(url, new JSONObject(reply), response);
            } catch (JSONException e) {
                MyLog.e(this, "unreadable reply from " + url + ": " + e.getMessage());
            }
        }
        response.setType(RequestResponse.ResultType.TYPE_ERROR);
        response.setResponseText(mContext.getString(R.string.internet_error));
        // Clearing the result means a half-filled response never reaches the listener with a stale
        // object.
        response.setResult(null);
        return false;
    }

    /**
     * Calls the listener on the main thread, after ending the screen's loading state.
     */
    void deliver(final String url, final RequestResponse response, final RequestListener listener,
            final AllBaseActivity screen) {
        // The loading state ends before the listener runs, so a follow-up request that the
        // listener starts with the same screen shows its dialog again rather than having it
        // dismissed.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (screen != null) {
                    screen.dismissUi();
                }
                listener.onResponse(url, response);
            }
        });
    }
}
