/*
 * Adapts a code-loading result for a progress listener. Failures pass straight through, while
 * success reports progress 30 and then hands the code, presenter and listener to
 * LoadingController.onCodeLoaded.
 */
package unnamed;

public class ProgressForwardingCallback implements ResultCallback3 {
    public final LoadingController presenter;
    public final PendingCallback listener;

    public ProgressForwardingCallback(LoadingController presenter, PendingCallback listener) {
        this.presenter = presenter;
        this.listener = listener;
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        listener.onFailure(errorCode, msg);
    }

    @Override
    public void onSuccess(String code) {
        listener.onLoadProgressChange(30);
        LoadingController.onCodeLoaded(presenter, code, listener);
    }

}
