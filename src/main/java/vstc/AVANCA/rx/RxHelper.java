package vstc.AVANCA.rx;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Response;
import vstc.AVANCA.net.okhttp.OkHttpHelper;

/**
 * Runs a JSON post in the background and reports it on the worker thread.
 */
public class RxHelper {
    public static void runPost(String url, String json, final HttpCallBack callBack) {
        okhttp3.Request request = new okhttp3.Request.Builder().url(url)
                .post(RequestBody.create(OkHttpHelper.JSON, json)).build();
        OkHttpHelper.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onError(new JsonBean(-1, String.valueOf(e)));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JsonBean bean;
                try {
                    bean = new JsonBean(response.code(), response.body().string());
                } finally {
                    response.close();
                }
                if (bean.getCode() == 200) {
                    callBack.onFinish(bean);
                } else {
                    callBack.onError(bean);
                }
            }
        });
    }
}
