package vstc.AVANCA.net.okhttp;

import okhttp3.Request;

/**
 * Answer of an OkHttpHelper request, called on OkHttp's worker thread.
 */
public abstract class BaseCallback {
    /** No answer came (connection or I/O failure). */
    public abstract void onFailure(Request request, Exception e);

    /** The server answered, with any status code. */
    public abstract void onResponse(int code, String json);
}
