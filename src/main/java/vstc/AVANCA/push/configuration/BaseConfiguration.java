/*
 * Contract each push provider implements: register, unregister and query push state.
 */
package vstc.AVANCA.push.configuration;

import android.content.Context;

public interface BaseConfiguration {
	boolean checkPush(Context ctx);
	void registerPush(Context ctx);
	void unRegisterPush(Context ctx);
}
