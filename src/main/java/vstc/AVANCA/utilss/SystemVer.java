/*
 * Maps a firmware version string to capability words through a fixed table keyed by the version's
 * first two dot fields. Each public method tests one word.
 */
package vstc.AVANCA.utilss;

/**
 * Camera capabilities by firmware version ("system_firm" preferences, e.g. "48.53.64.25"). The
 * first two fields name the product line; the table gives each line's capabilities, which every
 * method asks through has(). An unknown version (or "0") has none. The uid arguments are unused.
 */
public class SystemVer {
	/**
	 * Capability words are separated by single spaces. If two rows shared a key, the first would
	 * win.
	 */
	private static final String[][] TABLE = {
			{"48.53", "preset alarm focus enlarge defaultq"}, // pan-tilt
			{"48.54", "54 265 alarm"}, // pan-tilt, own control set
			{"48.60", "vr60 265"}, // fisheye
			{"48.62", "lightsiren oemo9 alarm"}, // floodlight, OEM
			{"48.63", "lightsiren alarm"}, // floodlight
			{"48.46", "c46s preset 265"}, // privacy position
			{"48.80", "lowpower power alarm"}, // battery doorbell
			{"48.81", "lowpower s1 power"}, // battery doorbell S1
			{"48.90", "rzi rzi_zigbee preset"}, // smart-home hub
			{"10.81", "baby alarm"}, // baby monitor
			{"10.82", "mp3 preset"}, // music camera
	};

	private static boolean has(String ver, String capability) {
		// split takes a regex, so the dot is escaped. A version with no dot, such as "0", gives
		// one field and matches no row.
		String[] fields = ver.split("\\.");
		for (String[] row : TABLE) {
			if (fields.length > 1 && row[0].equals(fields[0] + "." + fields[1])) {
				// Padding both sides with spaces matches whole words only: "power" matches
				// "lowpower power alarm" through its own word, "rzi" does not match "rzi_zigbee",
				// and "54" does not match "265".
				return (" " + row[1] + " ").contains(" " + capability + " ");
			}
		}
		return false;
	}

	public static boolean isMP3Ver(String uid, String ver) { return has(ver, "mp3"); }
	public static boolean isBaByVer(String uid, String ver) { return has(ver, "baby"); }
	public static boolean support265(String uid, String ver) { return has(ver, "265"); }
	public static boolean supportVR60(String uid, String ver) { return has(ver, "vr60"); }
	public static boolean support54(String uid, String ver) { return has(ver, "54"); }
	public static boolean supportPreset(String uid, String ver) { return has(ver, "preset"); }
	public static boolean isSupportFocus(String uid, String ver) { return has(ver, "focus"); }
	public static boolean isSupportRzi(String uid, String ver) { return has(ver, "rzi"); }
	public static boolean isSupportRzi_zigbee(String uid, String ver) { return has(ver, "rzi_zigbee"); }
	public static boolean supportC46s(String uid, String ver) { return has(ver, "c46s"); }
	public static boolean supportAlarm(String uid, String ver) { return has(ver, "alarm"); }
	public static boolean supportLowPower(String ver) { return has(ver, "lowpower"); }
	public static boolean isS1Deices(String ver) { return has(ver, "s1"); }
	public static boolean supportLightAndSiren(String ver) { return has(ver, "lightsiren"); }
	public static boolean supportOEMO9(String ver) { return has(ver, "oemo9"); }
	public static boolean isSupportEnlarge(String ver) { return has(ver, "enlarge"); }
	public static boolean supportPowerInfo(String ver) { return has(ver, "power"); }
	/** Firmware whose default stream quality is 1 (else 2). */
	public static boolean isDefaultQ(String ver) { return has(ver, "defaultq"); }
}
