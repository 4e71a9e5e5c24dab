/*
 * Abstraction over a thread: the Looper version checks whether the caller runs on its Looper and
 * builds a BatchingHandler on that Looper for an EventBus.
 */
package unnamed;

import android.os.Looper;

public interface Dispatcher {
    boolean isOnLooperThread();

    ResultCallback create(EventBus consumer);

    class LooperDispatcher implements Dispatcher {
        public final Looper looper;

        public LooperDispatcher(Looper looper) {
            this.looper = looper;
        }

        @Override
        public boolean isOnLooperThread() {
            // Identity comparison: a thread without a Looper gets null here, so the result is
            // false.
            return looper == Looper.myLooper();
        }

        @Override
        public ResultCallback create(EventBus eventBus) {
            return new BatchingHandler(eventBus, looper, 10);
        }
    }
}
