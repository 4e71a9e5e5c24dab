/*
 * Animates every holder in one queued batch through owner, then empties that batch and takes it
 * off owner's pending lists.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

public class HolderRemovalTask implements Runnable {

	public final RecyclerItemAnimatorWrapper owner;
	public final ArrayList holders;


	public HolderRemovalTask(RecyclerItemAnimatorWrapper animator, ArrayList holders) {
		this.owner = animator;
		this.holders = holders;
	}

	@Override
	public void run() {
		for (Object holder : holders) {
			// The list is raw, so each element is cast. A non-holder element throws
			// ClassCastException.
			owner.animateHolder((RecyclerView.ViewHolder) holder);
		}
		holders.clear();
		owner.pendingHolderLists.remove(holders);
	}
}
