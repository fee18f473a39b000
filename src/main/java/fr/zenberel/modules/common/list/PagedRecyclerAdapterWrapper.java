/*
 * Wraps another adapter and appends one loading row at position adapter.getItemCount() while
 * loading is true and reachEnd is false. Wrapped items keep their positions, and the type and bind
 * methods route each position either to the wrapped adapter or to the row. Binding the row calls
 * onLoadNextPage. The caller then adds a page and calls setLoading or setReachEnd, which compare
 * isRowShown before and after the change to send the matching insert, remove or change. Both flags
 * start with the row shown, so the first layout asks for a page even when there are no items.
 */
package fr.zenberel.modules.common.list;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Shows a wrapped adapter's items followed, while loading and not at the end, by a loading row.
 * Binding that row asks for the next page.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class PagedRecyclerAdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  public interface OnPaging {
    void onLoadNextPage();
  }

  // Wrapped adapter view types are passed through unchanged, so none may equal this value, or its
  // rows would be created as loading rows.
  private static final int LOADING_TYPE = Integer.MIN_VALUE + 7;

  private final OnPaging onPaging;
  private final RecyclerView.Adapter adapter;
  private boolean loading = true;
  private boolean reachEnd;

  public PagedRecyclerAdapterWrapper(OnPaging onPaging, RecyclerView.Adapter adapter) {
    this.onPaging = onPaging;
    this.adapter = adapter;
    // Registered once for the wrapper's whole life. Positions need no offset because the loading
    // row only ever sits after the wrapped items.
    adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
      @Override
      public void onChanged() {
        notifyDataSetChanged();
      }

      @Override
      public void onItemRangeChanged(int start, int count) {
        notifyItemRangeChanged(start, count);
      }

      @Override
      public void onItemRangeChanged(int start, int count, Object payload) {
        notifyItemRangeChanged(start, count, payload);
      }

      @Override
      public void onItemRangeInserted(int start, int count) {
        notifyItemRangeInserted(start, count);
      }

      @Override
      public void onItemRangeRemoved(int start, int count) {
        notifyItemRangeRemoved(start, count);
      }

      @Override
      public void onItemRangeMoved(int from, int to, int count) {
        notifyItemMoved(from, to); // RecyclerView only moves one item at a time
      }
    });
  }

  /** A row that stays shown is bound again, so reaching it after a page was added asks for the next one. */
  public void setLoading(boolean loading) {
    boolean shown = isRowShown();
    this.loading = loading;
    rowChanged(shown);
    // Example: with 20 items and the row shown, setLoading(true) leaves shown true, so rowChanged
    // does nothing and notifyItemChanged(20) rebinds the row, which calls onLoadNextPage.
    if (shown && isRowShown()) notifyItemChanged(adapter.getItemCount());
  }

  public void setReachEnd(boolean reachEnd) {
    // Reading shown before the change lets rowChanged tell a removal from an insertion.
    boolean shown = isRowShown();
    this.reachEnd = reachEnd;
    rowChanged(shown);
  }

  private boolean isRowShown() {
    return loading && !reachEnd;
  }

  private void rowChanged(boolean wasShown) {
    // Example: with 5 items and the row shown, setReachEnd(true) sends notifyItemRemoved(5), and
    // getItemCount drops from 6 to 5.
    if (wasShown && !isRowShown()) notifyItemRemoved(adapter.getItemCount());
    else if (!wasShown && isRowShown()) notifyItemInserted(adapter.getItemCount());
  }

  @Override
  public int getItemCount() {
    return adapter.getItemCount() + (isRowShown() ? 1 : 0);
  }

  @Override
  public int getItemViewType(int position) {
    return position < adapter.getItemCount() ? adapter.getItemViewType(position) : LOADING_TYPE;
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    if (viewType != LOADING_TYPE) return adapter.onCreateViewHolder(parent, viewType);
    FrameLayout row = new FrameLayout(parent.getContext());
    row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    row.addView(new ProgressBar(parent.getContext()), new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    return new RecyclerView.ViewHolder(row) {};
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    if (position < adapter.getItemCount()) adapter.onBindViewHolder(holder, position);
    else onPaging.onLoadNextPage();
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
    if (position < adapter.getItemCount()) adapter.onBindViewHolder(holder, position, payloads);
    else onPaging.onLoadNextPage();
  }

  @Override
  public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
    // The loading row's holder was made here and not by the wrapped adapter, so only other holders
    // are passed on.
    if (holder.getItemViewType() != LOADING_TYPE) adapter.onViewRecycled(holder);
  }
}
