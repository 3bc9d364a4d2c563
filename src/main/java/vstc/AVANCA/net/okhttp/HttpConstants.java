package vstc.AVANCA.net.okhttp;

/**
 * Addresses of the app's cloud API.
 */
public class HttpConstants {
    /** Base address of the cloud API. */
    public static final String BASE_URL = System.getProperty("vstc.api.url", "https://api.pushhost.example/");
    /** Details of one message: body {"messageid":id}. */
    public static final String MSG_NEWS_INFO = BASE_URL + "message/info";
}
