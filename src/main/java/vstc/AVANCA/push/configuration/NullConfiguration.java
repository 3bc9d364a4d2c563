/*
 * Do-nothing push setup: checkPush always answers false, and the register and unregister calls
 * return at once.
 */
package vstc.AVANCA.push.configuration;

import android.content.Context;

/**
 * No push channel: registers nothing, unregisters nothing and never reports push as on.
 */
public class NullConfiguration implements BaseConfiguration {

	@Override
	public boolean checkPush(Context ctx) {
		return false;
	}

	@Override
	public void registerPush(Context ctx) {
	}

	@Override
	public void unRegisterPush(Context ctx) {
	}

}
