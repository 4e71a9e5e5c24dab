/*
 * Builds a drop-down picker from a home list and reports the user's choice by list position or as
 * a request to manage homes. Rows are added in list order, so the position passed to homeItemClick
 * indexes the list given to the constructor. The check mark shows on the row whose id equals
 * checkHomeID. The picker is built by the constructor and shown by showTabMorePopupWindow.
 */
package com.aliyun.iot.ilop.page.device.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.home.data.HomeData;

import java.util.List;

/**
 * The home picker under the home page's title: one row per home (the current one marked) and a
 * "manage homes" row. Picking a row closes it and tells the callback.
 */
public class UserHomeSelectPopupWindow {

    /**
     * homeItemClick receives the row's index in the home list passed to the constructor.
     */
    public interface DialogItemClickCallBack {
        void goHomeManagerClick();

        void homeItemClick(int pos);
    }

    /**
     * Read by the row listeners; it is assigned at the end of the constructor, before the window
     * can be shown or clicked.
     */
    public PopupWindow popupWindow;

    public UserHomeSelectPopupWindow(Context context, List<HomeData> homeList, String checkHomeID,
                                     final DialogItemClickCallBack callBack) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.device_home_select_popup, null);
        LinearLayout listView = (LinearLayout) contentView.findViewById(R.id.home_select_list);
        for (int i = 0; i < homeList.size(); i++) {
            // A final copy per row, so each listener reports its own index.
            final int pos = i;
            HomeData home = homeList.get(i);
            View item = inflater.inflate(R.layout.device_home_select_popup_item, listView, false);
            ((TextView) item.findViewById(R.id.home_select_item_name)).setText(home.getName());
            item.findViewById(R.id.home_select_item_check)
                    .setVisibility(home.getHomeId().equals(checkHomeID) ? View.VISIBLE : View.INVISIBLE);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before the callback, so the picker is gone even if the callback
                    // opens another page.
                    popupWindow.dismiss();
                    callBack.homeItemClick(pos);
                }
            });
            listView.addView(item);
        }
        contentView.findViewById(R.id.home_select_manage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                callBack.goHomeManagerClick();
            }
        });
        // A focusable window with a background and outside touch enabled closes on a touch outside
        // it or on back.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * Shows the picker just below the anchor (the home title).
     */
    public void showTabMorePopupWindow(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }
}
