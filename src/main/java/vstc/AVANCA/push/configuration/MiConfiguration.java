/*
 * Adapts the Xiaomi push SDK, through the MiMessageSend helper, to BaseConfiguration. It adds the
 * alias, account, topic, pause, resume and accept-time calls used by the manager's MiConfig
 * wrapper. registerPush registers only in the app's main process but installs the SDK logger in
 * every process.
 */
package vstc.AVANCA.push.configuration;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.mitui.MiMessageSend;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;

import java.util.List;

public class MiConfiguration implements BaseConfiguration {

	private String mToken;
	@Override
	public void registerPush(Context ctx) {

		// shouldInit limits registration to the main process. "AVANCA" equals neither "VSTC" nor
		// "OEM", so the final else branch always runs.
		if (shouldInit(ctx)) {
			if("AVANCA".equals("VSTC")){
				MiMessageSend.registerPush(ctx, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");

			}else if("AVANCA".equals("OEM")){
				MiMessageSend.registerPush(ctx, "YOUR_OEM_MI_APP_ID", "YOUR_OEM_MI_APP_KEY");
			}else{
				MiMessageSend.registerPush(ctx, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
			}
		}
		// Routes every SDK log line, with or without a throwable, to Android's error log under one
		// fixed tag; setTag is ignored.
		LoggerInterface newLogger = new LoggerInterface() {
			
			@Override
			public void setTag(String tag) {
				// 忽略
			}

			@Override
			public void log(String content, Throwable t) {
				Log.e("vstc.AVANCA.client", content, t);
			}

			@Override
			public void log(String content) {
				Log.e("vstc.AVANCA.client", content);
			}
		};
		Logger.setLogger(ctx.getApplicationContext(), newLogger);
	}

	@Override
	public void unRegisterPush(Context ctx) {
		MiMessageSend.unRegisterPush(ctx);
	}

	
	/**
	 * Always false; the SDK is not queried.
	 */
	@Override
	public boolean checkPush(Context ctx) {
		return false;
	}

	/**
	 * 订阅别名
	 */
	public void setAlias(Context context, String alias) {
		MiMessageSend.setAlias(context, alias);
	}

	/**
	 * 取消订阅别名
	 */
	public void unSetAlias(Context context, String alias) {
		MiMessageSend.unSetAlias(context, alias);
	}
	
	/**
	 * 订阅账号
	 */
	public void setAccount(Context context, String account) {
		MiMessageSend.setAccount(context, account);

	}

	/**
	 * 取消订阅账号
	 */

	public void unSetAccount(Context context, String account) {
		MiMessageSend.unSetAccount(context, account);
	}

	/**
	 * 订阅 Topic
	 */
	public void setTopic(Context context, String topic) {
		MiMessageSend.setTopic(context, topic);
	}

	/**
	 * 取消订阅 Topic
	 */

	public void unSetTopic(Context context, String topic) {
		MiMessageSend.unSetTopic(context, topic);
	}

	public void setLocalNotificationType(Context context, int type) {
	}

	public void clearLocalNotificationType(Context context) {

	}

	
	public void clearNotification(Context context) {

	}

	public void clearNotification(Context context, final int id) {

	}

	public List<String> getAllAlias(Context context) {
		return null;
	}

	public List<String> getAllTopic(Context context) {
		return null;
	}
	
	public void reportMessageClicked(Context context, String msgId) {

	}



	// 设置接受新消息通知栏的时间段
	public void setAcceptTime(Context ctx, int fromHour, int fromMin, int toHour, int toMin) {
		// Hours and minutes go to the SDK unchanged; no range check is done here.
		MiMessageSend.setAcceptTime(ctx, fromHour, fromMin, toHour, toMin);
	}

	public void pausePush(Context ctx) {
		MiMessageSend.pausePush(ctx);
	}

	public void resumePush(Context ctx) {
		MiMessageSend.resumePush(ctx);
	}

	/**
	 * Returns the SDK registration id; MiConfig.getToken returns "0" when it cannot reach this
	 * call.
	 */
	public String getRegId(Context ctx){
		return MiMessageSend.getRegId(ctx);
	}
	/**
	 * True only when a running process has this pid and a name equal to the package name. A
	 * separate process of the same app has a different name and gets false.
	 */
	private boolean shouldInit(Context ctx) {
		ActivityManager am = ((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = ctx.getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}


}
