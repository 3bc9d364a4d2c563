/*
 * An immutable key-value pair; the value is untyped, so readers cast it, and toString prints both
 * for logging.
 */
package vstc.AVANCA.bean.reqeust;

/**
 * One entry of the cloud-storage map: the hour key and its content (a JSON text for stored rows).
 */
public class KeyValue {
    private String key;
    private Object value;

    public KeyValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "KeyValue{key=" + key + ", value=" + value + "}";
    }
}
