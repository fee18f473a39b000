package fr.zenberel.modules.common.menu;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Base of the list rows, made from their inflated view. */
public class BaseClickableViewHolder extends RecyclerView.ViewHolder {
  public BaseClickableViewHolder(@NonNull View itemView) {
    super(itemView);
  }
}
