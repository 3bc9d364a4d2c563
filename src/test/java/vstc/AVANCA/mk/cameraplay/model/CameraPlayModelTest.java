/*
 * Drives CameraPlayModel under Robolectric. setUp builds the model, registers it as every
 * BridgeService listener and records each view callback in calls through a dynamic proxy, while
 * NativeCaller.sent collects the native commands the model issues. The tests either set model
 * state (password, user, UID, status) or push library events through the bridge service instance,
 * and then assert on both lists. The stream opens on status 2, and frames reach the model through
 * bridge.VideoData. Some reactions run on other threads or on the main looper, so the tests poll
 * with waitFor and run posted tasks with idle().
 */
package vstc.AVANCA.mk.cameraplay.model;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import vstc.AVANCA.data.LocalCameraData;
import vstc.AVANCA.data.SharedFlowData;
import vstc.AVANCA.mk.cameraplay.PushPlayAcitvityTest;
import vstc.AVANCA.service.BridgeService;
import vstc.AVANCA.utils.MySharedPreferenceUtil;
import vstc2.nativecaller.NativeCaller;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The camera live model and its rules: PTZ/preset codes, capabilities by firmware, status 2/8, library answers. */
@RunWith(RobolectricTestRunner.class)
public class CameraPlayModelTest {
    private static final String UID = "VSTC000123DEF";
    /**
     * Static and shared by every test, so setUp clears it and each test sees only the commands it
     * caused.
     */
    private static final List<String> sent = NativeCaller.sent;
    /**
     * Synchronized because callbacks can arrive on background threads while the test thread reads;
     * count copies it before streaming over it.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private Application app;
    private CameraPlayModel m;
    private BridgeService bridge;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PushPlayAcitvityTest.firstPixelCopy();
        sent.clear();
        // Cleared so the low-power entry that statusAndLibraryAnswers puts for UID does not change
        // how status 5 behaves in other tests.
        LocalCameraData.LowerPowerDevices.clear();
        // Registered as PushPlayAcitvity does it; the view records the callbacks.
        m = new CameraPlayModel(app);
        // The proxy answers every call with null, so it only records calls and never supplies a
        // value. Each call becomes the method name plus Arrays.toString of its arguments, for
        // example updateCameraState(8) gives "updateCameraState[8]", and a call without arguments
        // gives the bare name.
        m.setICameraPlayModelCallBack((ICameraPlayModelCallBack) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ICameraPlayModelCallBack.class}, (p, method, a) -> {
                    calls.add(method.getName() + (a == null ? "" : Arrays.toString(a)));
                    return null;
                }));
        BridgeService.setCameraPlayDao(m);
        BridgeService.setBabyCallInterface(m);
        BridgeService.setDB1NotifyInterface(m);
        BridgeService.setLowPwerInterface(m);
        BridgeService.setCameraPresetInterface(m);
        // The tests call this service instance's methods directly to play the part of native
        // library callbacks.
        bridge = Robolectric.setupService(BridgeService.class);
    }

    /**
     * commit writes at once, so the next setUID or getMultiStreamValue sees the new firmware for
     * UID.
     */
    private void firmware(String ver) {
        app.getSharedPreferences("system_firm", 0).edit().putString(UID, ver).commit();
    }

    /**
     * Runs only the main-looper tasks already posted, without moving the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Password and user are set before UID and status 2, so the commands sent on status 2 already
     * carry them.
     */
    private void open(String pwd) {
        m.setPwd(pwd);
        m.setCUser("admin");
        m.setUID(UID);
        m.setStatus(2);
        idle();
    }

    /**
     * Polls up to 200 times at 25 ms, about five seconds, and then asserts once more so that a
     * timeout fails with the given message.
     */
    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
        }
        assertTrue(what, done.getAsBoolean());
    }

    private static void await(List<String> list, String entry) throws InterruptedException {
        waitFor(entry + " in " + list, () -> list.contains(entry));
    }

    /**
     * Matches by prefix, so "videoData[" counts every videoData callback whatever its arguments.
     */
    private long count(String prefix) {
        return new ArrayList<String>(calls).stream().filter(c -> c.startsWith(prefix)).count();
    }

    /**
     * Feeds one 32 by 24 I420 frame as if the library delivered it, with f.length as the data
     * length.
     */
    private void frame() throws Exception {
        byte[] f = PushPlayAcitvityTest.i420(32, 24);
        bridge.VideoData(UID, f, 1, f.length, 32, 24, 0, 1048576, 0);
    }

    @Test
    public void streamFramesPhotoAndFlowTotals() throws Exception {
        open("pw");
        // Status 2 alone starts the live stream with the stored credentials.
        assertTrue(sent.contains("StartPPPPLivestream " + UID + " 10 2"));
        // The photo is asked for before any frame, so a following frame becomes the photo.
        m.sendTakePhoto();
        frame();
        frame();
        assertEquals(2, count("videoData["));
        // The photo goes to DCIM under the doorbell folder and is named UID plus an underscore; a
        // second copy goes to first/UID.jpg.
        File sd = Environment.getExternalStorageDirectory(), photos = new File(sd, "DCIM/M1 Doorbell");
        File first = new File(sd, "M1 Doorbell/first/" + UID + ".jpg");
        await(calls, "savePhtoSucess");
        waitFor("photo saved", () -> photos.list() != null && photos.list().length > 0);
        assertTrue(photos.list()[0].startsWith(UID + "_"));
        waitFor(first + " saved", first::exists);
        // After release stops the stream, the two frames show up as 2.0 in both the running and
        // the monthly totals; the test adds the 3G and Wi-Fi figures so that the check does not
        // depend on which one was booked.
        m.release();
        idle();
        assertTrue(sent.contains("StopPPPPLivestream " + UID));
        assertEquals(2.0f, SharedFlowData.getSharedPreference3gFlowData(app)
                + SharedFlowData.getSharedPreferencewifiFlowData(app), 0.001f);
        assertEquals(2.0f, SharedFlowData.getSharedPreference3gMonthFlowData(app)
                + SharedFlowData.getSharedPreferencewifiMonthFlowData(app), 0.001f);
    }

    @Test
    public void controlCommandsAndPresetPictures() throws Exception {
        open("pw");
        // p prefixes pan-tilt commands and c prefixes camera-control commands.
        String p = "PPPPPTZControl " + UID + " ", c = "PPPPCameraControl " + UID + " ";
        int from = sent.size();
        m.sendMove2(4);
        // Seven calls give six commands: 16, 19 and 20 go out as PTZ without their value, 17 and
        // 18 go out as camera control with their value, and 21 sends nothing.
        for (int[] cmd : new int[][]{{16, 0}, {17, 5}, {18, 6}, {19, 0}, {20, 0}, {21, 9}}) {
            m.sendC34Cmd(cmd[0], cmd[1]);
        }
        assertEquals(Arrays.asList(p + "4", p + "16", c + "17 5", c + "18 6", p + "19", p + "20"),
                new ArrayList<String>(sent.subList(from, sent.size())));
        // The cruise commands are awaited because they reach sent after the call returns.
        m.sendPanVerticalCruise(true);
        await(sent, p + "26");
        m.sendPanHorizontalCruise(false);
        await(sent, p + "29");

        // Preset 2 has no picture: 32 is sent and the next frame becomes its picture; then 33 goes there.
        m.setResetCruise(2);
        await(sent, p + "32");
        frame();
        await(calls, "savePresetPhtoSucess");
        // The preset picture is stored as UID_2.jpg; once the preset is deleted its path becomes
        // null.
        File pic = new File(m.getPresetBitmapFilePath(2));
        assertTrue(pic.exists() && pic.getName().equals(UID + "_2.jpg"));
        m.setResetCruise(2);
        await(sent, p + "33");
        // Preset 3 was never set, so deleting it sends nothing; deleting preset 2 sends 64 and
        // removes its picture file.
        m.deletePresetCruise(3);
        assertFalse(sent.contains(p + "66"));
        m.deletePresetCruise(2);
        assertTrue(sent.contains(p + "64"));
        assertFalse(pic.exists());
        assertNull(m.getPresetBitmapFilePath(2));

        // Start sends a path UID_ plus eight and six digits .mp4 under DCIM with flag 1; stop
        // sends an empty path, hence the two spaces, with 0.
        m.sendTakeVideo(true);
        String rec = sent.get(sent.size() - 1);
        assertTrue(rec, rec.matches("RecordLocal " + UID + " .*/DCIM/M1 Doorbell/" + UID + "_\\d{8}_\\d{6}\\.mp4 1"));
        m.sendTakeVideo(false);
        assertEquals("RecordLocal " + UID + "  0", sent.get(sent.size() - 1));
        m.sendListen(true);
        assertTrue(sent.contains("PPPPStartAudio " + UID));
        m.sendListen(false);
        assertTrue(sent.contains("PPPPStopAudio " + UID));
        m.sendSpeak(true, 1);
        assertTrue(sent.contains("PPPPStartTalk2 " + UID + " 1"));
        m.sendSpeak(false, 0);
        // Checks order: the stop comes after the start.
        assertTrue(sent.indexOf("PPPPStopTalk " + UID) > sent.indexOf("PPPPStartTalk2 " + UID + " 1"));
        m.sendSpeak(true, 1); // released while talking: the talk channel is closed too
        m.release();
        // Two stops: one from sendSpeak(false), one from release while talking.
        assertEquals(2, Collections.frequency(sent, "PPPPStopTalk " + UID));
    }

    @Test
    public void capabilitiesFollowFirmware() throws Exception {
        // Only the password is set; the status never reaches 2 here, so no stream is started.
        m.setPwd("pw");
        // Each row gives a firmware string and then the callbacks expected after setUID; the "0"
        // row lists the baseline.
        String[][] cases = {
                {"0", "cameraType[NORMAL]", "is265Camera[false]", "isVrCamera[false]", "is54Camera[5]",
                        "isC46s[false]", "isPowerDevice[false]", "isAlarmDevice[false]", "isDBCamera[false]"},
                {"48.53.1.1", "is54Camera[4]", "isCameraFocus[true]", "isCameraEnlarge[true]", "isAlarmDevice[true]"},
                {"48.54.2.9", "is54Camera[2]", "is265Camera[true]"},
                {"48.62.1.1", "is54Camera[7]"}, {"48.63.1.1", "is54Camera[6]"}, {"48.60.1.1", "isVrCamera[true]"},
                {"10.82.1.1", "cameraType[MP3]"}, {"48.46.1.1", "isC46s[true]"},
                {"48.80.1.1", "isDBCamera[true]", "isPowerDevice[true]"},
                {"48.81.1.1", "isDBCamera[false]", "isPowerDevice[true]"}, {"10.81.1.1", "cameraType[BABY]"},
        };
        for (String[] c : cases) {
            // Only calls is cleared for each case; sent keeps growing, so the checks after the
            // loop cover every firmware.
            calls.clear();
            firmware(c[0]);
            m.setUID(UID);
            for (int i = 1; i < c.length; i++) {
                assertTrue(c[0] + ": " + c[i] + " in " + calls, calls.contains(c[i]));
            }
        }
        String all = sent.toString();
        assertTrue(all.contains("cmd=2109&command=0")); // light and siren state asked (48.62, 48.63)
        assertTrue(all.contains("cmd=2013&command=2")); // privacy state asked (48.46)
        assertTrue(all.contains("get_status.cgi?loginuse=admin&loginpas=pw")); // battery (48.80)
        // Awaited because this query arrives later; loginuse is empty because this test never sets
        // a user.
        await(sent, "TransferMessage " + UID + " trans_cmd_string.cgi?cmd=2001&command=0&loginuse=&loginpas=pw 1");

        // With firmware "0", the stored motor and model-type values alone switch the model to type
        // 4, VR and pictures.
        firmware("0");
        MySharedPreferenceUtil.putString(app, UID + "_camera_havemotor", "0");
        MySharedPreferenceUtil.putString(app, UID + "_device_model_type", "2");
        calls.clear();
        m.setUID(UID);
        assertTrue(calls.containsAll(Arrays.asList("is54Camera[4]", "isVrCamera[true]", "isPicturesCamera[true]")));
        m.release();
    }

    @Test
    public void statusAndLibraryAnswers() throws Exception {
        m.setPwd("pw");
        m.setUID(UID);
        // Status 8 reports the wrong password.
        m.setStatus(8);
        // UID is marked low-power, so status 5 sends the wake command.
        LocalCameraData.LowerPowerDevices.put(UID, 22);
        m.setStatus(5);
        // With this password, status 2 asks for a password reset and the stream is not started.
        m.setPwd("888888");
        m.setStatus(2);
        idle();
        assertTrue(calls.containsAll(Arrays.asList("worngPwd", "updateCameraState[8]", "updateCameraState[5]",
                "toRestPwd[" + UID + "]")));
        assertTrue(sent.contains("MagLowpowerAwakenDevice " + UID));
        assertFalse(sent.toString().contains("StartPPPPLivestream"));

        m.setPwd("pw");
        // A notification for another UID is ignored; the one for UID starts exactly one stream.
        bridge.PPPPMsgNotify("VSTC000999ZZZ", 0, 2);
        bridge.PPPPMsgNotify(UID, 0, 2);
        idle();
        assertEquals(1, Collections.frequency(sent, "StartPPPPLivestream " + UID + " 10 2"));
        // Status 8 from the library stops the stream and reports the wrong password a second time.
        bridge.PPPPMsgNotify(UID, 0, 8);
        idle();
        assertEquals(2, count("worngPwd"));
        assertTrue(sent.contains("StopPPPPLivestream " + UID));

        // Each library answer below leads to exactly one view callback, in the order that the list
        // after them shows.
        bridge.LowpowerStatus(UID, "2109", "2", "10");
        bridge.LowpowerStatus(UID, "o10_siren", "1", "1");
        bridge.CGIResult(UID, 24761, "presetid=3;");
        bridge.CallBackTransCMDString(UID, "cmd=2013;command=2;privacyflag=1;");
        bridge.CallBackTransCMDString(UID, "cmd=2001;current_temp=25;current_rh=40;current_power=80;current_charge=1;");
        assertEquals(Arrays.asList("updateLightState[true]", "updateSirenState[false]", "updateSirenState[true]",
                "updateC46sWatchPosition[2]", "updateC46s[true]", "updatebaby[25, 40, 80, 1]"),
                calls.subList(calls.size() - 6, calls.size()));
        // The model keeps the privacy state itself, so this call flips the state and ignores its
        // argument.
        m.sendPrivacyPosition(true); // flips the stored state whatever the argument
        assertEquals("updateC46s[false]", calls.get(calls.size() - 1));

        int from = sent.size();
        // 21 reconnects with the stored user and password; 22 wakes the device again.
        bridge.LowpowerDevMag(UID, 21);
        bridge.LowpowerDevMag(UID, 22);
        assertEquals(Arrays.asList("StartPPPP " + UID + " admin pw", "MagLowpowerAwakenDevice " + UID),
                sent.subList(from, sent.size()));

        // The default is read from the firmware on each call: 1 for 48.53 and 2 for "0". Setting 3
        // sends camera control 16 with 3, and the getter then returns 3.
        firmware("48.53.1.1");
        assertEquals(1, m.getMultiStreamValue());
        firmware("0");
        assertEquals(2, m.getMultiStreamValue());
        m.setMultiStreamValue(3);
        assertEquals("PPPPCameraControl " + UID + " 16 3", sent.get(sent.size() - 1));
        assertEquals(3, m.getMultiStreamValue());
        m.release();
    }
}
