/*
 * apply takes a Glide target and a scale and does nothing.
 */
package unnamed;

import com.bumptech.glide.request.target.Target;

public final class NoOpHelper {
    public static void apply(Target target, float scaleX) {
    }
}
