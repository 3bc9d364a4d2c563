/*
 * Type 3 provider whose register and unregister do nothing; checkPush always returns false.
 */
package vstc.AVANCA.push.configuration;

import android.content.Context;

public class GoogleConfiguration implements BaseConfiguration {

	@Override
	public void registerPush(Context ctx) {
	}

	@Override
	public void unRegisterPush(Context ctx) {
		
	}

	@Override
	public boolean checkPush(Context ctx) {
		return false;
	}

}
