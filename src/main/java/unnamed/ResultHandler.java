/*
 * A Continuation that forwards an Outcome to the holder's result callback. It checks cancellation
 * before success, so a cancelled outcome never reaches onSuccess or onFailure.
 */
package unnamed;

public class ResultHandler implements Continuation {
    public final CallbackHolder target;

    public ResultHandler(CallbackHolder target) {
        this.target = target;
    }

    @Override
    public Void then(Outcome result) {
        // Read once into a local, so the null check and the call use the same handler.
        ErrorHandler localErrorHandler = target.errorHandler;
        if (localErrorHandler != null) {
            localErrorHandler.handle();
            throw null;
        }
        if (result.isCancelled()) {
            target.resultCallback.onCancel();
        } else if (result.isSuccess()) {
            target.resultCallback.onSuccess(result.getResult());
        } else {
            target.resultCallback.onFailure(result.getError());
        }
        return null;
    }
}
