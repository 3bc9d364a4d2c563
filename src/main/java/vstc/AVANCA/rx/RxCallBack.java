/*
 * Generic callback: a result of type T on success, or a code and message.
 */
package vstc.AVANCA.rx;

public interface RxCallBack<T> {
    void onSuccess(T t);

    void onFailed(int code, String msg);
}
