/*
 * Holds one group's list and ties it to the presenter. First pages arrive through updateData and
 * are kept in pending until the view exists, later pages arrive through showMoreData, and the
 * adapter's bottom-row signal calls loadMore. The loadingMore and allLoaded flags keep that signal
 * from sending duplicate or pointless requests. A finished drag turns the row's new position into
 * a list order and asks the presenter to save it.
 */
package com.aliyun.iot.ilop.page.scene.intelligence;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aliyun.iot.ilop.page.scene.ItemTouchCallback;
import com.aliyun.iot.ilop.page.scene.base.BaseViewHolder;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the scenes tab: the manual scenes (group "0") or the automations (group "1") of the
 * home, loaded page by page as the list is scrolled; rows are dragged to a new place, and the
 * "+" of the empty look opens the create page.
 */
public class RefreshRecycleFragment extends Fragment {
    public static final String TAG = "RefreshRecycleFragment";

    /** Told when a row drag starts and ends, so the tab can stop pull-to-refresh meanwhile. */
    public interface OnDragEventListener {
        void onDragStart();

        void onDragEnd();
    }

    /**
     * Set from outside. Paging and finished drags skip their calls while it is null.
     */
    private IntelligenceContract.Presenter presenter;
    private String groupId;
    private int totalScrollRange;
    private OnDragEventListener dragEventListener;
    private RecyclerView mRecycleView;
    private RecycleListAdapter mRecycleListAdapter;
    /**
     * A first page that came before onCreateView. It is applied there once the adapter exists.
     */
    private List<Intelligence> pending;
    private boolean canOperate = true;
    /**
     * True from a loadMore request until its page, an all-loaded mark or a new first page arrives.
     */
    private boolean loadingMore;
    /**
     * Stops paging once the presenter reports the group complete. Each new first page clears it.
     */
    private boolean allLoaded;
    /**
     * The row where the current drag started, or -1 when no drag is running.
     */
    private int dragFrom = -1;
    /** Moves the dragged rows. */
    public ItemTouchCallback mItemTouchCallback;

    public void setPresenter(IntelligenceContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public IntelligenceContract.Presenter getPresenter() {
        return presenter;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setTotalScrollRange(int totalScrollRange) {
        this.totalScrollRange = totalScrollRange;
    }

    public void setOnDragEventListener(OnDragEventListener listener) {
        this.dragEventListener = listener;
    }

    /** While false (data from the cache), rows can't be run, switched or dragged. */
    public void setCanOperate(boolean canOperate) {
        this.canOperate = canOperate;
    }

    public boolean canOperate() {
        return canOperate;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.scene_refresh_recycle_fragment, container, false);
        mRecycleView = root.findViewById(R.id.scene_recycle_view);
        mRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycleListAdapter = new RecycleListAdapter(this);
        mRecycleListAdapter.setOnBottomShownListener(new RecycleListAdapter.OnBottomShownListener() {
            @Override
            public void onBottomShown() {
                if (!allLoaded && !loadingMore && presenter != null) {
                    loadingMore = true;
                    // Posted so the request starts after the current bind pass instead of inside
                    // onBindViewHolder.
                    mRecycleView.post(new Runnable() {
                        @Override
                        public void run() {
                            presenter.loadMore(groupId);
                        }
                    });
                }
            }
        });
        mRecycleView.setAdapter(mRecycleListAdapter);
        mItemTouchCallback = new ItemTouchCallback(new ItemTouchCallback.IItemMovedCallback() {
            @Override
            public void moved(int source, int target) {
                mRecycleListAdapter.notifyItemMoved(source, target);
            }

            @Override
            public void onDragStart(int source) {
                dragFrom = source;
                if (dragEventListener != null) {
                    dragEventListener.onDragStart();
                }
            }

            @Override
            public void onDragFinished(int position) {
                if (dragEventListener != null) {
                    dragEventListener.onDragEnd();
                }
                Serializable item = mRecycleListAdapter.getList().get(position);
                // Nothing is saved when the row comes back to its starting position or lands on a
                // spacer. Example: an item dropped on row 3 is saved as order 2.
                if (dragFrom != position && item instanceof Intelligence && presenter != null) {
                    // The top spacer is row 0, so the list order starts at row 1.
                    presenter.reorder(groupId, ((Intelligence) item).id, position - 1);
                }
                // Reset so the next drag starts from a clean state.
                dragFrom = -1;
            }

            @Override
            public void setSortBackground(int colorId) {
            }
        }, mRecycleListAdapter) {
            @Override
            public boolean isLongPressDragEnabled() {
                // Long-press dragging is allowed only while the data is live.
                return canOperate;
            }
        };
        new ItemTouchHelper(mItemTouchCallback).attachToRecyclerView(mRecycleView);
        // Without pending data, the page starts on its empty look until the first answer arrives.
        if (pending != null) {
            updateData(pending);
        } else {
            mRecycleListAdapter.setScenes(null, groupId);
        }
        return root;
    }

    /** Shows the first page (null or empty: the empty look). */
    public void updateData(List<Intelligence> scenes) {
        // A new first page reopens paging and ends any load still marked as running.
        allLoaded = false;
        loadingMore = false;
        if (mRecycleListAdapter == null) {
            // Kept for onCreateView. A later call before then replaces it.
            pending = scenes;
            return;
        }
        pending = null;
        mRecycleListAdapter.setScenes(scenes, groupId);
    }

    public void showMoreData(List<Intelligence> scenes) {
        loadingMore = false;
        if (mRecycleListAdapter != null) {
            // Before the view exists the page is dropped, though loadingMore is still cleared.
            mRecycleListAdapter.addScenes(scenes);
        }
    }

    public void allLoaded() {
        loadingMore = false;
        allLoaded = true;
    }

    /** Drops the row of a deleted item (position in the item list). */
    public void notifyItemRemoved(int position) {
        if (mRecycleListAdapter == null) {
            return;
        }
        List<Intelligence> scenes = mRecycleListAdapter.getScenes();
        if (position >= 0 && position < scenes.size()) {
            // Works on the copy from getScenes and rebuilds every row, so removing the last item
            // brings back the empty look. Out-of-range positions change nothing.
            scenes.remove(position);
            mRecycleListAdapter.setScenes(scenes, groupId);
        }
    }

    /** A page keeps no refresh indicator of its own; the tab's indicator is used. */
    public boolean getSwipRefreshing() {
        return false;
    }

    public void moveToTop() {
        if (mRecycleView != null) {
            mRecycleView.scrollToPosition(0);
        }
    }

    public RecyclerView getmRecycleView() {
        return mRecycleView;
    }

    public RecycleListAdapter getmRecycleListAdapter() {
        return mRecycleListAdapter;
    }

    /** The empty look's "+" opens the create page of this group. */
    BaseViewHolder.OnItemClickListener getEmptyClickListener() {
        return new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Serializable data) {
                // Clicks the tab's own add button. If the parent fragment, its view or the button
                // is missing, nothing happens.
                View add = getParentFragment() == null || getParentFragment().getView() == null ? null
                        : getParentFragment().getView().findViewById(R.id.scene_fragment_add_scene);
                if (add != null) {
                    add.performClick();
                }
            }
        };
    }
}
