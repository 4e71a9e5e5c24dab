/*
 * Forwards a load result to a PendingCallback. Success and failure both report progress 10 and
 * then call the listener's onSuccess, without passing on the location, status or message.
 */
package unnamed;

//加载回调
public class LoadCallback implements ResultCallback3 {

    public final LoadingController loader;
    public final PendingCallback listener;

    //构造函数
    public LoadCallback(LoadingController loader, PendingCallback listener) {
        this.loader = loader;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String location) {
        listener.onLoadProgressChange(10);
        listener.onSuccess();
    }

    @Override
    public void onFailure(int status, String message) {
        listener.onLoadProgressChange(10);
        listener.onSuccess();
    }
}
