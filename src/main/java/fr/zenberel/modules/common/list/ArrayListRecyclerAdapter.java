package fr.zenberel.modules.common.list;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A RecyclerView adapter over a list of items, reporting item clicks. */
public abstract class ArrayListRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
  public interface OnClickListener<T> {
    void onItemClick(int position, T item);
  }

  private final List<T> items = new ArrayList<>();
  private OnClickListener<T> onClickListener;

  public T getItem(int position) {
    return items.get(position);
  }

  public void replaceAll(Collection<? extends T> newItems) {
    items.clear();
    if (newItems != null) items.addAll(newItems);
    notifyDataSetChanged();
  }

  public void setOnClickListener(OnClickListener<T> listener) {
    onClickListener = listener;
  }

  /** Reports a click on the item at position to the listener, if any. */
  public void fireOnClick(int position) {
    if (onClickListener != null && position >= 0 && position < items.size()) {
      onClickListener.onItemClick(position, items.get(position));
    }
  }

  @Override
  public int getItemCount() {
    return items.size();
  }
}
