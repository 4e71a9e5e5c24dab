/*
 * Animates a CollapsibleView by moving it a fraction of the way from its current offset to a goal
 * offset on each frame. While collapsed, the goal is the target offset minus the header height
 * when the header is visible, or 0 otherwise. In inverted mode the goal is the measured height
 * minus the target offset. While expanded, the goal is the target offset itself.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class SlideAnimation extends Animation {
    public final CollapsibleView target;

    public SlideAnimation(CollapsibleView target) {
        this.target = target;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        int newOffset;

        if (!CollapsibleView.isExpanded(this.target)) {
            newOffset = CollapsibleView.isHeaderVisible(this.target) ? (int) CollapsibleView.getTargetOffset(this.target) - CollapsibleView.getHeader(this.target).getHeight() : 0;
            // Inverted mode overrides the value computed just above, whatever the header's
            // visibility.
            if (CollapsibleView.isInverted(this.target)) {
                newOffset = this.target.getMeasuredHeight() - (int) CollapsibleView.getTargetOffset(this.target);
            }
        } else {
            newOffset = (int) CollapsibleView.getTargetOffset(this.target);
        }

        CollapsibleView view = this.target;
        // Linear interpolation minus the header's current top: offset 100, goal 300, time 0.5 and
        // header top 50 give 100 + 100 - 50 = 150.
        newOffset = view.offset + (int) ((float) (newOffset - view.offset) * interpolatedTime) - CollapsibleView.getHeader(view).getTop();
        CollapsibleView.applyOffset(this.target, newOffset, false);
    }
}
