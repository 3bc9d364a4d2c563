/*
 * Callback that receives one finished result of type T.
 */
package vstc.AVANCA.rx;

public interface RxOnFinishListenner<T> {
    void onFinish(T t);
}
