/*
 * Drives a RecyclerView from one list of items by handing each view type to a registered
 * IDelegateAdapter. Type -1, and any type with no registered delegate, falls back to an empty
 * placeholder holder. Subclasses decide the type of each position through getViewType.
 * onCreateViewHolder asks the matching delegate for a holder and wires the shared click and
 * long-click listeners, and onBindViewHolder passes the item at that position to the same
 * delegate. Data arrives through notifyDataList, either as a full refresh or as a DiffUtil result
 * forwarded to RecyclerView, and chat holders are reported to HeadDressManager as they attach and
 * detach.
 */
package com.brirevan.osweichat.adapter;

import android.content.Context;
import android.support.v7.util.DiffUtil;
import android.support.v7.util.ListUpdateCallback;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.brirevan.bean.util.SystemUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.osweichat.dress.HeadDressManager;
import com.brirevan.osweichat.interfaces.IDelegateAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDelegateAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

  private static final String TAG = "osweichat_" + BaseDelegateAdapter.class.getSimpleName();

  /**
   * Delegates keyed by view type; a later addAdapterDelegate call with the same type replaces the
   * earlier one.
   */
  private final SparseArray<IDelegateAdapter> delegateAdapters;

  private final EmptyDelegateAdapter emptyDelegateAdapter;

  /**
   * Backing list for every count and bind; it is never replaced, only cleared and refilled, so a
   * reference obtained from getDataList keeps showing the current items.
   */
  private final List<T> mDataList;

  private final View.OnClickListener mOnClickListener;

  private final View.OnLongClickListener mOnLongClickListener;

  private final Context mContext;

  /**
   * Receives clicks from every item; while it is null, clicks are still throttled but go nowhere.
   */
  private OnItemClickListener mOnItemClickListener;

  public BaseDelegateAdapter(Context context) {
    mContext = context;
    mDataList = new ArrayList<>();
    delegateAdapters = new SparseArray<>();
    emptyDelegateAdapter = new EmptyDelegateAdapter(mContext);

    // One listener instance is shared by all item views; it finds the holder through the view tag
    // set in onCreateViewHolder, so it only works on views carrying that tag.
    mOnClickListener = new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) v.getTag();
        int position = viewHolder.getAdapterPosition();

        // Clicks that SystemUtil.isFastDoubleClick judges too close to the previous one are logged
        // and dropped.
        if (SystemUtil.isFastDoubleClick()) {
          LogUtil.i(TAG, "click too fast");
          return;
        } else {
          if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, viewHolder, position);
          }
        }
      }
    };

    // Mirrors the click listener for long presses, and returns true on both paths so the long
    // press is consumed whether it is forwarded or throttled.
    mOnLongClickListener = new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) v.getTag();
        int position = viewHolder.getAdapterPosition();

        if (SystemUtil.isFastDoubleClick()) {
          LogUtil.i(TAG, "click too fast");
          return true;
        } else {
          if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemLongClick(v, viewHolder, position);
          }
        }
        return true;
      }
    };

  }

  public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
    mOnItemClickListener = onItemClickListener;
  }

  /**
   * Replaces the contents of the existing list and redraws every row, with no item animations.
   */
  public void notifyDataList(List<T> list) {
    mDataList.clear();
    mDataList.addAll(list);
    notifyDataSetChanged();
  }

  /**
   * diffUtil刷新列表
   */
  public void notifyDataList(List<T> list, DiffUtil.Callback callback) {
    // The diff is computed before the list is cleared because the callback may compare against the
    // current contents of mDataList; moves are detected because of the true argument.
    final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(callback, true);
    mDataList.clear();
    mDataList.addAll(list);
    diffResult.dispatchUpdatesTo(getUpdateCallback(list));
  }

  private ListUpdateCallback getUpdateCallback(final List<T> list) {
    return new ListUpdateCallback() {
      @Override
      public void onInserted(int position, int count) {
        // Counts the rows from the insert point to the end of the new list, so that rows whose
        // positions shifted are rebound. For example, with a new size of 10 and 2 items inserted
        // at 3, rows 3 and 4 are inserted and 7 rows starting at 3 are rebound.
        int endIndex = list.size() - position;
        LogUtil.i(TAG, "onInserted startIndex : " +position + " endIndex : " + endIndex);
        notifyItemRangeInserted(position, count);
        notifyItemRangeChanged(position, endIndex);
      }

      @Override
      public void onRemoved(int position, int count) {
        LogUtil.i(TAG, "onRemoved position : " +position );
        // Any removal redraws the whole list rather than only the removed range.
        notifyDataSetChanged();
      }

      @Override
      public void onMoved(int fromPosition, int toPosition) {
        LogUtil.i(TAG, "notifyItemMoved fromPosition : " + fromPosition + " toPosition : " + toPosition);
        notifyItemMoved(fromPosition, toPosition);
        // Rebinds the rows between the two positions; moving from 5 to 2 rebinds 3 rows starting
        // at 2.
        notifyItemRangeChanged(Math.min(fromPosition,toPosition), Math.abs(fromPosition - toPosition));
      }

      @Override
      public void onChanged(int position, int count, Object payload) {
        LogUtil.i(TAG, "onChanged position : " +position );
        notifyItemRangeChanged(position, count, payload);
      }
    };
  }

  public void setSingleData(int position, T t) {
    // The position must lie inside the list, since List.set throws IndexOutOfBoundsException
    // otherwise.
    mDataList.set(position, t);
    notifyItemChanged(position);
  }

  public List<T> getDataList() {
    return mDataList;
  }

  public void addAdapterDelegate(int viewType, IDelegateAdapter adapter) {
    delegateAdapters.put(viewType, adapter);
  }

  @Override
  public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
    super.onBindViewHolder(holder, position, payloads);

  }

  @Override
  public int getItemViewType(int position) {
    return getViewType(position);
  }

  public abstract int getViewType(int position);

  public Context getContext() {
    return mContext;
  }

  @Override
  public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Type -1 and types with no registered delegate both get the placeholder, which gets no tag
    // and no click listeners.
    if (viewType == -1) {
      return emptyDelegateAdapter.onCreateViewHolder(parent, viewType);
    } else {
      IDelegateAdapter delegateAdapter = delegateAdapters.get(viewType);
      if (delegateAdapter == null) {
        return emptyDelegateAdapter.onCreateViewHolder(parent, viewType);
      } else {
        BaseViewHolder baseViewHolder =  delegateAdapter.onCreateViewHolder(parent, viewType);
        // The tag lets the shared listeners map a clicked view back to its holder.
        baseViewHolder.itemView.setTag(baseViewHolder);
        //点击事件
        baseViewHolder.itemView.setOnClickListener(mOnClickListener);
        baseViewHolder.itemView.setOnLongClickListener(mOnLongClickListener);
        return baseViewHolder;
      }
    }
  }

  @Override
  public void onBindViewHolder(BaseViewHolder holder, int position) {
    int viewType = holder.getItemViewType();
    // Uses the same fallback test as onCreateViewHolder, so a placeholder holder is bound with
    // null data instead of a list item.
    if (viewType == -1 || delegateAdapters.get(viewType) == null) {
      emptyDelegateAdapter.onBindViewHolder(holder, position,null);
    } else {
      IDelegateAdapter delegateAdapter = delegateAdapters.get(viewType);
      if (mDataList == null) {
        return;
      }

      // The item is passed untyped, so the delegate registered for this type must accept its
      // runtime class.
      Object data = mDataList.get(position);

      delegateAdapter.onBindViewHolder(holder, position, data);
    }
  }

  @Override
  public int getItemCount() {
    return mDataList == null ? 0 : mDataList.size();
  }

  @Override
  public void onViewAttachedToWindow(BaseViewHolder holder) {
    super.onViewAttachedToWindow(holder);
    // Only chat holders carry the head dress view; other holders are ignored.
    if (!(holder instanceof BaseChatViewHolder)) {
      return;
    }
    BaseChatViewHolder chatViewHolder = (BaseChatViewHolder) holder;
    HeadDressManager.getInstance(mContext).viewAttachedToWindow(chatViewHolder.svgaIvDressHead);
  }

  @Override
  public void onViewDetachedFromWindow(BaseViewHolder holder) {
    super.onViewDetachedFromWindow(holder);
    if (!(holder instanceof BaseChatViewHolder)) {
      return;
    }
    BaseChatViewHolder chatViewHolder = (BaseChatViewHolder) holder;
    HeadDressManager.getInstance(mContext).viewDetachedFromWindow(chatViewHolder.svgaIvDressHead);
  }

  /**
   * Both callbacks receive the adapter position read at click time.
   */
  public interface OnItemClickListener {
    void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position);
    void onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position);
  }

}
