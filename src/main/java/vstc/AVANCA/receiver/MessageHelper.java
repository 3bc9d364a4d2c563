/*
 * Builds notifications for push alerts and for when the account is logged in elsewhere, and maps a
 * camera uid to its stored display name. The alert variant only fills icon, ticker and time. The
 * login variant also attaches a pending intent that opens the splash activity.
 */
package vstc.AVANCA.receiver;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import vstc.AVANCA.bean.results.PushBean;
import vstc.AVANCA.client.R;
import vstc.AVANCA.utils.MySharedPreferenceUtil;
import vstc.AVANCA.utilss.DatabaseUtil;
import vstc.AVANCA.utilss.LogTools;
import vstc.AVANCA.utilss.MNotification;

public class MessageHelper {
	
	/**
	 * Ticker text joins the push uid and alert body with a space, and lights are added to the
	 * existing defaults.
	 */
	public static MNotification getMNotification(Context con,PushBean pb)
	{
		MNotification notification = new MNotification();
		LogTools.print("====1=======");
		String alert_body = pb.getAlert_body();
		long when = System.currentTimeMillis();
		notification.icon = R.drawable.eye4;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.tickerText = pb.getUid()+" " + alert_body;
		notification.when = when;
		
		LogTools.LogWe("====ISEXIT======"+ MySharedPreferenceUtil.getBoolean(con, "isexit", false));
		return notification;
	}
	
	public static String getDeviceNameForUid(Context con,String uid)
	{
		// A null or empty uid gets the fallback label without opening the database.
		if(uid==null||uid.equals(""))
			return "您的摄像机设备";
		
		DatabaseUtil mDB = new DatabaseUtil(con);
		mDB.open();
		
		Cursor c = mDB.fetchAllCameras();
		String devicename="";
		
		if(c!=null){
			while(c.moveToNext()){
				// Column 1 holds the name and column 2 the uid; rows with no uid are skipped, and
				// the first matching row wins.
				devicename=c.getString(1);
				String deviceUid=c.getString(2);
				c.getString(3);
				c.getString(4);
				if(deviceUid==null||deviceUid.isEmpty())
					continue;
				
				if(uid.equals(deviceUid)){
					// Both the cursor and the database are closed before the early return.
					c.close();
					mDB.close();
					return devicename;
				}
			}
			c.close();
		}
		mDB.close();
		return "您的摄像机设备";
		
	}
	public static MNotification getMNotification(Context con) {
		MNotification notification = new MNotification();
		notification.icon = R.drawable.eye4;
		notification.tickerText = con.getString(R.string.app_name) 
				+ con.getString(R.string.message_notify_offlinenotify);
		notification.when = System.currentTimeMillis();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults =  Notification.DEFAULT_SOUND;
		notification.defaults =  Notification.DEFAULT_VIBRATE;
		// Each assignment replaces the previous one, so defaults ends as DEFAULT_ALL.
		notification.defaults = Notification.DEFAULT_ALL;
		
		String message = con.getString(R.string.message_notify_other_login);
		
		Intent closeintent = new Intent(Intent.ACTION_MAIN);
		closeintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		try {
			// The constant "AVANCA" equals neither "vstc" nor "genius", so the else branch runs
			// and BSplashActivity is chosen.
			if("AVANCA".equalsIgnoreCase("vstc")){
				closeintent.setClass(con, Class.forName("vstc.AVANCA.activity.BSplashActivity"));
			}else if("AVANCA".equalsIgnoreCase("genius")){
				closeintent.setClass(con, Class.forName("vstc.AVANCA.activity.BStartActivity"));
			}else{
				closeintent.setClass(con, Class.forName("vstc.AVANCA.activity.BSplashActivity"));
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// FLAG_CANCEL_CURRENT cancels any earlier pending intent with request code 0 before this
		// one is made.
		PendingIntent pendingIntent = PendingIntent.getActivity(con, 0, closeintent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		notification.setLatestEventInfo(con, "M1 Doorbell", message, pendingIntent);
		return notification;
	}
}
