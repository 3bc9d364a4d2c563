/*
 * Receives a broadcast and reads a stored push-enabled flag, returning at once when pushes are
 * switched off; a handler reads each message payload as a String.
 */
package vstc.AVANCA.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;

public class AlarmInfoBroadCastReceiver extends BroadcastReceiver {

	private Context con;
	private View view;

	@Override
	public void onReceive(Context context, Intent intent) {

		if (!getPushStatus(context)) {
			return;
		}
	}
	Handler myHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			String str = (String)msg.obj;
		}
	};

	private boolean getPushStatus(Context con)
	{
		SharedPreferences preferences=con.getSharedPreferences("startPush", Context.MODE_PRIVATE);
		// Defaults to true, so pushes count as enabled until the flag has been saved.
		return  preferences.getBoolean("open", true);
	}

}
