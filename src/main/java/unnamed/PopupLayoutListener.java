/*
 * On each global layout, syncs a showing, non-modal popup with its anchor. It dismisses the popup
 * if the anchor is gone or hidden, and otherwise calls show again.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

public class PopupLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	public final AnchoredMenuPopup popup;

	public PopupLayoutListener(AnchoredMenuPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onGlobalLayout() {
		if (!popup.isShowing() || popup.popupWindow.isModal()) return;

		View anchorView = popup.shownAnchorView;
		if (anchorView == null || !anchorView.isShown()) {
			popup.dismiss();
		} else {
			popup.popupWindow.show();
		}
	}
}
