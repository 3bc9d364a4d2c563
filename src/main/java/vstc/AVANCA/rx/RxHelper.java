/*
 * Wraps OkHttpHelper.post and sorts its answer into HttpCallBack's two outcomes, both called on
 * OkHttp's worker thread.
 */
package vstc.AVANCA.rx;

import okhttp3.Request;
import vstc.AVANCA.net.okhttp.BaseCallback;
import vstc.AVANCA.net.okhttp.OkHttpHelper;

/**
 * Runs a JSON post in the background and reports it on the worker thread.
 */
public class RxHelper {
    public static void runPost(String url, String json, final HttpCallBack callBack) {
        OkHttpHelper.getInstance().post(url, json, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                // No answer came, so the code is -1 and the exception text stands in for the body.
                callBack.onError(new JsonBean(-1, String.valueOf(e)));
            }

            @Override
            public void onResponse(int code, String json) {
                JsonBean bean = new JsonBean(code, json);
                // Only exactly 200 counts as success; a 201 or 204 goes to onError.
                if (code == 200) {
                    callBack.onFinish(bean);
                } else {
                    callBack.onError(bean);
                }
            }
        });
    }
}
