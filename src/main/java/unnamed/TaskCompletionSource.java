/*
 * Owns one Task2 and is the side that completes it. The try methods forward to the task and return
 * its success flag. setResult, setError and cancel throw IllegalStateException when that flag is
 * false. getTask always hands out the same task.
 */
package unnamed;

public class TaskCompletionSource <TResult>{
    public final Task2<TResult> task;

    public TaskCompletionSource() {
        task = new Task2<TResult>();
    }

    public Task2<TResult> getTask() {
        return task;
    }

    public boolean trySetResult(TResult result) {
        return task.trySetResult(result);
    }

    public boolean trySetCancelled() {
        return task.cancel();
    }

    public void setResult(TResult result) {
        if (!trySetResult(result)) {
            throw new IllegalStateException("Cannot set the result of a completed task.");
        }
    }

    public boolean trySetError(Exception error) {
        return task.trySetError(error);
    }

    public void cancel() {
        if (!trySetCancelled()) {
            throw new IllegalStateException("Cannot cancel a completed task.");
        }
    }

    public void setError(Exception error) {
        if (!trySetError(error)) {
            throw new IllegalStateException("Cannot set the error on a completed task.");
        }
    }
}
