/*
 * Builds the login screen from fragment arguments and from a login configuration that LoginManager
 * fetches for this fragment's source. afterViews applies the background colour, loads the optional
 * images and requests the configuration. Its callback passes the result to showProviders, which
 * reveals the in-app form or the Facebook button and keeps each provider for the click handlers.
 * Those handlers hand the typed credentials or the activity to the manager, with this fragment as
 * the LoginCallback. Activity results are forwarded to the manager, and closing removes the
 * fragment through the hosting ModuleFragmentListener.
 */
package fr.zenberel.modules.login.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.ModuleFragmentListener;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.login.R;
import fr.zenberel.modules.login.core.LoginManager;
import fr.zenberel.modules.login.core.model.Profile;
import fr.zenberel.modules.login.core.model.config.Configuration;
import fr.zenberel.modules.login.core.model.config.FacebookProvider;
import fr.zenberel.modules.login.core.model.config.InAppProvider;
import fr.zenberel.modules.login.core.model.config.Provider;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;

/** The login screen: the providers of the source's login configuration. */
@EFragment(R.layout.lp_login_fragment)
public class LoginFragment extends AbstractModuleFragment implements LoginManager.LoginCallback {
  /**
   * A value of 0 leaves the layout's own background untouched.
   */
  @FragmentArg
  int backgroundColor;
  @FragmentArg
  String backgroundImage;
  @FragmentArg
  String headerImage;
  /**
   * Source to open after a successful login; a value of 0 or below, or the login source's own id,
   * opens nothing.
   */
  @FragmentArg
  long sourceIdToLaunch;
  @FragmentArg
  boolean displayInformationMessage;

  @ViewById(R.id.background_image)
  ImageView backgroundImageView;
  @ViewById(R.id.header_image)
  ImageView headerImageView;
  @ViewById(R.id.information_message)
  View informationMessage;
  @ViewById(R.id.in_app_group)
  View inAppGroup;
  @ViewById(R.id.username)
  EditText username;
  @ViewById(R.id.password)
  EditText password;
  @ViewById(R.id.facebook_button)
  View facebookButton;
  @ViewById(R.id.state_loading)
  View loading;
  @ViewById(R.id.error)
  TextView error;

  /**
   * One manager per fragment instance: it gets the source id in afterViews and every activity
   * result in onActivityResult.
   */
  private final LoginManager manager = new LoginManager();
  /**
   * Both providers stay null until showProviders finds one of that type, and a click on the
   * matching control does nothing meanwhile.
   */
  private InAppProvider inAppProvider;
  private FacebookProvider facebookProvider;

  @AfterViews
  void afterViews() {
    // Set before the configuration request below and before any login call.
    manager.setSourceId(getSourceId());
    if (backgroundColor != 0) {
      requireView().setBackgroundColor(backgroundColor);
    }
    loadImage(backgroundImage, backgroundImageView);
    loadImage(headerImage, headerImageView);
    informationMessage.setVisibility(displayInformationMessage ? View.VISIBLE : View.GONE);
    // Both outcomes go through @UiThread methods, so the callback's thread does not matter to the
    // views; a failure without a message ends on the default lp_login_error text in onError.
    manager.getConfiguration(new ApiCache.Callback<Configuration>() {
      @Override
      public void onDataRetrieved(Configuration data, DateTime expirationDate, boolean wasInCache, Exception exception) {
        showProviders(data);
      }

      @Override
      public void onDataNotRetrieved(Exception exception) {
        onError(exception.getMessage());
      }
    });
  }

  /**
   * A URL without length skips loading and leaves whatever image the layout gives the view;
   * otherwise Picasso loads it into the view.
   */
  private static void loadImage(String url, ImageView view) {
    if (StringUtils.hasLength(url)) {
      Picasso.get().load(url).into(view);
    }
  }

  @UiThread
  void showProviders(Configuration configuration) {
    loading.setVisibility(View.GONE);
    // Providers of other types are ignored, and when two share a type the last one is kept; the
    // spinner is hidden even if none matches.
    for (Provider provider : configuration.getProviders()) {
      if (provider instanceof InAppProvider) {
        inAppProvider = (InAppProvider) provider;
        inAppGroup.setVisibility(View.VISIBLE);
      } else if (provider instanceof FacebookProvider) {
        facebookProvider = (FacebookProvider) provider;
        facebookButton.setVisibility(View.VISIBLE);
      }
    }
  }

  @Click(R.id.login_button)
  void inAppLogin() {
    // Hiding the error first clears the message of an earlier failed attempt before the new one
    // starts.
    if (inAppProvider != null) {
      error.setVisibility(View.GONE);
      manager.inAppLogin(requireContext(), inAppProvider, username.getText().toString(), password.getText().toString(), this);
    }
  }

  @Click(R.id.facebook_button)
  void facebookLogin() {
    if (facebookProvider != null) {
      error.setVisibility(View.GONE);
      manager.facebookLogin(requireContext(), facebookProvider, requireActivity(), this);
    }
  }

  @Click(R.id.close_button)
  void cancel() {
    // The manager hears of the cancel before the fragment is removed.
    manager.signalLoginCancel();
    close();
  }

  private void close() {
    // Under an activity that is not a ModuleFragmentListener, closing does nothing.
    if (getActivity() instanceof ModuleFragmentListener) {
      ((ModuleFragmentListener) getActivity()).removeFragment(1);
    }
  }

  @UiThread
  @Override
  public void onSuccess(Profile profile) {
    // A result that arrives after the fragment is detached is dropped, since requireActivity would
    // throw.
    if (!isAdded()) {
      return;
    }
    close();
    // The login source itself (as the web interface asks) is not opened again.
    if (sourceIdToLaunch > 0 && sourceIdToLaunch != getSourceId()) {
      // close() runs first, then the target source opens from the same activity: with
      // sourceIdToLaunch 5 and login source 3, source 5 opens; with 0 or 3, nothing opens.
      Config.showUi(requireActivity(), Config.getInstance().getSource(sourceIdToLaunch));
    }
  }

  @UiThread
  @Override
  public void onRedirect(String url) {
    if (isAdded()) {
      // Unlike onSuccess, this does not close the login fragment before showing the redirect URL.
      Config.showUi(requireActivity(), Config.getWeb(null, url));
    }
  }

  /**
   * A cancel reported by the manager changes nothing on screen.
   */
  @Override
  public void onCancel() {
  }

  @UiThread
  @Override
  public void onError(String message) {
    if (isAdded()) {
      loading.setVisibility(View.GONE);
      // An empty or null message falls back to lp_login_error.
      error.setText(StringUtils.hasLength(message) ? message : getString(R.string.lp_login_error));
      error.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The base class sees the result first, then the manager gets every result unfiltered.
    manager.onActivityResult(requestCode, resultCode, data);
  }
}
