/*
 * Abstract RecyclerView holder that keeps a presenter, an item-click listener and the last bound
 * Serializable item in public fields, each set through its own setter. Subclasses supply the
 * layout id, and update stores the data while ignoring the type argument.
 */
package com.aliyun.iot.ilop.page.scene.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.Serializable;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public BasePresenter mBasePresenter = null ;
    public OnItemClickListener mOnItemClickListener = null ;
    public Serializable mData = null;

    public BaseViewHolder(View itemView) {
        super(itemView);

    }

    public abstract int getLayoutId();

    public void setOnClickListener(OnItemClickListener l){
        this.mOnItemClickListener = l ;
    }

    public void setPresenter(BasePresenter p){
        this.mBasePresenter = p ;
    }

    public void update(Serializable data, int type){
        this.mData = data ;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Serializable data) ;
    }
}
