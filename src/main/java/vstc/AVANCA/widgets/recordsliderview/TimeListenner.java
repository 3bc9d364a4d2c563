/*
 * Single-method callback that receives one selected time as a long.
 */
package vstc.AVANCA.widgets.recordsliderview;

public interface TimeListenner {

    void onFinish(long SelectTime);

}
