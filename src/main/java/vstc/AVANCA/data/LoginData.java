/*
 * A single static field that any code in the process can read and write.
 */
package vstc.AVANCA.data;

/**
 * The session of the logged-in user. The auth key is null, or "-1", while nobody is logged in.
 */
public class LoginData {
    public static String LOGIN_SUCESS_AUTHKEY_NEW = null;
}
