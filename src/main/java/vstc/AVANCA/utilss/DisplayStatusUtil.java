/*
 * Starts the P2P connection of a camera through NativeCaller.
 */
package vstc.AVANCA.utilss;

import android.content.Context;

import vstc2.nativecaller.NativeCaller;

/** Connection of a camera through the P2P service. */
public class DisplayStatusUtil {

	/** (Re)connects the camera with its password; 1 when the library takes the request. */
	public static int connectByService(String uid, String pwd, Context context) {
		// The user name is always "admin"; context is not used.
		return NativeCaller.StartPPPP(uid, "admin", pwd);
	}
}
