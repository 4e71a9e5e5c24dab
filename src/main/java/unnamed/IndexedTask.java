/*
 * Runnable that later passes the owner's target and its stored index to
 * LoadingDialog.updateProgress, so the update can be posted to another thread.
 */
package unnamed;

public class IndexedTask implements Runnable {
    public final int index;
    public final TokenCallbackAdapter owner;

    public IndexedTask(
            final TokenCallbackAdapter owner,
            final int index
    ) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void run() {
        LoadingDialog.updateProgress(
                this.owner.target,
                this.index
        );
    }
}
