// Stand-in for the camera P2P library's native entry points (vstc2.nativecaller.NativeCaller).
// No device is reachable here: each command is kept in the order sent and answered with the
// library's success code (1). The library's callbacks (frames, audio, CGI answers) reach the app
// through vstc.AVANCA.service.BridgeService, where a run hands them in as the library would.
package vstc2.nativecaller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every call returns 1 at once and reaches no device, so callers here never see the failure codes
 * or dropped connections the native library can report; callbacks arrive only when a run hands
 * them in.
 */
public class NativeCaller {
	/** The library's success code. */
	private static final int OK = 1;
	/** Every command sent, as "Name arg1 arg2 ...", oldest first. */
	public static final List<String> sent = Collections.synchronizedList(new ArrayList<String>());
	/** Bytes of talk audio sent (blocks are counted, not listed). */
	public static volatile long talkBytes;
	/** The object the library delivers its callbacks to. */
	public static Object callbackContext;

	private static int keep(String name, Object... args) {
		StringBuilder sb = new StringBuilder(name);
		for (Object a : args) {
			sb.append(' ').append(a);
		}
		sent.add(sb.toString());
		return OK;
	}

	public static void PPPPSetCallbackContext(Object context) {
		callbackContext = context;
	}

	public static int StartPPPP(String did, String user, String pwd) {
		return keep("StartPPPP", did, user, pwd);
	}

	public static int StartPPPPLivestream(String did, int streamId, int quality) {
		return keep("StartPPPPLivestream", did, streamId, quality);
	}

	public static int StopPPPPLivestream(String did) {
		return keep("StopPPPPLivestream", did);
	}

	public static int PPPPStartAudio(String did) {
		return keep("PPPPStartAudio", did);
	}

	public static int PPPPStopAudio(String did) {
		return keep("PPPPStopAudio", did);
	}

	public static int PPPPStartTalk2(String did, int type) {
		return keep("PPPPStartTalk2", did, type);
	}

	public static int PPPPStopTalk(String did) {
		return keep("PPPPStopTalk", did);
	}

	/**
	 * Unlike the other commands, talk audio leaves no entry in sent; only len is added to
	 * talkBytes, and data is ignored.
	 */
	public static int PPPPTalkAudioData(String did, byte[] data, int len) {
		talkBytes += len;
		return OK;
	}

	public static int PPPPPTZControl(String did, int command) {
		return keep("PPPPPTZControl", did, command);
	}

	public static int PPPPCameraControl(String did, int param, int value) {
		return keep("PPPPCameraControl", did, param, value);
	}

	public static int RecordLocal(String did, String path, int start) {
		return keep("RecordLocal", did, path, start);
	}

	public static int TransferMessage(String did, String msg, int type) {
		return keep("TransferMessage", did, msg, type);
	}

	public static int MagLowpowerAwakenDevice(String did) {
		return keep("MagLowpowerAwakenDevice", did);
	}
}
