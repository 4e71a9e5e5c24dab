/*
 * Collects results handed in from any thread and delivers them to an EventBus on this handler's
 * looper in time-boxed batches. onResult enqueues each result under the handler's lock and posts a
 * message only when none is already pending. handleMessage then drains the queue until it is empty
 * or batchMillis have passed, and reposts itself to go on with the rest. The scheduled flag,
 * guarded by this, ties the two sides together so at most one drain message is outstanding at a
 * time.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

public class BatchingHandler extends Handler implements ResultCallback {
    public final int batchMillis;
    public final EventBus consumer;
    public final TaskQueue queue;
    public boolean scheduled;

    public BatchingHandler(EventBus consumer, Looper looper, int batchTime) {
        super(looper);
        this.consumer = consumer;
        this.batchMillis = batchTime;
        this.queue = new TaskQueue();
    }

    @Override
    public void onResult(ResultKey key, Object value) {
        TaskNode n = TaskNode.of(key, value);
        synchronized(this) {
            queue.enqueue(n);
            // Only the first result after the queue was drained posts a message; later results
            // ride on the one already pending.
            if (!this.scheduled) {
                this.scheduled = true;
                boolean scheduled = sendMessage(this.obtainMessage());
                if (!scheduled) {
                    throw new QueueOverflowException("Could not send handler message");
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        boolean rescheduled = false;
        try {
            long startTimestamp = SystemClock.uptimeMillis();
            do {
                TaskNode n;
                // The unlocked dequeue is the fast path; the locked retry closes the window where
                // onResult enqueues and sees scheduled still true just after the first dequeue
                // found nothing, which would otherwise leave that node unposted.
                if ((n = queue.dequeue()) == null) {
                    synchronized(this) {
                        if ((n = queue.dequeue()) == null) {
                            scheduled = false;
                            return;
                        }
                    }
                }
                consumer.post(n);
            }
            while (SystemClock.uptimeMillis() - startTimestamp < batchMillis);
            // Time slice used up: continue in a new message
            boolean scheduled = sendMessage(obtainMessage());
            if (!scheduled) {
                throw new QueueOverflowException("Could not send handler message");
            }
            rescheduled = true;
        } finally {
            // If posting or sending throws before rescheduling, this clears scheduled so the next
            // onResult posts a fresh message.
            this.scheduled = rescheduled;
        }
    }
}
