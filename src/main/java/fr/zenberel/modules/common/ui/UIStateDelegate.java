/*
 * Takes the content view and the optional loading, empty and error views from root. Shows exactly
 * one of them at a time: setState chooses among content, loading and empty, and error shows the
 * error view with a message.
 */
package fr.zenberel.modules.common.ui;

import android.view.View;
import android.widget.TextView;

import fr.zenberel.modules.common.R;

/** Shows one of root's content / loading / empty / error views; missing views are ignored. */
public class UIStateDelegate {
  public enum UIState { LOADING, DATA, EMPTY }

  private final View content;
  private final View loading;
  private final View empty;
  private final View error;
  private final TextView errorText;

  public UIStateDelegate(View root, int contentId) {
    content = root.findViewById(contentId);
    loading = root.findViewById(R.id.state_loading);
    empty = root.findViewById(R.id.state_empty);
    error = root.findViewById(R.id.state_error);
    View text = root.findViewById(R.id.state_error_text);
    // Uses the dedicated text view if there is one, then the error view itself if it is a
    // TextView, and otherwise null, in which case no message is set.
    errorText = text instanceof TextView ? (TextView) text : error instanceof TextView ? (TextView) error : null;
  }

  public void setState(UIState state) {
    // The error view is always hidden here.
    show(state == UIState.DATA, state == UIState.LOADING, state == UIState.EMPTY, false);
  }

  public void error(Exception e) {
    show(false, false, false, true);
    if (errorText != null) {
      String message = e == null ? null : e.getLocalizedMessage();
      // Falls back to the generic error string when the exception or its message is null.
      errorText.setText(message != null ? message : errorText.getContext().getString(R.string.lp_common_error));
    }
  }

  private void show(boolean showContent, boolean showLoading, boolean showEmpty, boolean showError) {
    visible(content, showContent);
    visible(loading, showLoading);
    visible(empty, showEmpty);
    visible(error, showError);
  }

  private static void visible(View view, boolean visible) {
    if (view != null) view.setVisibility(visible ? View.VISIBLE : View.GONE);
  }
}
