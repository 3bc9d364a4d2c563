/*
 * Single-method callback carrying a message string and an integer value.
 */
package vstc.AVANCA.widgets.recordsliderview;

public interface ImplListenner {
    void onFinish(String msg,int value);
}
