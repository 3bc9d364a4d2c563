/*
 * Registers this app's push-service token with the backend and decides whether an incoming push
 * should be shown. A single lazily built instance holds a CommonPush record that all methods
 * share: the active push type (0 to 3), the last token received and a flag saying whether the
 * token was committed. The four *Commit methods accept a token for their own type and post it once
 * a login auth key exists. commitPush runs after login, and any failure hands off to pushHandler,
 * which loops every 2000 ms until the commit flag turns true. exitPush clears the stored token,
 * and the check/choice methods combine foreground state with the push's uid and event code.
 */
package vstc.AVANCA.push.console;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import vstc.AVANCA.BaseApplication;
import vstc.AVANCA.activity.BLoginByVstarcam;
import vstc.AVANCA.activity.BLoginByVstarcamActivity;
import vstc.AVANCA.activity.BSplashActivity;
import vstc.AVANCA.activity.BStartActivity;
import vstc.AVANCA.client.R;
import vstc.AVANCA.data.LoginData;
import vstc.AVANCA.net.okhttp.BaseCallback;
import vstc.AVANCA.net.okhttp.OkHttpHelper;
import vstc.AVANCA.net.okhttp.ParamsForm;
import vstc.AVANCA.push.configuration.ConfigurationManager;
import vstc.AVANCA.push.configuration.ConfigurationPara;
import vstc.AVANCA.push.data.PushTools;
import vstc.AVANCA.rx.HttpCallBack;
import vstc.AVANCA.rx.JsonBean;
import vstc.AVANCA.rx.RxHelper;
import vstc.AVANCA.utils.MySharedPreferenceUtil;
import vstc.AVANCA.utilss.LogTools;
import vstc.AVANCA.widgets.recordsliderview.utils.JSONUtils;

/**
 * 此用来管理推送各个模块
 */
public class PushConsoleManager {
    /**
     * Base address for the country lookup in locateCityName, which appends the public IP to it. It
     * can be overridden through a JVM system property and falls back to the built-in default.
     */
    private final String sGetAddrUrl = System.getProperty("vstc.country.url", "http://ip-api.com/json/");
    /**
     * Single endpoint that every token commit posts to. The four *Commit methods, the commitPush
     * branches and the retry loop in pushHandler all use it, whatever the push type; only the
     * parameter builder differs per type.
     */
    private final String sGetuiTokenUrl = System.getProperty("vstc.push.token.url", "https://api.pushhost.example/push/token");
    /**
     * volatile is what makes the double-checked locking in getInstance hold. Without it another
     * thread could see a non-null reference before the constructor's writes to mCommonPush and
     * mMiPush were visible.
     */
    private static volatile PushConsoleManager instance = null;
    /**
     * Shared mutable push state read and written from the caller's thread, the commit threads, the
     * HTTP callbacks and the retry thread. Its commit flag is what ends the retry loop.
     */
    public CommonPush mCommonPush = null;
    public MiPush mMiPush = null;
    /**
     * Reset to 3 each time pushHandler handles a retry message.
     */
    private int timeCnt = 3;

    /**
     * Private so that getInstance is the only way to build the object. It creates the two nested
     * state holders that the rest of the class reads through the instance.
     */
    private PushConsoleManager() {
        mCommonPush = new CommonPush();
        mMiPush = new MiPush();
    }

    /**
     * The outer null check skips locking once the instance exists. The inner check, made under the
     * class lock, stops two threads that both saw null from each building an instance.
     */
    public static PushConsoleManager getInstance() {
        if (instance == null) {
            synchronized (PushConsoleManager.class) {
                if (instance == null) {
                    instance = new PushConsoleManager();
                }
            }
        }
        return instance;
    }


    /**
     * Entry point for a type 0 token. A non-empty token is cached in mCommonPush and, if not yet
     * committed, posted on a new thread. An empty or null token marks the commit as not done and
     * asks mGeConfig for a token again. Calls made while the active push type is not 0 are ignored
     * entirely.
     */
    public void getuiCommit(Context mContext, String token) {
        if (mCommonPush.getPushType() == 0) {
            if (token != null && !token.isEmpty()) {
                mCommonPush.saveToken(token);
                LogTools.saveLog("push_debug", "Console : getui service receive and commit token status=" + mCommonPush.getCommitStatus());
                // The token is cached even when it is already committed. That way a later token
                // update still lands in mCommonPush, but no second post is made while the flag
                // stays true.
                if (!mCommonPush.getCommitStatus()) {
                    // The post and the preference reads run off the caller's thread. The caller's
                    // Context is captured by the Runnable and by the callback inside it, and is
                    // used again when the response arrives.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // Nothing is posted before login has set an auth key, whether the key
                            // is null or still "-1". The token stays cached in mCommonPush, so
                            // commitPush or the retry loop can send it after login.
                            if (LoginData.LOGIN_SUCESS_AUTHKEY_NEW != null && !LoginData.LOGIN_SUCESS_AUTHKEY_NEW.equals("-1")) {
                                //推送token未提交
                                String sUserName = MySharedPreferenceUtil.getString(mContext, "userid", "");
                                String sBrandName = "AVANCA";
                                String tParams = ParamsForm.setPushGTTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, sUserName, sBrandName, token);
                                LogTools.saveLog("push_debug", "Console : getui service receive and commit token token=" + token);
                                LogTools.saveLog("push_debug", "Console : getui service receive and commit token tParams=" + tParams);
                                // Only a 200 answer counts as committed. Any other code, like
                                // onFailure where no response arrived, leaves the status false.
                                OkHttpHelper.getInstance().post(sGetuiTokenUrl, tParams, new BaseCallback() {
                                    @Override
                                    public void onFailure(Request request, Exception e) {
                                        LogTools.saveLog("push_debug", "Console : getui service receive and commit token http onFailure request=" + request);
                                        mCommonPush.setCommitStatus(false);
                                    }

                                    @Override
                                    public void onResponse(int code, String json) {
                                        LogTools.saveLog("push_debug", "Console : getui service receive and commit token http onResponse code=" + code + ", json=" + json);
                                        if (code != HttpURLConnection.HTTP_OK) {
                                            onFailure(null, null);
                                            return;
                                        }
                                        // The token is persisted and the type recorded only on a
                                        // 200 response. The flag is set between those two writes,
                                        // so the retry loop stops on its next check.
                                        MySharedPreferenceUtil.saveGTToken(mContext, token);
                                        mCommonPush.setCommitStatus(true);
                                        MySharedPreferenceUtil.savePushType(mContext, 0);
                                    }
                                });
                            }
                        }}).start();
                }
            } else {
                // Clearing the flag lets commitPush or pushHandler keep retrying. The getToken
                // call asks the service for a token again, and its return value is discarded here.
                mCommonPush.setCommitStatus(false);
                try {
                    LogTools.saveLog("push_debug", "Console : getui service receive and commit token error!!!!!!!!!!!!!!!");
                    // Each ConfigurationPara is built with the same type number that this method
                    // guards on, so that ConfigurationManager acts on the matching service.
                    ConfigurationPara pushPara = new ConfigurationPara(0);
                    ConfigurationManager.getInstance().mGeConfig.getToken(mContext, pushPara);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same flow as getuiCommit but for push type 2, with the type-2 parameter builder and
     * preference key. Unlike types 0 and 1, the later commit paths do not read a type 2 token from
     * a config object; they read the value this method caches with saveToken.
     */
    public void huatuiCommit(Context mContext, String token) {
        if (mCommonPush.getPushType() == 2) {
            if (token != null && !token.isEmpty()) {
                mCommonPush.saveToken(token);
                LogTools.saveLog("push_debug", "Console : huawei service receive and commit token status=" + mCommonPush.getCommitStatus());
                if (!mCommonPush.getCommitStatus()) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            if (LoginData.LOGIN_SUCESS_AUTHKEY_NEW != null && !LoginData.LOGIN_SUCESS_AUTHKEY_NEW.equals("-1")) {
                                //推送token未提交
                                String sUserName = MySharedPreferenceUtil.getString(mContext, "userid", "");
                                String sBrandName = "AVANCA";
                                String tParams = ParamsForm.setPushHuaWeiTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, sUserName, sBrandName, token);
                                LogTools.saveLog("push_debug", "Console : huawei service receive and commit token token=" + token);
                                LogTools.saveLog("push_debug", "Console : huawei service receive and commit token tParams=" + tParams);
                                OkHttpHelper.getInstance().post(sGetuiTokenUrl, tParams, new BaseCallback() {
                                    @Override
                                    public void onFailure(Request request, Exception e) {
                                        LogTools.saveLog("push_debug", "huawei service receive and commit token http onFailure request=" + request);
                                        mCommonPush.setCommitStatus(false);
                                    }

                                    @Override
                                    public void onResponse(int code, String json) {
                                        LogTools.saveLog("push_debug", "Console : huawei service receive and commit token http onResponse code=" + code + ", json=" + json);
                                        if (code != HttpURLConnection.HTTP_OK) {
                                            onFailure(null, null);
                                            return;
                                        }
                                        MySharedPreferenceUtil.saveHuaWeiToken(mContext, token);
                                        mCommonPush.setCommitStatus(true);
                                        MySharedPreferenceUtil.savePushType(mContext, 2);
                                    }
                                });
                            }
                        }}).start();
                }
            } else {
                mCommonPush.setCommitStatus(false);
                try {
                    LogTools.saveLog("push_debug", "Console : huawei service receive and commit token error!!!!!!!!!!!!!!!");
                    ConfigurationPara pushPara = new ConfigurationPara(2);
                    // Both the synchronous and the asynchronous token requests are issued. Any
                    // token either one yields is expected to come back through this method, which
                    // then caches and commits it.
                    ConfigurationManager.getInstance().mHuaweiConfig.getTokenSync(mContext, pushPara);
                    ConfigurationManager.getInstance().mHuaweiConfig.getTokenAsyn(mContext, pushPara);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same flow as getuiCommit but for push type 1. On an empty token it asks mMiConfig for the
     * token again.
     */
    public void mituiCommit(Context mContext, String token) {
        if (mCommonPush.getPushType() == 1) {
            if (token != null && !token.isEmpty()) {
                mCommonPush.saveToken(token);
                LogTools.saveLog("push_debug", "Console : mi service receive and commit token status=" + mCommonPush.getCommitStatus());
                if (!mCommonPush.getCommitStatus()) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            if (LoginData.LOGIN_SUCESS_AUTHKEY_NEW != null && !LoginData.LOGIN_SUCESS_AUTHKEY_NEW.equals("-1")) {
                                //推送token未提交
                                String sUserName = MySharedPreferenceUtil.getString(mContext, "userid", "");
                                String sBrandName = "AVANCA";
                                String tParams = ParamsForm.setPushXiaoMiTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, sUserName, sBrandName, token);
                                LogTools.saveLog("push_debug", "Console : mi service receive and commit token token=" + token);
                                LogTools.saveLog("push_debug", "Console : mi service receive and commit token tParams=" + tParams);
                                OkHttpHelper.getInstance().post(sGetuiTokenUrl, tParams, new BaseCallback() {
                                    @Override
                                    public void onFailure(Request request, Exception e) {
                                        LogTools.saveLog("push_debug", "Console : mi service receive and commit token http onFailure request=" + request);
                                        mCommonPush.setCommitStatus(false);
                                    }

                                    @Override
                                    public void onResponse(int code, String json) {
                                        LogTools.saveLog("push_debug", "Console : mi service receive and commit token http onResponse code=" + code + ", json=" + json);
                                        if (code != HttpURLConnection.HTTP_OK) {
                                            onFailure(null, null);
                                            return;
                                        }
                                        MySharedPreferenceUtil.saveXiaoMiToken(mContext, token);
                                        mCommonPush.setCommitStatus(true);
                                        MySharedPreferenceUtil.savePushType(mContext, 1);
                                    }
                                });
                            }
                        }}).start();
                }
            } else {
                mCommonPush.setCommitStatus(false);
                try {
                    LogTools.saveLog("push_debug", "Console : mi service receive and commit token error!!!!!!!!!!!!!!!");
                    ConfigurationPara pushPara = new ConfigurationPara(1);
                    ConfigurationManager.getInstance().mMiConfig.getToken(mContext, pushPara);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same guard-cache-post flow for push type 3, except that the post goes through RxHelper
     * instead of OkHttpHelper. In that callback pair, onFinish is treated as success with no
     * status-code check.
     */
    public void googletuiCommit(Context mContext, String token) {
        if (mCommonPush.getPushType() == 3) {
            if (token != null && !token.isEmpty()) {
                mCommonPush.saveToken(token);
                LogTools.saveLog("push_debug", "Console : google service receive and commit token status=" + mCommonPush.getCommitStatus());
                if (!mCommonPush.getCommitStatus()) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            if (LoginData.LOGIN_SUCESS_AUTHKEY_NEW != null && !LoginData.LOGIN_SUCESS_AUTHKEY_NEW.equals("-1")) {
                                //推送token未提交
                                String sUserName = MySharedPreferenceUtil.getString(mContext, "userid", "");
                                String sBrandName = "AVANCA";
                                String tParams = ParamsForm.setGooglePushGTTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, sUserName, sBrandName, token);
                                LogTools.saveLog("push_debug", "Console : google service receive and commit token token=" + token);
                                LogTools.saveLog("push_debug", "Console : google service receive and commit token tParams=" + tParams);

                                // A success persists the token, sets the commit flag and records
                                // type 3, in the same order as the other commit paths.
                                RxHelper.runPost(sGetuiTokenUrl, tParams, new HttpCallBack() {
                                    @Override
                                    public void onFinish(JsonBean bean) {
                                        LogTools.saveLog("push_debug", "Console : google service receive and commit token http onFinish bean=" + bean);
                                        MySharedPreferenceUtil.saveGoogleToken(mContext, token);
                                        mCommonPush.setCommitStatus(true);
                                        MySharedPreferenceUtil.savePushType(mContext, 3);
                                    }

                                    @Override
                                    public void onError(JsonBean bean) {
                                        LogTools.saveLog("push_debug", "Console : google service receive and commit token http onError bean=" + bean);
                                    }

                                });

                            }
                        }}).start();
                }
            } else {
                mCommonPush.setCommitStatus(false);
                try {
                    LogTools.saveLog("push_debug", "Console : google service receive and commit token error!!!!!!!!!!!!!!!");
                    FirebaseInstanceId.getInstance().getToken();//获取token，子线程出现 第一次获取为空，需再次获取
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * token未提交成功时，每隔2s重新读取并提交，直到提交成功
     */
    private final int PUSH_AGAIN = 1;
    /**
     * Runs on the main looper so that messages can be sent from any thread. Each PUSH_AGAIN
     * message starts a new background thread that keeps re-reading and re-posting the token for
     * the current push type until the commit flag turns true.
     */
    private Handler pushHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PUSH_AGAIN) {
                // The user id travels in the message Bundle under "userid", as filled in by
                // commitPush, because this code has no other copy of it.
                final String userid = msg.getData().getString("userid");
                timeCnt = 3;
                // The application-wide Context is taken here because the message carries only the
                // user id and no Context.
                final Context mContext = BaseApplication.getContext();

                new Thread() {
                    public void run() {
                        super.run();
                        // Exits only when some success callback sets the commit flag. Every
                        // failure callback sets it back to false, so the next pass tries again
                        // after the sleep.
                        while (!mCommonPush.getCommitStatus()) {
                            // The push type is re-read on every pass. A change made by commitPush,
                            // such as type 3 being switched to 0, takes effect on the next
                            // iteration.
                            if (mCommonPush.getPushType() == 0) {
                                final ConfigurationPara pushPara = new ConfigurationPara(0);
                                final String getu_token = ConfigurationManager.getInstance().mGeConfig.getToken(mContext, pushPara);
                                LogTools.saveLog("push_debug", "Console pushHandler getui getu_token="
                                        + getu_token);
                                // "0" is the value exitPush stores for a cleared token, so it
                                // counts as no token here, as null does. In both cases this pass
                                // posts nothing and only sleeps.
                                if (getu_token != null && !"0".equals(getu_token)) {
                                    String sBrandName = "AVANCA";
                                    String tParams = ParamsForm.setPushGTTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, sBrandName, getu_token);
                                    LogTools.saveLog("push_debug", "Console pushHandler getui tParams="
                                            + tParams);
                                    OkHttpHelper.getInstance().post(
                                            sGetuiTokenUrl, tParams, new BaseCallback() {
                                                @Override
                                                public void onFailure(Request request, Exception e) {
                                                    LogTools.saveLog("push_debug", "Console pushHandler getui http onFailure request=" + request);
                                                    mCommonPush.setCommitStatus(false);
                                                }

                                                @Override
                                                public void onResponse(int code, String json) {
                                                    LogTools.saveLog("push_debug", "Console pushHandler getui http onResponse code=" + code + ", json=" + json);
                                                    if (code != HttpURLConnection.HTTP_OK) {
                                                        onFailure(null, null);
                                                        return;
                                                    }
                                                    MySharedPreferenceUtil.saveGTToken(mContext, getu_token);
                                                    mCommonPush.setCommitStatus(true);
                                                    MySharedPreferenceUtil.savePushType(mContext, 0);
                                                }
                                            });

                                }
                            } else if (mCommonPush.getPushType() == 1) {
                                final ConfigurationPara pushPara = new ConfigurationPara(1);
                                final String mitui_token = ConfigurationManager.getInstance().
                                        mMiConfig.getToken(mContext, pushPara);
                                LogTools.saveLog("push_debug", "Console pushHandler mitui mitui_token="
                                        + mitui_token);
                                if (mitui_token != null && !"0".equals(mitui_token)) {
                                    String sBrandName = "AVANCA";
                                    String tParams = ParamsForm.setPushXiaoMiTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, sBrandName, mitui_token);
                                    LogTools.saveLog("push_debug", "Console pushHandler mitui tParams="
                                            + tParams);
                                    OkHttpHelper.getInstance().post(
                                            sGetuiTokenUrl, tParams, new BaseCallback() {
                                                @Override
                                                public void onFailure(Request request, Exception e) {
                                                    LogTools.saveLog("push_debug", "Console pushHandler mitui http onFailure request=" + request);
                                                    mCommonPush.setCommitStatus(false);
                                                }

                                                @Override
                                                public void onResponse(int code, String json) {
                                                    LogTools.saveLog("push_debug", "Console pushHandler mitui http onResponse code=" + code + ", json=" + json);
                                                    if (code != HttpURLConnection.HTTP_OK) {
                                                        onFailure(null, null);
                                                        return;
                                                    }
                                                    MySharedPreferenceUtil.saveXiaoMiToken(mContext, mitui_token);
                                                    mCommonPush.setCommitStatus(true);
                                                    MySharedPreferenceUtil.savePushType(mContext, 1);
                                                }
                                            });
                                }
                            } else if (mCommonPush.getPushType() == 2) {
                                // For type 2 the token comes from the mCommonPush cache, filled by
                                // huatuiCommit, rather than from a config object. This loop can
                                // only commit after a type 2 token has reached huatuiCommit.
                                final String huatui_token = mCommonPush.getToken();
                                LogTools.saveLog("push_debug", "Console pushHandler huatui huatui_token="
                                        + huatui_token);
                                if (huatui_token != null && !"0".equals(huatui_token)) {
                                    String sBrandName = "AVANCA";
                                    String tParams = ParamsForm.setPushHuaWeiTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, sBrandName, huatui_token);
                                    LogTools.saveLog("push_debug", "Console pushHandler huatui tParams="
                                            + tParams);
                                    OkHttpHelper.getInstance().post(
                                            sGetuiTokenUrl, tParams, new BaseCallback() {
                                                @Override
                                                public void onFailure(Request request, Exception e) {
                                                    LogTools.saveLog("push_debug", "Console pushHandler huatui http onFailure request=" + request);
                                                    mCommonPush.setCommitStatus(false);
                                                }

                                                @Override
                                                public void onResponse(int code, String json) {
                                                    LogTools.saveLog("push_debug", "Console pushHandler huatui http onResponse code=" + code + ", json=" + json);
                                                    if (code != HttpURLConnection.HTTP_OK) {
                                                        onFailure(null, null);
                                                        return;
                                                    }
                                                    MySharedPreferenceUtil.saveHuaWeiToken(mContext, huatui_token);
                                                    mCommonPush.setCommitStatus(true);
                                                    MySharedPreferenceUtil.savePushType(mContext, 2);
                                                }
                                            });
                                }
                            }else if(mCommonPush.getPushType() == 3){
                                String googleToken = FirebaseInstanceId.getInstance().getToken();
                                LogTools.saveLog("push_debug", "Console pushHandler googletui googleToken="
                                        + googleToken);
                                // The Firebase token is checked only for null, not for the "0"
                                // sentinel used by the other types. A null result means the pass
                                // just sleeps and asks again.
                                if(googleToken != null) {
                                    String sBrandName = "AVANCA";
                                    String tParams = ParamsForm.setGooglePushGTTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, sBrandName, googleToken);
                                    LogTools.saveLog("push_debug", "Console pushHandler googletui tParams="
                                            + tParams);
                                    RxHelper.runPost(sGetuiTokenUrl, tParams, new HttpCallBack() {
                                        @Override
                                        public void onFinish(JsonBean bean) {
                                            LogTools.saveLog("push_debug", "Console pushHandler googletui http onFinish bean=" + bean);
                                            MySharedPreferenceUtil.saveGoogleToken(mContext, googleToken);
                                            mCommonPush.setCommitStatus(true);
                                            MySharedPreferenceUtil.savePushType(mContext, 3);
                                        }

                                        @Override
                                        public void onError(JsonBean bean) {
                                            LogTools.saveLog("push_debug", "Console pushHandler googletui http onError bean=" + bean);
                                            mCommonPush.setCommitStatus(false);
                                        }
                                    });
                                }
                            }

                            try {
                                // The 2000 ms pause sets the retry interval. Without it the loop
                                // would spin and post continuously while the flag stays false.
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                }.start();

            }
        }
    };


    /**
     * Called with the logged-in user id to commit the current push type's token in the background.
     * For types 0 and 1, a missing token or a failed post sends PUSH_AGAIN so that pushHandler
     * takes over. For type 2, a missing token triggers a token request instead. Type 3 first picks
     * between types 3 and 0 by country, then always hands off to the retry loop.
     */
    public void commitPush(String userid) {
        Context mContext = BaseApplication.getContext();

        new Thread(new Runnable() {

            @Override
            public void run() {
                LogTools.saveLog("push_debug", "Console login run......");
                if (mCommonPush.getPushType() == 0) {
                    final ConfigurationPara pushPara = new ConfigurationPara(0);
                    final String getu_token = ConfigurationManager.getInstance().mGeConfig.getToken(mContext, pushPara);
                    LogTools.saveLog("push_debug", "Console login getui getu_token="
                            + getu_token);
                    // A null token or the "0" sentinel skips the post and goes straight to the
                    // retry path in the else branch.
                    if (getu_token != null && !"0".equals(getu_token)) {
                        String sBrandName = "AVANCA";
                        String tParams = ParamsForm.setPushGTTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, sBrandName, getu_token);
                        LogTools.saveLog("push_debug", "Console login getui tParams=" + tParams);
                        OkHttpHelper.getInstance().post(sGetuiTokenUrl, tParams, new BaseCallback() {
                            @Override
                            public void onFailure(Request request, Exception e) {
                                LogTools.saveLog("push_debug", "Console login getui http onFailure request=" + request);
                                mCommonPush.setCommitStatus(false);
								/* 推送失败，启动重新推送 */
                                Message msg = new Message();
                                Bundle tBundle = new Bundle();
                                tBundle.putString("userid", userid);
                                msg.setData(tBundle);
                                msg.what = PUSH_AGAIN;
                                pushHandler.sendMessage(msg);
                            }

                            @Override
                            public void onResponse(int code, String json) {
                                LogTools.saveLog("push_debug", "Console login getui http onResponse code=" + code + ", json=" + json);
                                if (code != HttpURLConnection.HTTP_OK) {
                                    onFailure(null, null);
                                    return;
                                }
                                MySharedPreferenceUtil.saveGTToken(mContext, getu_token);
                                mCommonPush.setCommitStatus(true);
                                MySharedPreferenceUtil.savePushType(mContext, 0);
                            }
                        });
                    } else {
                        // With no usable token, the flag is cleared and the same PUSH_AGAIN
                        // message is sent as on a failed post, so pushHandler polls mGeConfig
                        // every 2000 ms until a token appears and is committed.
                        mCommonPush.setCommitStatus(false);
                        Message msg = new Message();
                        Bundle tBundle = new Bundle();
                        tBundle.putString("userid", userid);
                        msg.setData(tBundle);
                        msg.what = PUSH_AGAIN;
                        pushHandler.sendMessage(msg);
                    }

                } else if (mCommonPush.getPushType() == 1) {
                    // The accept-time window is set on mMiConfig before the token is read, with
                    // the four values 0, 0, 23, 59. A separate ConfigurationPara is then built for
                    // the getToken call.
                    final ConfigurationPara pushPara = new ConfigurationPara(1);
                    pushPara.miParaSet(0, 0, 23, 59);
                    ConfigurationManager.getInstance().mMiConfig.setAcceptTime(mContext, pushPara);
                    final ConfigurationPara pushPara01 = new ConfigurationPara(1);
                    final String mitui_token = ConfigurationManager.getInstance().mMiConfig.getToken(mContext, pushPara01);
                    LogTools.saveLog("push_debug", "Console login mitui mitui_token=" + mitui_token);
                    if (mitui_token != null && !"0".equals(mitui_token)) {
                        String sBrandName = "AVANCA";
                        String tParams = ParamsForm.setPushXiaoMiTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, sBrandName, mitui_token);
                        LogTools.saveLog("push_debug", "Console login mitui tParams=" + tParams);
                        OkHttpHelper.getInstance().post(sGetuiTokenUrl, tParams, new BaseCallback() {
                            @Override
                            public void onFailure(Request request, Exception e) {
                                LogTools.saveLog("push_debug", "Console login mitui http onFailure request=" + request);
                                mCommonPush.setCommitStatus(false);
								/* 推送失败，启动重新推送 */
                                Message msg = new Message();
                                Bundle tBundle = new Bundle();
                                tBundle.putString("userid", userid);
                                msg.setData(tBundle);
                                msg.what = PUSH_AGAIN;
                                pushHandler.sendMessage(msg);
                            }

                            @Override
                            public void onResponse(int code, String json) {
                                LogTools.saveLog("push_debug", "Console login mitui http onResponse code=" + code + ", json=" + json);
                                if (code != HttpURLConnection.HTTP_OK) {
                                    onFailure(null, null);
                                    return;
                                }
                                MySharedPreferenceUtil.saveXiaoMiToken(mContext, mitui_token);
                                mCommonPush.setCommitStatus(true);
                                MySharedPreferenceUtil.savePushType(mContext, 1);
                            }
                        });
                    } else {
                        mCommonPush.setCommitStatus(false);
                        Message msg = new Message();
                        Bundle tBundle = new Bundle();
                        tBundle.putString("userid", userid);
                        msg.setData(tBundle);
                        msg.what = PUSH_AGAIN;
                        pushHandler.sendMessage(msg);
                    }

                } else if (mCommonPush.getPushType() == 2) {
                    // Type 2 reuses the token cached by huatuiCommit. Before any token has arrived
                    // through that method, this is null.
                    final String huatui_token = mCommonPush.getToken();
                    LogTools.saveLog("push_debug", "Console login huatui huatui_token="
                            + huatui_token);
                    if (huatui_token != null && !"0".equals(huatui_token)) {
                        String sBrandName = "AVANCA";
                        String tParams = ParamsForm.setPushHuaWeiTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, sBrandName, huatui_token);
                        LogTools.saveLog("push_debug", "Console login huatui tParams=" + tParams);
                        OkHttpHelper.getInstance().post(sGetuiTokenUrl, tParams, new BaseCallback() {
                            @Override
                            public void onFailure(Request request, Exception e) {
                                LogTools.saveLog("push_debug", "Console login huatui http onFailure request=" + request);
                                mCommonPush.setCommitStatus(false);
								/* 推送失败，启动重新推送 */
                                Message msg = new Message();
                                Bundle tBundle = new Bundle();
                                tBundle.putString("userid", userid);
                                msg.setData(tBundle);
                                msg.what = PUSH_AGAIN;
                                pushHandler.sendMessage(msg);
                            }

                            @Override
                            public void onResponse(int code, String json) {
                                LogTools.saveLog("push_debug", "Console login huatui http onResponse code=" + code + ", json=" + json);
                                if (code != HttpURLConnection.HTTP_OK) {
                                    onFailure(null, null);
                                    return;
                                }
                                MySharedPreferenceUtil.saveHuaWeiToken(mContext, huatui_token);
                                mCommonPush.setCommitStatus(true);
                                MySharedPreferenceUtil.savePushType(mContext, 2);
                            }
                        });
                    } else {
                        // Here the missing token leads to fresh sync and async token requests
                        // rather than to PUSH_AGAIN. The commit then happens when the token
                        // arrives through huatuiCommit.
                        mCommonPush.setCommitStatus(false);
                        ConfigurationPara pushPara = new ConfigurationPara(2);
                        ConfigurationManager.getInstance().mHuaweiConfig.getTokenSync(mContext, pushPara);
                        ConfigurationManager.getInstance().mHuaweiConfig.getTokenAsyn(mContext, pushPara);
                    }
                }else if(mCommonPush.getPushType() == 3) {
                    // Type 3 resolves the public IP, then its country code, and may fall back to
                    // type 0. Any exception, such as a failed init or a null country string, is
                    // caught, and then no retry message is sent.
                    try {
                        String city = getNetIp1();
                        city = locateCityName(city);
                        final ConfigurationPara pushPara ;
                        // The test matches substrings after upper-casing. A country code "US"
                        // keeps type 3, while a code containing "CN" switches to type 0. A failed
                        // lookup returns "error", which upper-cases to "ERROR" and also selects
                        // type 0.
                        if(city.toUpperCase().indexOf("CN") != -1||city.toUpperCase().indexOf("ERROR") != -1){
                            pushPara = new ConfigurationPara(0);
                        }else{
                            pushPara = new ConfigurationPara(3);
                        }
                        // The chosen type is persisted and set in mCommonPush before initPush and
                        // before the retry message. The retry loop therefore reads the new type
                        // when it branches.
                        MySharedPreferenceUtil.savePushType(mContext, pushPara.pushType);
                        mCommonPush.setPushType(pushPara.pushType);
                        ConfigurationManager.getInstance().initPush(mContext, pushPara);
                        if (pushPara.pushType == 0) {
                            PackageManager pkgManager = mContext.getPackageManager();
                            boolean sdCardWritePermission =
                                    pkgManager.checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED;
                            boolean phoneSatePermission =
                                    pkgManager.checkPermission(android.Manifest.permission.READ_PHONE_STATE, mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED;
                            // The WRITE_EXTERNAL_STORAGE grant is required only from API level M
                            // (23) on, since below that the SDK_INT check passes by itself.
                            // READ_PHONE_STATE is required at every level. registerService runs
                            // only when both conditions hold, while registerIntentService runs for
                            // type 0 whatever the grants.
                            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M || sdCardWritePermission) && phoneSatePermission) {
                                ConfigurationManager.getInstance().mGeConfig.registerService(mContext, pushPara);
                            }
                            ConfigurationManager.getInstance().mGeConfig.registerIntentService(mContext, pushPara);
                        }
                        LogTools.saveLog("push_debug", "Console login googletui again");
                        // Sent whichever type was chosen. The commit for type 3, or for the
                        // fallback type 0, is always done by pushHandler's loop rather than here.
                        Message msg = new Message();
                        Bundle tBundle = new Bundle();
                        tBundle.putString("userid", userid);
                        msg.setData(tBundle);
                        msg.what = PUSH_AGAIN;
                        pushHandler.sendMessage(msg);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

        }).start();
    }

    /**
     * Tears down the active push type on a background thread. For types 0 to 2 it calls unInitPush
     * with a matching ConfigurationPara and stores "0" as that type's token. For type 3 it only
     * stores "0". The stored "0" is the same sentinel the commit paths treat as no token.
     */
    public void exitPush() {
        Context mContext = BaseApplication.getContext();

        new Thread((new Runnable() {

            @Override
            public void run() {
                if (mCommonPush.getPushType() == 0) {
                    ConfigurationPara pushPara = new ConfigurationPara(0);
                    ConfigurationManager.getInstance().unInitPush(mContext, pushPara);
                    MySharedPreferenceUtil.saveGTToken(mContext, "0");
                    LogTools.saveLog("push_debug", "exit GePush");
                } else if (mCommonPush.getPushType() == 1) {
                    ConfigurationPara pushPara = new ConfigurationPara(1);
                    ConfigurationManager.getInstance().unInitPush(mContext, pushPara);
                    MySharedPreferenceUtil.saveXiaoMiToken(mContext, "0");
                    LogTools.saveLog("push_debug", "exit MiPush");
                } else if (mCommonPush.getPushType() == 2) {
                    ConfigurationPara pushPara = new ConfigurationPara(2);
                    ConfigurationManager.getInstance().unInitPush(mContext, pushPara);
                    MySharedPreferenceUtil.saveHuaWeiToken(mContext, "0");
                    LogTools.saveLog("push_debug", "exit HuaPush");
                }else if (mCommonPush.getPushType() == 3) {
                    MySharedPreferenceUtil.saveGoogleToken(mContext, "0");
                    LogTools.saveLog("push_debug", "exit GooglePush");
                }
            }
        })).start();

    }

    /**
     * 推送前台检查是否正确启动app
     */
    public boolean checkRunforPublic(Context mContext) {
        // True only when all of these hold: the "isexit" preference is true, AppisRunningTop
        // reports true, getScreenState reports false, and at least one launch flag (a startApp
        // field or isD1RunningForeground1) is true. Each branch combines the same tests and
        // differs only in which two activity classes supply startApp. The branch is picked by
        // comparing the brand literal with fixed names.
        boolean isSuc;
        if ("AVANCA".equals("VSTC")) {
            isSuc = MySharedPreferenceUtil.getBoolean(mContext, "isexit", false) && PushTools.AppisRunningTop(mContext) && !PushTools.getScreenState(mContext) && (BSplashActivity.startApp || BLoginByVstarcamActivity.startApp || PushTools.isD1RunningForeground1(mContext));
        } else if ("AVANCA".equals("OEM") || "AVANCA".equals("O5") || "AVANCA".equals("MQTT") || "AVANCA".equals("GENIUS")) {
            isSuc = MySharedPreferenceUtil.getBoolean(mContext, "isexit", false) && PushTools.AppisRunningTop(mContext) && !PushTools.getScreenState(mContext) && (BStartActivity.startApp || BLoginByVstarcam.startApp || PushTools.isD1RunningForeground1(mContext));
        } else {
            isSuc = MySharedPreferenceUtil.getBoolean(mContext, "isexit", false) && PushTools.AppisRunningTop(mContext) && !PushTools.getScreenState(mContext) && (BSplashActivity.startApp || BLoginByVstarcamActivity.startApp || PushTools.isD1RunningForeground1(mContext));
        }
        return isSuc;
    }

    /**
     * Decides whether a push is shown. First it computes the same foreground test as
     * checkRunforPublic, then it picks the result from uid and eventTime. alarm_id is not read.
     * For uid "expire" while not in the foreground, it also calls PushTools.startNormal and
     * returns false.
     */
    public boolean choiceShow(Context mContext, int alarm_id, String uid, String eventTime) {
        boolean isSuc = true;
        if ("AVANCA".equals("VSTC")) {
            isSuc = MySharedPreferenceUtil.getBoolean(mContext, "isexit", false) && PushTools.AppisRunningTop(mContext) && !PushTools.getScreenState(mContext) && (BSplashActivity.startApp || BLoginByVstarcamActivity.startApp || PushTools.isD1RunningForeground1(mContext));
        } else if ("AVANCA".equals("OEM") || "AVANCA".equals("O5") || "AVANCA".equals("MQTT") || "AVANCA".equals("GENIUS")) {
            isSuc = MySharedPreferenceUtil.getBoolean(mContext, "isexit", false) && PushTools.AppisRunningTop(mContext) && !PushTools.getScreenState(mContext) &&(BStartActivity.startApp || BLoginByVstarcam.startApp || PushTools.isD1RunningForeground1(mContext));
        } else {
            isSuc = MySharedPreferenceUtil.getBoolean(mContext, "isexit", false) && PushTools.AppisRunningTop(mContext) && !PushTools.getScreenState(mContext) && (BSplashActivity.startApp || BLoginByVstarcamActivity.startApp || PushTools.isD1RunningForeground1(mContext));
        }
        if (isSuc) {//前台运行
            // In the foreground, uids "D1", "D1-alarm", "D2" and "doorbell" are always shown, as
            // is "alarm". Any uid not listed is hidden.
            if (uid.equals("D1") || uid.equals("D1-alarm") || uid.equals("D2") || uid.equals("doorbell")) {
                isSuc = true;
            } else if (uid.equals("notice")) {//普通推送
                // A "notice" in the foreground is shown only for eventTime "18", "21", "1", "7",
                // "19", "24" or "handmove". For example, "18" gives true and "25" gives false.
                if ("18".equals(eventTime)) {
                    isSuc = true;
                } else if ("21".equals(eventTime)) {
                    isSuc = true;
                } else if ("1".equals(eventTime)) {
                    isSuc = true;
                } else if ("7".equals(eventTime)) {
                    isSuc = true;
                } else if ("19".equals(eventTime)) {
                    isSuc = true;
                } else if ("24".equals(eventTime)) {
                    isSuc = true;
                } else if ("handmove".equals(eventTime)) {
                    isSuc = true;
                }else {
                    isSuc = false;
                }
            } else if (uid.equals("alarm")) {//普通推送
                isSuc = true;
            } else {
                isSuc = false;
            }

        } else {
            // Outside the foreground the default flips to showing. Any uid not matched here
            // returns true, where the foreground branch returned false.
            if (uid.equals("D1") || uid.equals("D1-alarm") || uid.equals("D2") || uid.equals("doorbell")) {
                isSuc = true;
            }else if (uid.equals("notice")) {
                // A background "notice" is hidden only for "25" or "32". For example, "18" gives
                // true, and so does an unlisted code such as "99".
                if("25".equals(eventTime)){
                    isSuc = false;
                }else if("32".equals(eventTime)){
                    isSuc = false;
                }else {
                    isSuc = true;
                }
            } else if (uid.equals("alarm")) {//普通推送
                isSuc = true;
            } else if (uid.equals("expire")) {
                isSuc = false;
                PushTools.startNormal(mContext);
            } else {
                isSuc = true;
            }
        }
        return isSuc;
    }

    /**
     * 推送前台检查是否正确启动app
     */
    public boolean checkRunforGoogle(Context mContext) {
        // Same test as checkRunforPublic without the AppisRunningTop condition: the "isexit"
        // preference must be true, getScreenState must report false, and a launch flag must be
        // true. It starts as false, and each branch overwrites it.
        boolean isSuc = false;
        if ("AVANCA".equals("VSTC")) {
            isSuc = MySharedPreferenceUtil.getBoolean(mContext, "isexit", false) && !PushTools.getScreenState(mContext) && (BSplashActivity.startApp || BLoginByVstarcamActivity.startApp || PushTools.isD1RunningForeground1(mContext));
        } else if ("AVANCA".equals("OEM") || "AVANCA".equals("O5") || "AVANCA".equals("MQTT") || "AVANCA".equals("GENIUS")) {
            isSuc = MySharedPreferenceUtil.getBoolean(mContext, "isexit", false) && !PushTools.getScreenState(mContext) && (BStartActivity.startApp || BLoginByVstarcam.startApp || PushTools.isD1RunningForeground1(mContext));
        } else {
            isSuc = MySharedPreferenceUtil.getBoolean(mContext, "isexit", false) && !PushTools.getScreenState(mContext) && (BSplashActivity.startApp || BLoginByVstarcamActivity.startApp || PushTools.isD1RunningForeground1(mContext));
        }
        return isSuc;
    }

    /**
     * Same uid and eventTime table as choiceShow, including the PushTools.startNormal call for
     * "expire". Its foreground test is the one from checkRunforGoogle, which does not need
     * AppisRunningTop.
     */
    public boolean choiceShowGorGoogle(Context mContext, int alarm_id, String uid, String eventTime) {
        boolean isSuc = true;
        if ("AVANCA".equals("VSTC")) {
            isSuc = MySharedPreferenceUtil.getBoolean(mContext, "isexit", false) && !PushTools.getScreenState(mContext) && (BSplashActivity.startApp || BLoginByVstarcamActivity.startApp || PushTools.isD1RunningForeground1(mContext));
        } else if ("AVANCA".equals("OEM") || "AVANCA".equals("O5") || "AVANCA".equals("MQTT") || "AVANCA".equals("GENIUS")) {
            isSuc = MySharedPreferenceUtil.getBoolean(mContext, "isexit", false) && !PushTools.getScreenState(mContext) && (BStartActivity.startApp || BLoginByVstarcam.startApp || PushTools.isD1RunningForeground1(mContext));
        } else {
            isSuc = MySharedPreferenceUtil.getBoolean(mContext, "isexit", false) && !PushTools.getScreenState(mContext) && (BSplashActivity.startApp || BLoginByVstarcamActivity.startApp || PushTools.isD1RunningForeground1(mContext));
        }
        // This table matches choiceShow case for case. A change to one of the two tables has to be
        // copied to the other for both to stay in step.
        if (isSuc) {//前台运行
            if (uid.equals("D1") || uid.equals("D1-alarm") || uid.equals("D2") || uid.equals("doorbell")) {
                isSuc = true;
            } else if (uid.equals("notice")) {
                if ("18".equals(eventTime)) {
                    isSuc = true;
                } else if ("21".equals(eventTime)) {
                    isSuc = true;
                } else if ("1".equals(eventTime)) {
                    isSuc = true;
                } else if ("7".equals(eventTime)) {
                    isSuc = true;
                } else if ("19".equals(eventTime)) {
                    isSuc = true;
                } else if ("24".equals(eventTime)) {
                    isSuc = true;
                } else if ("handmove".equals(eventTime)) {
                    isSuc = true;
                } else {
                    isSuc = false;
                }
            } else if (uid.equals("alarm")) {//普通推送
                isSuc = true;
            } else {
                isSuc = false;
            }

        } else {
            if (uid.equals("D1") || uid.equals("D1-alarm") || uid.equals("D2") || uid.equals("doorbell")) {
                isSuc = true;
            }else if (uid.equals("notice")) {
                if("25".equals(eventTime)){
                    isSuc = false;
                }else if("32".equals(eventTime)){
                    isSuc = false;
                }else {
                    isSuc = true;
                }
            } else if (uid.equals("alarm")) {//普通推送
                isSuc = true;
            } else if (uid.equals("expire")) {
                isSuc = false;
                PushTools.startNormal(mContext);
            } else {
                isSuc = true;
            }

        }
        return isSuc;
    }

    /**
     * Holds alias, topic, account and an accept window as start and end hour and minute. The
     * setters only store the values, and none of the methods shown read them back.
     */
    public class MiPush {
        private String account = null;
        private String topic = null;
        private String alias = null;

        private int startHour = 0;
        private int startMin = 0;
        private int endHour = 0;
        private int endMin = 0;

        public void miAliasSet(String alias) {
            this.alias = alias;
        }

        public void miTopicSet(String mTopic) {
            this.topic = mTopic;
        }

        public void miAccountSet(String mAccount) {
            this.account = mAccount;
        }

        public void setAcceptTime(int startHour, int startMin, int endHour, int endMin) {
            this.startHour = startHour;
            this.startMin = startMin;
            this.endHour = endHour;
            this.endMin = endMin;
        }
    }

    /**
     * Shared push state held by the singleton: the cached token, the active type, a connection
     * flag and the commit flag. The setters log each change under "push_debug".
     */
    public class CommonPush {
        private String mToken = null;
        /**
         * The initial value 5 matches none of the types 0 to 3 that the methods test. Until
         * setPushType is called, every commit, retry and exit branch does nothing.
         */
        private int pushType = 5;
        private boolean connectSuccess = false;
        /**
         * True once a token post has succeeded. The success callbacks set it, failures clear it,
         * and pushHandler's loop runs until it is true.
         */
        private boolean commitToken = false;

        /**
         * Only stored here. Nothing shown in this class reads it to decide a branch.
         */
        public void setConnectStatus(boolean isConnected) {
            LogTools.saveLog("push_debug", "Console : connect status=" + isConnected);
            connectSuccess = isConnected;
        }

        public boolean getConnectStatus() {
            return connectSuccess;
        }

        /**
         * Overwrites the cached token. It is called before the commit check in each *Commit
         * method, so the latest token wins even when one was already committed.
         */
        public void saveToken(String token) {
            LogTools.saveLog("push_debug", "Console : save token=" + token);
            mToken = token;
        }

        public String getToken() {
            return mToken;
        }

        public int getPushType() {
            return pushType;
        }

        public void setPushType(int type) {
            LogTools.saveLog("push_debug", "Console : pushtype=" + type);
            pushType = type;
        }

        public boolean getCommitStatus() {
            return commitToken;
        }

        public void setCommitStatus(boolean commitStatus) {
            LogTools.saveLog("push_debug", "Console : commit status=" + commitStatus);
            commitToken = commitStatus;
        }
    }

    /**
     * Fetches a page and extracts the first IPv4 address in it, returning "" on a non-200
     * response, on any exception, or when nothing matches. commitPush passes the result to
     * locateCityName.
     */
    private String getNetIp1() {
        String ip = "";
        HttpURLConnection urlConn = null;
        InputStream in = null;
        try {
            // The address can be overridden through a system property, like the two URL fields. A
            // malformed value is caught by the MalformedURLException handler, and the method then
            // returns "".
            URL url = new URL(System.getProperty("vstc.ip.url", "http://pv.sohu.com/cityjson?ie=utf-8"));
            urlConn = (HttpURLConnection) url.openConnection();
            // Connect and read each time out after 2000 ms. A slow service therefore ends in the
            // catch blocks and an empty result instead of blocking the commitPush thread for long.
            urlConn.setReadTimeout(2000);
            urlConn.setConnectTimeout(2000);
            if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                in = urlConn.getInputStream();
                // The whole body is read line by line into one string, keeping newlines, so the
                // regex can find an address anywhere in it.
                BufferedReader br = new BufferedReader(new InputStreamReader(in, "utf-8"));
                String line;
                StringBuilder sb = new StringBuilder();
                while ((line = br.readLine()) != null) {
                    sb.append(line + "\n");
                }
                // Each octet alternative covers a range: 250-255, 200-249, 100-199, or 0-99 via an
                // optional non-zero tens digit. Four octets are joined by three literal dots.
                String ipRegex = "((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}" + "(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))";//匹配Ip的正则表达式
                Pattern pattern = Pattern.compile(ipRegex);
                Matcher matcher = pattern.matcher(sb.toString());
                // find() returns the earliest match, so a body with several dotted addresses
                // yields only the first one.
                if (matcher.find()) {
                    ip = matcher.group();
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                // Runs on every path. The input stream is closed only if it was opened, and the
                // connection is then disconnected, with any exception from either step caught and
                // logged.
                urlConn.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ip;
    }

    /**
     * Looks up the country code for the given IP and returns it, or "error" on a non-200 response
     * or on any exception. An empty ip simply means nothing is appended to the base address.
     * commitPush tests the returned value for "CN" or "ERROR".
     */
    private String locateCityName(String ip) {

        // ret holds the raw response body only inside the 200 branch. doCityName starts as
        // "error", so every path that does not parse a body returns that sentinel.
        String ret = "error";
        String doCityName = "error";
        String ur = sGetAddrUrl + ip;
        HttpResponse response;
        HttpClient client = null;
        try {
            client = new DefaultHttpClient();
            // The socket and connection timeouts are both 2000 ms, the same bound getNetIp1 uses,
            // so the country step adds at most a few seconds to the commitPush thread.
            client.getParams().setIntParameter("http.socket.timeout", 2000);
            client.getParams().setIntParameter("http.connection.timeout", 2000);
            HttpGet httpGet = new HttpGet(ur);
            response = client.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                HttpEntity entity = response.getEntity();
                ret = EntityUtils.toString(entity);
                // Takes the "countryCode" field of the JSON body. The returned value is whatever
                // JSONUtils.getString yields for that key.
                doCityName = JSONUtils.getString(ret, "countryCode");
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            doCityName = "error";
        } catch (IOException e) {
            e.printStackTrace();
            doCityName = "error";
        } catch (Exception e) {
            e.printStackTrace();
            doCityName = "error";
        } finally {
            // The connection manager is shut down whenever a client was created, on success and on
            // failure alike, which releases its connections.
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        return doCityName;
    }


    /**
     * Returns the display name used in push text. When the default locale's language is "zh", the
     * name is the app_name string resource. Otherwise a chain of brand-literal comparisons picks a
     * fixed name, and it falls back to app_name when none match.
     */
    public String getPushLanguage() {
        Context mContext = BaseApplication.getContext();
        String appName = mContext.getResources().getString(R.string.app_name);
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry().toLowerCase();
        String alertMessage;
        // The "zh" test comes first, so a Chinese locale always gets the app_name resource before
        // any brand name is considered.
        alertMessage = "zh".equals(language) ? mContext.getResources().getString(R.string.app_name) :
                "AVANCA".equals("VSTC") ? "Eye4" :
                        "AVANCA".equals("OEM") ? "Eye4Cloud" :
                                "AVANCA".equals("MQTT") ? "HOMEGENIUS" :
                                        "AVANCA".equals("GENIUS") ? "GENIUS" :
                                                mContext.getResources().getString(R.string.app_name);
        return alertMessage;
    }
}
