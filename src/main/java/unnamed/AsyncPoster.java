/*
 * Delivers subscriber posts on EventBus's shared executor: enqueue queues a pooled post and starts
 * run only when no loop is marked running, and run invokes subscribers until the queue stays
 * empty.
 */
package unnamed;

import android.util.Log;

import de.greenrobot.event.EventBus;

public final class AsyncPoster implements Runnable {

	public final PostQueue queue;
	public final EventBus poster;
	public volatile boolean running;

	public AsyncPoster(final EventBus poster) {
		this.poster = poster;
		this.queue = new PostQueue();
	}

	public void enqueue(final SubscriberEntry subscription, final Object event) {
		final QueuedPost enqueuePost = QueuedPost.obtain(subscription, event);
		synchronized (this) {
			this.queue.enqueue(enqueuePost);
			if (!this.running) {
				this.running = true;
				EventBus.executorService.execute(this);
			}
		}
	}

	@Override
	public void run() {
		try {
			while (true) {
				QueuedPost enqueued = this.queue.poll(1000);
				if (enqueued == null) {
					// Polling again under the lock that enqueue holds keeps a post that arrives
					// after the one-second wait from being left queued while running is false.
					synchronized (this) {
						if ((enqueued = this.queue.poll()) == null) {
							this.running = false;
							return;
						}
					}
				}
				this.poster.invokeSubscriber(enqueued);
			}
		} catch (final InterruptedException e) {
			Log.w("Event", Thread.currentThread().getName() + " was interruppted", e);
			return;
		} finally {
			this.running = false;
		}
	}
}
