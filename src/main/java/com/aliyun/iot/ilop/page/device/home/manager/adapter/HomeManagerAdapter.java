/*
 * RecyclerView adapter that lists homes by name, showing a current-home marker only on the home
 * flagged as current. It keeps the list by reference and shows whatever it holds at bind time.
 * updateAdapter swaps in a new list and redraws every row. Row clicks go to an optional listener
 * along with the row's position.
 */
package com.aliyun.iot.ilop.page.device.home.manager.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.home.data.HomeData;

import java.util.List;

public class HomeManagerAdapter extends RecyclerView.Adapter<HomeManagerAdapter.HomeManagerViewHolder>{

    public static final String TAG = "HomeManagerAdapter";
    public List<HomeData> homeDataList;
    public OnItemClickListener itemClickListener;

    public HomeManagerAdapter(List<HomeData> homeDataList) {
        this.homeDataList = homeDataList;
    }

    @Override
    public HomeManagerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_activity_home_list_item, parent, false);
        return new HomeManagerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(HomeManagerViewHolder holder, int position) {
        // position comes from RecyclerView and stays below getItemCount, so it always indexes into
        // the held list.
        HomeData homeData = homeDataList.get(position);
        holder.bindData(homeData,position);

    }

    @Override
    public int getItemCount() {
        return homeDataList.size();
    }

    public class HomeManagerViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_home_name;
        public HomeManagerViewHolder(final View itemView) {
            super(itemView);

            tv_home_name = itemView.findViewById(R.id.tv_home_name);
        }

        public void bindData(HomeData data,final int position) {
            // A null entry leaves the row's earlier texts in place, but the row still gets a click
            // listener.
            if (data != null) {
                tv_home_name.setText(data.getName());
                itemView.findViewById(R.id.tv_home_current).setVisibility(data.isCurrentHome() ? View.VISIBLE : View.GONE);
            }

            // A listener is installed only if one was registered before this bind. Rows bound
            // earlier pick it up on their next rebind.
            if (itemClickListener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured when the row is bound, so the index reported is the
                        // one from that bind.
                        itemClickListener.onItemClick(v,position);
                    }
                });
            }

        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    public void updateAdapter(List<HomeData> homeList){
        this.homeDataList = homeList;
        // notifyDataSetChanged rebinds all rows, which refreshes names, markers and captured
        // positions.
        notifyDataSetChanged();
    }

}
