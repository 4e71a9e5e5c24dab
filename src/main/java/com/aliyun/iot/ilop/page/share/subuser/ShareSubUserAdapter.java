/*
 * Adapter for the shared-user list, mixing two row kinds in one raw list: SubUser entries bound to
 * ShareSubUserViewHolder and one AddShareUser entry bound to ShareAddShareUserViewHolder. setList
 * replaces the contents and appends the add entry last, so after any setList call the list holds
 * the users followed by the add row. The view type chosen for each position decides which holder
 * is created and bound. A long-press listener set by the owner is attached to every row along with
 * its bound position.
 */
package com.aliyun.iot.ilop.page.share.subuser;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.share.pojo.AddShareUser;
import com.aliyun.iot.ilop.page.share.pojo.SubUser;
import com.aliyun.iot.ilop.share.R;

import java.util.ArrayList;
import java.util.List;

public class ShareSubUserAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * View type values returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    public static final int SHARE_NORMAL_USER = 1;
    public static final int SHARE_ADD_USER = 2;

    /**
     * Raw list holding SubUser and AddShareUser items; it stays null until setList is first
     * called, and getItemCount reports that as zero rows.
     */
    public List list;
    public String iotId;
    public OnItemLongClickListener onItemLongClickListener;
    public ShareSubUserAdapter(Context context) {
        this.context  = context;

    }

    public ShareSubUserAdapter(Context context,String iotId) {
        this.context = context;
        this.iotId = iotId;
    }

    @Override
    public int getItemCount() {
        if(list == null){
            return 0;
        }
        ILog.i("ShareSubUserAdapter","getItemCount() - size: " + list.size());
        return list.size();
    }

    /**
     * Anything that is neither a SubUser nor an AddShareUser is treated as a normal user row.
     */
    @Override
    public int getItemViewType(int position) {
        if(list.get(position) instanceof SubUser){
            return SHARE_NORMAL_USER;
        }else if(list.get(position) instanceof AddShareUser){
            return SHARE_ADD_USER;
        }
        return SHARE_NORMAL_USER;
    }

    public List getList(){
        return list;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case SHARE_NORMAL_USER: {
                SubUser temp = (SubUser) list.get(position);
                ((ShareSubUserViewHolder) viewHolder).update(temp,position == 0);
                break;
            }
            case SHARE_ADD_USER:{
                AddShareUser temp = (AddShareUser) list.get(position);
                ((ShareAddShareUserViewHolder) viewHolder).update(temp);
            }
            default:
                break;
        }

        // The listener also fires for the add row; the activity filters that case out by type.
        if(onItemLongClickListener != null){
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemLongClickListener.onItemLongClick(position);
                    return true;
                }

            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       switch (viewType){
            case SHARE_ADD_USER:{
                ILog.e("ShareSubUserAdapter","size: "+ list.size());
                View view = LayoutInflater.from(context).inflate(R.layout.share_add_share_user_list_recycler_item,null);
                ShareAddShareUserViewHolder holder = new ShareAddShareUserViewHolder(view);
                // The divider shows only when users precede the add row. With one user plus the
                // add entry the size is 2 and it shows; with the add entry alone the size is 1 and
                // it is hidden.
                holder.setDivisionVisible(list.size()>1? View.VISIBLE:View.GONE);
                return holder;

           }
            case SHARE_NORMAL_USER: {
                View view = LayoutInflater.from(context).inflate(R.layout.share_sub_user_list_recycler_item, null);
                return new ShareSubUserViewHolder(view);
           }
        }
        return null;
    }

    public void setList(List list) {
        if(this.list == null){
            this.list = new ArrayList();
        }
        // Clears the current contents, then adopts the given list object itself when it is
        // non-null, so the add entry is appended to the caller's list.
        this.list.clear();
        if(list != null){
            this.list = list;
        }
        // Exactly one add entry is appended per call, carrying this adapter's device id; a null
        // argument leaves a list holding only this entry.
        AddShareUser addShareUser1 = new AddShareUser();
        addShareUser1.setIotId(iotId);
        this.list.add(addShareUser1);
        notifyDataSetChanged();
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener){
        this.onItemLongClickListener = listener;
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

}
