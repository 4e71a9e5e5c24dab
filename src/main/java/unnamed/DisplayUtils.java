/*
 * Converts density-independent pixels to pixels with the context's display metrics.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;

public class DisplayUtils {
    /**
     * For example, 10 dp on a screen with density 2.0 gives 20.0.
     */
    public static double dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
