/*
 * Hands posted events to the bus's executor. post queues one node and submits this runnable once,
 * and each run takes one node off the queue and invokes the subscriber with it.
 */
package unnamed;

/**
 * 处理后台执行.
 */
public class BackgroundPoster implements Runnable, ResultCallback {

	public final TaskQueue pendingPosts;
	public final EventBus eventBus;

	public BackgroundPoster(EventBus eventBus) {
		this.eventBus = eventBus;
		pendingPosts = new TaskQueue();
	}

	@Override
	public void post(ResultKey result, Object event) {
		TaskNode pL = TaskNode.obtain(result, event);
		pendingPosts.enqueue(pL);
        eventBus.getExecutorService().execute(this);
	}

	@Override
	public void run() {
		TaskNode pL = pendingPosts.dequeue();
		if (pL == null) {
			// Reaching here means run has been called more times than nodes were queued.
			throw new IllegalStateException("No pending post available");
		}
        eventBus.invokeSubscriber(pL);
	}

}
