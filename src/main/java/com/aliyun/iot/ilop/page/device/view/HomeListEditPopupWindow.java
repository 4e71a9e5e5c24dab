/*
 * The constructor inflates the bar's layout once and wires each of the four buttons to the
 * matching method of a single replaceable listener. It then wraps the view in a PopupWindow that
 * is full width and as tall as its content. Callers set a listener, choose which optional buttons
 * show and which are enabled, and show or dismiss the bar against an anchor view.
 */
package com.aliyun.iot.ilop.page.device.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.aliyun.iot.ilop.page.device.R;

/**
 * The bar at the bottom of a home list in edit mode: delete, rename, share and add to the desktop,
 * for the selected items. Each button can be hidden or disabled.
 */
public class HomeListEditPopupWindow {

    public interface EditPopupWindowBtnClickListener {
        void delBtnClick();

        void reNameBtnClick();

        void shareBtnClick();

        void tableBtnClick();
    }

    /**
     * A listener that does nothing; override the buttons of interest.
     */
    public static class EditPopupWindowBtnClickListenerImp implements EditPopupWindowBtnClickListener {
        @Override
        public void delBtnClick() {
        }

        @Override
        public void reNameBtnClick() {
        }

        @Override
        public void shareBtnClick() {
        }

        @Override
        public void tableBtnClick() {
        }
    }

    private final PopupWindow popupWindow;
    private final View delBtn;
    private final View reNameBtn;
    private final View shareBtn;
    private final View tableBtn;
    /**
     * This may stay null; every click handler checks it, so clicks before setEditBtnClickListener
     * do nothing, and setting a new listener replaces the old one.
     */
    private EditPopupWindowBtnClickListener listener;

    public HomeListEditPopupWindow(Context context) {
        // The layout is inflated without a parent, so the root's own layout size is ignored and
        // the PopupWindow's MATCH_PARENT by WRAP_CONTENT below decides it.
        View contentView = LayoutInflater.from(context).inflate(R.layout.device_home_list_edit_popup, null);
        delBtn = contentView.findViewById(R.id.home_edit_del_btn);
        reNameBtn = contentView.findViewById(R.id.home_edit_rename_btn);
        shareBtn = contentView.findViewById(R.id.home_edit_share_btn);
        tableBtn = contentView.findViewById(R.id.home_edit_table_btn);
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.delBtnClick();
                }
            }
        });
        reNameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.reNameBtnClick();
                }
            }
        });
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.shareBtnClick();
                }
            }
        });
        tableBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.tableBtnClick();
                }
            }
        });
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setEditBtnClickListener(EditPopupWindowBtnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only share and table have show setters; delete and rename are always visible, though they
     * can be disabled.
     */
    public void setShareShow(boolean show) {
        shareBtn.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setTableShow(boolean show) {
        tableBtn.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets all four buttons at once, including any hidden ones, which stay hidden.
     */
    public void enabledAll(boolean enabled) {
        enabledDel(enabled);
        enabledReName(enabled);
        enabledShare(enabled);
        enabledTable(enabled);
    }

    public void enabledDel(boolean enabled) {
        enable(delBtn, enabled);
    }

    public void enabledReName(boolean enabled) {
        enable(reNameBtn, enabled);
    }

    public void enabledShare(boolean enabled) {
        enable(shareBtn, enabled);
    }

    public void enabledTable(boolean enabled) {
        enable(tableBtn, enabled);
    }

    /**
     * A disabled button ignores taps and is drawn at 40% opacity, so enabledDel(false) dims delete
     * to alpha 0.4; enabling restores full opacity.
     */
    private static void enable(View button, boolean enabled) {
        button.setEnabled(enabled);
        button.setAlpha(enabled ? 1f : 0.4f);
    }

    /**
     * Shows the bar along the bottom of the anchor's window.
     */
    public void show(View anchor) {
        // The guard means a second call while the bar is up has no effect.
        if (!popupWindow.isShowing()) {
            // BOTTOM gravity with offsets of 0 puts the bar flush with the bottom edge of the
            // anchor's window, wherever the anchor itself sits.
            popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * The bar's view (its buttons), for looking at what it shows.
     */
    public View getContentView() {
        // Returns the same view the constructor inflated, whose buttons are the ones wired there.
        return popupWindow.getContentView();
    }
}
