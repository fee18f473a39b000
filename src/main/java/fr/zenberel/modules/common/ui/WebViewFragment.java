/*
 * Returns the url fragment argument, set by AndroidAnnotations, as the page BaseWebViewFragment
 * loads.
 */
package fr.zenberel.modules.common.ui;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment
public class WebViewFragment extends BaseWebViewFragment {
  @FragmentArg
  String url;

  @Override
  protected String getUrl() {
    return url;
  }
}
