/*
 * Immutable holder of one answer, built by RxHelper; toString shows both fields for logging.
 */
package vstc.AVANCA.rx;

/**
 * A server answer: HTTP status (-1 when none came) and body (or the error text).
 */
public class JsonBean {
    private final int code;
    private final String json;

    public JsonBean(int code, String json) {
        this.code = code;
        this.json = json;
    }

    public String getJson() {
        return json;
    }

    @Override
    public String toString() {
        return "JsonBean{code=" + code + ", json=" + json + "}";
    }
}
