/*
 * Timer task that eases the wheel's v toward a target by a tenth of the remaining distance per
 * tick, at least one unit, sending message 1000 after each move; at one unit or less it clamps v
 * unless r is set, calls a() and sends 3000.
 */
package unnamed;

import com.aliyun.alink.auikit.wheelview.lib.WheelView;

import java.util.TimerTask;

public final class WheelScrollTask extends TimerTask {
	public final WheelView wheelView;
	public int remainingDistance;
	public int stepDelta;
	public int startPosition;
	
	public WheelScrollTask(WheelView wheelView, int startPosition) {
		this.wheelView = wheelView;
		this.startPosition = startPosition;
		// MAX_VALUE means not started; the first run loads startPosition as the distance.
		this.remainingDistance = Integer.MAX_VALUE;
		this.stepDelta = 0;
	}
	
	@Override
	public final void run() {
		if (this.remainingDistance == Integer.MAX_VALUE) {
			this.remainingDistance = startPosition;			
		}
		// Example: 25 remaining gives a step of 2, leaving 23; 5 gives 0, so the step becomes 1 in
		// the sign's direction.
		stepDelta = (int)(remainingDistance * 0.1f);
		if (stepDelta == 0) {
			if (remainingDistance < 0) {
				stepDelta = -1;
			} else {
				stepDelta = 1;
			}
		}
		
		if (Math.abs(remainingDistance) <= 1) {
			// clamp the scroll offset to the first and last item
			if (!this.wheelView.r) {
				// Bounds are -w*f and (itemsCount-1-w)*f.
				float f = this.wheelView.n * 2.35F;
				if (this.wheelView.v <= (int) (-(this.wheelView.w) * f)) {
					this.wheelView.v = (int) (-(this.wheelView.w) * f);
					this.wheelView.b.sendEmptyMessage(1000);
				} else if (this.wheelView.v >= (int) ((this.wheelView.getItemsCount() - 1 - this.wheelView.w) * f)) {
					this.wheelView.v = (int) ((this.wheelView.getItemsCount() - 1 - this.wheelView.w) * f);
					this.wheelView.b.sendEmptyMessage(1000);
				}
			}
			this.wheelView.a();
			this.wheelView.b.sendEmptyMessage(3000);
		} else {
			this.wheelView.v = (this.wheelView.v + stepDelta);
			this.wheelView.b.sendEmptyMessage(1000);
			remainingDistance = (remainingDistance - this.stepDelta);
		}
	}
}
