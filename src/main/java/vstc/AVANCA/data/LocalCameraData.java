/*
 * Both collections are static, so every screen reads and changes the same instances; lookups scan
 * the list in order and return at the first match.
 */
package vstc.AVANCA.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cameras of the account as the app holds them in memory: one map per camera (keys
 * "cameraid", "camera_name", "camera_user", "camera_pwd", "pppp_status"), and the low-power
 * cameras with their last notice (22: asleep, to be awakened).
 */
public class LocalCameraData {
	public static List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
	public static Map<String, Integer> LowerPowerDevices = new HashMap<String, Integer>();

	/** The camera's name, or its uid when it is not in the list. */
	public static String getCameraName(String uid) {
		for (Map<String, Object> map : listItems) {
			// A null uid throws here. Example: "ABC" that is not in the list comes back as "ABC"
			// itself.
			if (uid.equals(map.get("cameraid"))) {
				return (String) map.get("camera_name");
			}
		}
		return uid;
	}
}
