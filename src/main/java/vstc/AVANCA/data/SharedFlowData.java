/*
 * Reads and writes four float entries in one private preferences file. Each getter returns 0 until
 * its value has been stored. Each setter replaces the stored value rather than adding to it, so
 * callers pass the new total.
 */
package vstc.AVANCA.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Video traffic totals in MB, kept apart for Wi-Fi and mobile networks: a running total and one
 * for the current month.
 */
public class SharedFlowData {
	private static final String NAME = "flow_data";

	/**
	 * A fresh lookup on each call; Android returns the same preferences instance for the same
	 * name.
	 */
	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static float getSharedPreferencewifiFlowData(Context context) {
		return sp(context).getFloat("wifi_flow", 0);
	}

	public static float getSharedPreferencewifiMonthFlowData(Context context) {
		return sp(context).getFloat("wifi_month_flow", 0);
	}

	public static float getSharedPreference3gFlowData(Context context) {
		return sp(context).getFloat("3g_flow", 0);
	}

	public static float getSharedPreference3gMonthFlowData(Context context) {
		return sp(context).getFloat("3g_month_flow", 0);
	}

	public static void setSharedPreferencewifiFlowData(float flow, Context context) {
		// commit() writes synchronously on the calling thread; its success result is not read.
		sp(context).edit().putFloat("wifi_flow", flow).commit();
	}

	public static void setSharedPreferencewifiMonthFlowData(float flow, Context context) {
		sp(context).edit().putFloat("wifi_month_flow", flow).commit();
	}

	public static void setSharedPreference3gFlowData(float flow, Context context) {
		sp(context).edit().putFloat("3g_flow", flow).commit();
	}

	public static void setSharedPreference3gMonthFlowData(float flow, Context context) {
		sp(context).edit().putFloat("3g_month_flow", flow).commit();
	}
}
