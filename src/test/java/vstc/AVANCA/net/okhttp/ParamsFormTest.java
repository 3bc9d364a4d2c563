/*
 * Checks the JSON bodies that ParamsForm builds. The register body holds the name, an MD5 of the
 * password, a fixed oemid, a date in milliseconds taken at build time, a four-digit ran and
 * encryp, which is the MD5 of the date followed by ran. The password-change body hashes both
 * passwords, and the push-token and Wi-Fi bodies carry their arguments unchanged.
 */
package vstc.AVANCA.net.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParamsFormTest {
    /**
     * Gives lowercase hex: the BigInteger with sign 1 stays positive, and %032x pads it to 32
     * digits so that leading zero bytes are kept.
     */
    private static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
    }

    /** Request bodies carry the given values, MD5 of passwords, date, ran and encryp. */
    @Test
    public void buildsRequestBodies() throws Exception {
        // The date is checked to lie between the time before the build and the time after it.
        long before = System.currentTimeMillis();
        JSONObject reg = new JSONObject(ParamsForm.getRegisterParams("alice", "secret"));
        long date = Long.parseLong(reg.getString("date"));
        String ran = reg.getString("ran");
        assertEquals("alice", reg.getString("name"));
        assertEquals("5eb65d433a752f20d1da4eb86c784c8a", reg.getString("password"));
        assertEquals("AVANCA", reg.getString("oemid"));
        assertTrue(date >= before && date <= System.currentTimeMillis());
        assertTrue(ran.matches("\\d{4}"));
        // encryp hashes the two values joined as text, for example a date of 1000 and ran 0042
        // give the MD5 of "10000042".
        assertEquals(md5(date + ran), reg.getString("encryp"));

        JSONObject pwd = new JSONObject(ParamsForm.getModifyUserPwdParams("u1", "key", "secret", "n3w"));
        // Both hashes are joined into one string so that a failure shows both values.
        assertEquals(md5("secret") + " " + md5("n3w"), pwd.getString("oldPassword") + " " + pwd.getString("newPassword"));

        JSONObject token = new JSONObject(ParamsForm.setPushXiaoMiTokenParams("key", "u1", "AVANCA", "reg-9"));
        assertEquals("key u1 AVANCA reg-9", token.getString("authkey") + " " + token.getString("userid") + " "
                + token.getString("push_mark") + " " + token.getString("push_token_mi"));
    }

    /** The Wi-Fi device body holds the three values it is given. */
    @Test
    public void buildsWifiDeviceBody() throws Exception {
        JSONObject wifi = new JSONObject(ParamsForm.setWifiDeviceParams("key", "u1", "2"));
        assertEquals("key u1 2", wifi.getString("authkey") + " " + wifi.getString("userid") + " " + wifi.getString("type"));
    }
}
