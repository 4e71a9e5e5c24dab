package unnamed;

import okio.Timeout;

import java.util.concurrent.TimeUnit;

/**
 * Okio Timeout that ignores deadline and timeout settings and never throws. Setters return this,
 * so chained calls still work.
 */
public final class NoDeadlineTimeout extends Timeout {

	@Override
	public Timeout deadlineNanoTime(long deadlineNanoTime) {
		return this;
	}

	@Override
	public Timeout timeout(long timeout, TimeUnit unit) {
		return this;
	}

	@Override
	public void throwIfReached() {
	}
}
