/*
 * Shows a list of Views in a RecyclerView, placing each view inside a holder wrapper. Callers
 * stage the whole desired list in pendingItems with addPendingItem, then call applyPendingItems,
 * which copies it into items and picks the narrowest change notification. Holders are created
 * around a measuring view group and given their item view on bind. They are unwrapped on recycle.
 * Attach and detach events pass the wrapped view to an optional listener.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ItemListAdapter
extends RecyclerView.Adapter {
   public ItemAttachListener listener;
   public List<Item> pendingItems = new ArrayList<>();
   public List<Item> items = new ArrayList<>();

   public void setListener(ItemAttachListener itemAttachListener) {
      this.listener = itemAttachListener;
   }

   public void addPendingItem(int index, Item item) {
      this.pendingItems.add(index, item);
   }

   /**
    * Items are compared by identity. Equal lists return without notifying. A longer pending list
    * whose leading entries match items counts as a pure append: going from [A, B] to [A, B, C]
    * notifies one insertion at position 2. Going from [A, B] to [B, A, C] notifies a full data
    * change.
    */
   public void applyPendingItems() {
      boolean unchanged = this.pendingItems.size() == this.items.size();
      if (unchanged) {
         for (int i = 0; i < this.items.size(); ++i) {
            if (this.items.get(i) == this.pendingItems.get(i)) continue;
            unchanged = false;
            break;
         }
      }
      if (unchanged) {
         return;
      }
      // Only appended items at the end can be notified as a range insertion
      boolean appended = this.pendingItems.size() > this.items.size();
      int oldSize = this.items.size();
      int newSize = this.pendingItems.size();
      int previousSize = this.items.size();
      if (appended) {
         for (int i = 0; i < this.items.size(); ++i) {
            if (this.items.get(i) == this.pendingItems.get(i)) continue;
            appended = false;
            break;
         }
      }
      // pendingItems is kept after this copy, so later addPendingItem calls insert into the full
      // current list.
      this.items.clear();
      this.items.addAll(this.pendingItems);
      if (appended) {
         this.notifyItemRangeInserted(oldSize, newSize - previousSize);
         return;
      }
      this.notifyDataSetChanged();
   }

   public void attachViewHolder(ViewHolderWrapper viewHolderWrapper) {
      super.onViewAttachedToWindow(viewHolderWrapper);
      ItemAttachListener itemAttachListener = this.listener;
      if (itemAttachListener != null) {
         itemAttachListener.onViewAttached(viewHolderWrapper.getWrappedView());
      }
   }

   public void bindViewHolder(ViewHolderWrapper viewHolderWrapper, int position) {
      // position must be within items, and a null entry leaves the holder unchanged.
      View view = this.items.get(position);
      if (view == null) {
         return;
      }
      // A view that already has a parent is not wrapped again, and the holder keeps whatever it
      // held before.
      if (view.getParent() != null) {
         return;
      }
      viewHolderWrapper.wrap(view);
   }

   public ViewHolderWrapper createWrapperHolder(ViewGroup viewGroup, int viewType) {
      return new ViewHolderWrapper(new ViewHolderWrapper.MeasuringViewGroup(viewGroup.getContext()));
   }

   public void detachViewHolder(ViewHolderWrapper viewHolderWrapper) {
      super.onViewDetachedFromWindow(viewHolderWrapper);
      ItemAttachListener itemAttachListener = this.listener;
      if (itemAttachListener != null) {
         itemAttachListener.onViewDetached(viewHolderWrapper.getWrappedView());
      }
   }

   @Override
   public int getItemCount() {
      return this.items.size();
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      this.bindViewHolder((ViewHolderWrapper)holder, position);
   }

   @Override
   public ViewHolderWrapper onCreateViewHolder(ViewGroup viewGroup, int viewType) {
      return this.createWrapperHolder(viewGroup, viewType);
   }

   @Override
   public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
      this.attachViewHolder((ViewHolderWrapper)holder);
   }

   @Override
   public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
      this.detachViewHolder((ViewHolderWrapper)holder);
   }

   @Override
   public void onViewRecycled(RecyclerView.ViewHolder holder) {
      this.recycleViewHolder((ViewHolderWrapper)holder);
   }

   public void recycleViewHolder(ViewHolderWrapper viewHolderWrapper) {
      super.onViewRecycled(viewHolderWrapper);
      viewHolderWrapper.unwrap();
   }

   public static interface ItemAttachListener {
      public void onViewDetached(View view);

      public void onViewAttached(View view);
   }
}
