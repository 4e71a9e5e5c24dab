/*
 * Backs one scenes page with a single mixed list: either one EmptyData row, or a Spacer, the items
 * and a closing Spacer. Each row's type comes from the class of its entry. Binding the closing
 * Spacer is what asks the fragment for the next page, so paging depends on that last Spacer
 * staying at the end.
 */
package com.aliyun.iot.ilop.page.scene.intelligence;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aliyun.iot.ilop.page.scene.base.BaseViewHolder;
import com.aliyun.iot.ilop.page.scene.intelligence.data.EmptyData;
import com.aliyun.iot.ilop.page.scene.intelligence.viewholder.EmptyViewHolder;
import com.aliyun.iot.ilop.page.scene.intelligence.viewholder.NullViewHolder;
import com.aliyun.iot.ilop.page.scene.intelligence.viewholder.SceneListViewHolder;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one scenes page: a spacer on top, the scenes or automations, a spacer below; or the
 * empty look of the group. The spacers keep their places while rows are dragged.
 */
public class RecycleListAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Row types, chosen by getItemViewType from each entry's class.
     */
    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_SPACER = 1;
    public static final int TYPE_SCENE = 2;

    /** The spacer rows' data. */
    public static class Spacer implements Serializable {
    }

    /** Told when the bottom row is shown, to load the next page. */
    public interface OnBottomShownListener {
        void onBottomShown();
    }

    /**
     * Holds items, EmptyData and Spacer entries side by side. Any other entry is shown as a spacer
     * row.
     */
    private final List<Serializable> list = new ArrayList<>();
    /**
     * Handed to each scene row for its group id, presenter and operate flag, and asked for the
     * empty look's click handler.
     */
    private final RefreshRecycleFragment page;
    private OnBottomShownListener bottomShownListener;

    public RecycleListAdapter(RefreshRecycleFragment page) {
        this.page = page;
    }

    public List<Serializable> getList() {
        return list;
    }

    public void setOnBottomShownListener(OnBottomShownListener listener) {
        bottomShownListener = listener;
    }

    /** Shows these items (none: the group's empty look). */
    public void setScenes(List<Intelligence> scenes, String groupId) {
        // Every call starts over, so setScenes replaces the rows rather than extending them.
        list.clear();
        if (scenes == null || scenes.isEmpty()) {
            EmptyData empty = new EmptyData();
            empty.groupId = groupId;
            list.add(empty);
        } else {
            list.add(new Spacer());
            list.addAll(scenes);
            list.add(new Spacer());
        }
        notifyDataSetChanged();
    }

    /** Adds the next page's items before the bottom spacer. */
    public void addScenes(List<Intelligence> scenes) {
        // With fewer than two rows there is only the empty look or nothing at all. That leaves no
        // bottom spacer to insert before, so the page is dropped.
        if (list.size() < 2) {
            return;
        }
        // Example: a spacer, 20 items and a spacer make 22 rows, so the new items go in at 21,
        // just before the closing spacer.
        int at = list.size() - 1;
        list.addAll(at, scenes);
        notifyItemRangeInserted(at, scenes.size());
    }

    /** The scenes or automations in their shown order. */
    public List<Intelligence> getScenes() {
        // Builds a new list in shown order, skipping spacers and the empty row. Changing the
        // returned list does not change the adapter's rows.
        List<Intelligence> scenes = new ArrayList<>();
        for (Serializable item : list) {
            if (item instanceof Intelligence) {
                scenes.add((Intelligence) item);
            }
        }
        return scenes;
    }

    @Override
    public int getItemViewType(int position) {
        Serializable item = list.get(position);
        if (item instanceof Intelligence) {
            return TYPE_SCENE;
        }
        return item instanceof EmptyData ? TYPE_EMPTY : TYPE_SPACER;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_SCENE) {
            View view = inflater.inflate(R.layout.scene_list_item, parent, false);
            return new SceneListViewHolder(view, page);
        }
        if (viewType == TYPE_EMPTY) {
            EmptyViewHolder holder = new EmptyViewHolder(inflater.inflate(R.layout.scene_fragment_empty_scene, parent, false));
            holder.setOnClickListener(page.getEmptyClickListener());
            return holder;
        }
        // Spacers, and any entry that is neither a scene nor the empty row, get the blank row
        // layout.
        return new NullViewHolder(inflater.inflate(R.layout.scene_base_list_recycle_null_item, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.update(list.get(position), position);
        // Only a closing Spacer triggers this, so the empty look never asks for more. It fires
        // each time that row is bound, so the listener has to ignore repeats.
        if (position == list.size() - 1 && getItemViewType(position) == TYPE_SPACER && bottomShownListener != null) {
            bottomShownListener.onBottomShown();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
