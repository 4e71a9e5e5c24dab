/*
 * Zone-offset rules abstraction whose shown implementation, Fixed, applies one ZoneOffset at every
 * instant and local date-time. The of factory rejects a null offset and wraps it in Fixed. Fixed
 * then reports no transitions and a single valid offset. It compares equal to another Fixed, or to
 * any ZoneRules that is fixed and gives the same offset at the epoch.
 */
package unnamed;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneOffset;
import org.threeten.bp.jdk8.Jdk8Methods;
import org.threeten.bp.zone.ZoneOffsetTransition;
import org.threeten.bp.zone.ZoneRules;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public abstract class ZoneOffsetRules {

	public abstract List<ZoneOffset> getValidOffsets(LocalDateTime dateTime);

	public abstract ZoneOffsetTransition getTransition(LocalDateTime dateTime);

	public abstract ZoneOffset getOffset(Instant instant);

	public abstract boolean isFixedOffset();

	public abstract boolean isValidOffset(LocalDateTime dateTime, ZoneOffset offset);

	static final class Fixed extends ZoneOffsetRules implements Serializable {

		public static final long serialVersionUID = -8733721350312276297L;

		public final ZoneOffset offset;

		public Fixed(final ZoneOffset offset) {
			this.offset = offset;
		}

		@Override
		public boolean isFixedOffset() {
			return true;
		}

		@Override
		public ZoneOffset getOffset(final Instant instant) {
			return this.offset;
		}

		@Override
		public List<ZoneOffset> getValidOffsets(final LocalDateTime localDateTime) {
			return Collections.singletonList(this.offset);
		}

		@Override
		public ZoneOffsetTransition getTransition(final LocalDateTime localDateTime) {
			// A fixed offset has no gaps or overlaps, so there is never a transition to return.
			return null;
		}

		@Override
		public boolean isValidOffset(final LocalDateTime localDateTime, final ZoneOffset offset) {
			// Only the one stored offset is valid, whatever the local date-time.
			return this.offset.equals(offset);
		}

		@Override
		public boolean equals(final Object obj) {
			if (obj == this) {
				return true;
			}
			if (obj instanceof Fixed) {
				return this.offset.equals(((Fixed) obj).offset);
			}
			if (obj instanceof ZoneRules) {
				final ZoneRules zonerules = (ZoneRules) obj;
				// A fixed ZoneRules has the same offset at every instant, so sampling it at the
				// epoch is enough to compare.
				return (zonerules.isFixedOffset()) && (this.offset.equals(zonerules.getOffset(Instant.EPOCH)));
			}
			return false;
		}

		@Override
		public int hashCode() {
			return 0 ^ this.offset.hashCode() + 31 ^ 1 ^ this.offset.hashCode() + 31;
		}

		@Override
		public String toString() {
			return "FixedRules:" + this.offset;
		}
	}

	public static ZoneOffsetRules of(final ZoneOffset offset) {
		Jdk8Methods.requireNonNull(offset, "offset");
		return new Fixed(offset);
	}
}
