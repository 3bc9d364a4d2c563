/*
 * Adapts the PushManager SDK to BaseConfiguration and adds the calls the manager's GeConfig
 * wrapper uses. registerPush does all setup at once: it initializes the SDK with the custom push
 * service, turns push on and registers the intent service. registerService and
 * registerIntentService split those steps.
 */
package vstc.AVANCA.push.configuration;

import android.content.Context;

import com.getui.demo.DemoIntentService;
import com.getui.demo.DemoPushService;
import com.igexin.sdk.PushManager;

public class GeConfiguration implements BaseConfiguration {
	// DemoPushService .class 为第三方自定义的推送服务事件接收类
    private Class userPushService = DemoPushService.class;
	@Override
	public void registerPush(Context ctx) {
        // 此方法设置接收SDK命令结果事件返回
       PushManager.getInstance().initialize(ctx.getApplicationContext(),userPushService);
       PushManager.getInstance().turnOnPush(ctx.getApplicationContext());

        // 设置自定义消息接收响应类 
       PushManager.getInstance().registerPushIntentService(ctx.getApplicationContext(), DemoIntentService.class);
	}

	@Override
	public void unRegisterPush(Context ctx) {
		PushManager.getInstance().turnOffPush(ctx);
		PushManager.getInstance().stopService(ctx);
	}
	
	public void registerIntentService(Context ctx) {
        PushManager.getInstance().turnOnPush(ctx.getApplicationContext());
        PushManager.getInstance().registerPushIntentService(ctx.getApplicationContext(), DemoIntentService.class);
	}
	
	/**
	 * Only initializes the SDK; push is not turned on until turnOnPush or registerIntentService
	 * runs.
	 */
	public void registerService(Context ctx) {
        PushManager.getInstance().initialize(ctx.getApplicationContext(),userPushService);
	}

	public void turnOnPush(Context ctx) {
		PushManager.getInstance().turnOnPush(ctx);
	}
	
	/**
	 * Returns the SDK client id; GeConfig.getToken returns "0" when it cannot reach this call.
	 */
	public String getToken(Context ctx) {
		return PushManager.getInstance().getClientid(ctx);
	}
	
	public void bindAlias(Context ctx,String alias) {
		PushManager.getInstance().bindAlias(ctx, alias);
	}

	/**
	 * Always reports false; the SDK is not queried.
	 */
	@Override
	public boolean checkPush(Context ctx) {
		return false;
	}
	
	
	
	
}
