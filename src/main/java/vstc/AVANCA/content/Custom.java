package vstc.AVANCA.content;

/**
 * Build switches.
 */
public class Custom {
    /** Whether the timing logs are printed. */
    public static boolean showLog = false;
}
