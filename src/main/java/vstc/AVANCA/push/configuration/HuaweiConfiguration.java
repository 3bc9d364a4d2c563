/*
 * Connects to Huawei Mobile Services push through a HuaweiApiClient and keeps the last token it
 * obtained. registerPush builds the client with this object as its connection callback and starts
 * connecting; onConnected records the status in PushConsoleManager and fetches a token. Each
 * request method first checks the connection: if it is down, the method only starts a reconnect
 * and drops the request, so the caller must repeat it later. Only the token fetch is repeated
 * automatically, through onConnected.
 */
package vstc.AVANCA.push.configuration;

import android.content.Context;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.PushException;
import com.huawei.hms.support.api.push.TokenResult;

import vstc.AVANCA.push.console.PushConsoleManager;

public class HuaweiConfiguration implements BaseConfiguration,HuaweiApiClient.ConnectionCallbacks,HuaweiApiClient.OnConnectionFailedListener {
	/**
	 * Null until registerPush; every other method dereferences it, so registerPush must run first.
	 */
	private HuaweiApiClient client;
	
	@Override
	public void registerPush(Context ctx) {
		client = new HuaweiApiClient.Builder(ctx)
		.addApi(HuaweiPush.PUSH_API)
		.addConnectionCallbacks(this)
		.addOnConnectionFailedListener(this).build();
		client.connect();
	}

	@Override
	public void unRegisterPush(Context ctx) {
		client.disconnect();
	}

	@Override
	public void onConnected() {
		PushConsoleManager.getInstance().mCommonPush.setConnectStatus(true);
		getTokenSync();
	}

	@Override
	public void onConnectionSuspended(int cause) {
		PushConsoleManager.getInstance().mCommonPush.setConnectStatus(false);
		// Reconnects at once; a successful reconnect triggers onConnected and a fresh token fetch.
		client.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		PushConsoleManager.getInstance().mCommonPush.setConnectStatus(false);
	}
	
	/**
	 * Written from background threads by getTokenSync and by the getTokenAsyn callback;
	 * deleteToken reads it.
	 */
	private String mToken;
	public void getTokenSync() {
		if (!client.isConnected()) {
            client.connect();
        }
		else {
            // await blocks, so the request runs on a new thread instead of the caller's. A return
            // code of 0 means success; any other code leaves mToken unchanged.
            new Thread() {
                @Override
                public void run() {
                	PendingResult<TokenResult> result = HuaweiPush.HuaweiPushApi.getToken(client);
                	TokenResult tokenResult = result.await();
                    // 判断消息是否成功上报到 HMS , 成功后获取 TOKEN
                    if (tokenResult.getTokenRes().getRetCode() == 0) {
                    	mToken = tokenResult.getTokenRes().getToken();
                    }
                }
            }.start();
        }
	}
	
	public void getTokenAsyn() {
		if (!client.isConnected()) {
            client.connect();
        }
		else {
        	// The result comes to the callback, without blocking the calling thread, and its token
        	// is kept as getTokenSync keeps it.
        	PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi.getToken(client);
            tokenResult.setResultCallback(new ResultCallback<TokenResult>() {
                @Override
                public void onResult(TokenResult result) {
                	if (result.getTokenRes().getRetCode() == 0) {
                		mToken = result.getTokenRes().getToken();
                	}
                }
            });
        }
	}
	
	public void getPushStatus() {
		if (!client.isConnected()) {
            client.connect();
        }
		else {
            new Thread() {
                @Override
                public void run() {
                	HuaweiPush.HuaweiPushApi.getPushState(client);
                }
            }.start();
        }
	}
	
	public void setReceiveNormalMsg(boolean enable) {
		if (!client.isConnected()) {
            client.connect();
        }
		else {
			HuaweiPush.HuaweiPushApi.enableReceiveNormalMsg(client, enable);
		}
	}
	
	public void deleteToken() {
		if (!client.isConnected()) {
            client.connect();
        }
		else {
            new Thread() {
                @Override
                public void run() {
                    // With no token yet, nothing is deleted; a PushException is swallowed and
                    // mToken keeps its value.
                    if (mToken != null) {
                        try {
                        	HuaweiPush.HuaweiPushApi.deleteToken(client, mToken);
                        }
                        catch (PushException e)
                        {
                        }
                    }
                }
            }.start();
        }
	}

	@Override
	public boolean checkPush(Context ctx) {
		return false;
	}
	
}
