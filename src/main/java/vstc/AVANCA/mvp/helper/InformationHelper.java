/*
 * Fetches the details of one message by posting its id to the message-info endpoint, then turns
 * the reply into a list of MessageDetails for the listener. The listener receives null when the
 * request fails or the reply is not the expected JSON.
 */
package vstc.AVANCA.mvp.helper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.AVANCA.bean.results.MessageDetails;
import vstc.AVANCA.net.okhttp.HttpConstants;
import vstc.AVANCA.rx.HttpCallBack;
import vstc.AVANCA.rx.JsonBean;
import vstc.AVANCA.rx.RxHelper;
import vstc.AVANCA.rx.RxOnFinishListenner;
import vstc.AVANCA.utilss.LogTools;
import vstc.AVANCA.widgets.recordsliderview.utils.JSONUtils;

public class InformationHelper {
    public static void getData(int msgid,final RxOnFinishListenner<List<MessageDetails>> listenner){
        RxHelper.runPost(HttpConstants.MSG_NEWS_INFO, JSONUtils.getJson("messageid",msgid), new HttpCallBack() {
            @Override
            public void onFinish(JsonBean jsonBean) {
                JSONObject object = null;
                try {
                    object = new JSONObject(jsonBean.getJson());
                    List<MessageDetails> information=new ArrayList<>();

                    // 条目数，键从1开始编号
                    int jsonSize = object.getInt("number");
                    for (int i=0;i<jsonSize;i++) {
                        // Keys are the entry numbers as strings, so with number 3 the keys read
                        // are "1", "2" and "3". A missing key throws JSONException, which discards
                        // every entry parsed so far.
                        String json=object.getJSONObject(""+(i + 1)).toString();
                        LogTools.print("object.getJSONObject(key.get(i)).toString()="+json);
                        information.add(new Gson().fromJson(json,MessageDetails.class));
                    }

                    listenner.onFinish(information);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listenner.onFinish(null);
                }
            }

            @Override
            public void onError(JsonBean jsonBean) {
                listenner.onFinish(null);
            }
        });

    }
}
