/*
 * Base RecyclerView holder that binds one data item to its view through bindItemData. The
 * constructor calls initView before channelId is assigned. initView therefore sees channelId as 0
 * and sees subclass fields not yet initialized.
 */
package com.aliyun.iot.ilop.page.message.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aliyun.iot.ilop.ILog;

public abstract class BaseItemHolder<T> extends RecyclerView.ViewHolder {
    public static final String TAG="BaseItemHolder";

    public int channelId;

    public int getChannelId() {
        return channelId;
    }

    public T itemData;

    public T getItemData() {
        return itemData;
    }

    /**
     * @param itemData  为空时不绑定
     */
    public void updateItemData(T itemData) {

        // Stored before the null check. A null item makes getItemData return null while the view
        // keeps its last binding on screen.
        this.itemData = itemData;
        if(itemData==null){
            ILog.e(TAG,"the data which will use for the itemview is null! check...");
            return;
        }
        try {
            bindItemData(itemData);
        } catch (Exception e) {
            // A failing bind is logged and swallowed. The view may be left partly updated, but the
            // list does not crash.
            e.printStackTrace();
            ILog.e(TAG,"something is wrong when bind itemdata to the itemview");
        }
    }


    public abstract void bindItemData(T  itemData);

    /**
     * 在构造函数里实现，相关的view点击事件在这里设置，避免每次都需要new
     * @param view
     */


    public abstract void initView(View view);

    public BaseItemHolder(View itemView, int channelId) {
        super(itemView);
        initView(itemView);
        this.channelId = channelId;
    }

}
