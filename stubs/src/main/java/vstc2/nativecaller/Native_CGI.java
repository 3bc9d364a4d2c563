// Stand-in for the camera P2P library's CGI helpers (vstc2.nativecaller.Native_CGI): each builds
// the camera's CGI request and sends it through NativeCaller.TransferMessage.
package vstc2.nativecaller;

public class Native_CGI {

	private static void send(String did, String pwd, String cmd, String params) {
		NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=" + cmd + params
				+ "&loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);
	}

	/** Asks for the privacy state; the camera answers cmd=2013&command=2&privacyflag=... */
	public static void getPrivacyState(String did, String pwd) {
		send(did, pwd, "2013", "&command=2");
	}

	public static void setPrivacy(String did, String pwd, boolean isOn) {
		send(did, pwd, "2013", "&command=1&privacyflag=" + (isOn ? 1 : 0));
	}

	/** pos is 0-based; the camera counts preset ids from 1. */
	public static void setC64WatchPosition(String did, String pwd, int pos) {
		send(did, pwd, "2013", "&command=3&presetid=" + (pos + 1));
	}

	public static void getLightAndSirenStatte(String did, String pwd) {
		send(did, pwd, "2109", "&command=0");
	}

	public static void setLightState(String did, String pwd, boolean isOn) {
		send(did, pwd, "2109", "&command=1&light=" + (isOn ? 1 : 0));
	}

	public static void setSireState(String did, String pwd, boolean isOn) {
		send(did, pwd, "2109", "&command=2&siren=" + (isOn ? 1 : 0));
	}
}
