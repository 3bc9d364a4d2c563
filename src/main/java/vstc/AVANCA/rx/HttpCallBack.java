package vstc.AVANCA.rx;

/**
 * Result of RxHelper.runPost.
 */
public interface HttpCallBack {
    /** The server answered 200. */
    void onFinish(JsonBean jsonBean);

    /** Any other status, or no answer. */
    void onError(JsonBean jsonBean);
}
