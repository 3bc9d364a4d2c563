/*
 * Keeps one OkHttpClient behind a lazily created singleton and posts JSON through it
 * asynchronously. OkHttp's callbacks are turned into BaseCallback calls, made on OkHttp's worker
 * thread.
 */
package vstc.AVANCA.net.okhttp;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts JSON bodies with one shared OkHttp client.
 */
public class OkHttpHelper {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpHelper instance;
    private final OkHttpClient client = new OkHttpClient();

    /**
     * Synchronized so that two first calls on different threads cannot create two clients.
     */
    public static synchronized OkHttpHelper getInstance() {
        if (instance == null) {
            instance = new OkHttpHelper();
        }
        return instance;
    }

    /** Posts json to url in the background; the answer goes to callback. */
    public void post(String url, String json, final BaseCallback callback) {
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Passes on the request that failed along with its IOException.
                callback.onFailure(call.request(), e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Reads the whole body as text before calling back. The finally closes the
                    // response even when the callback throws, which releases its connection.
                    callback.onResponse(response.code(), response.body().string());
                } finally {
                    response.close();
                }
            }
        });
    }
}
