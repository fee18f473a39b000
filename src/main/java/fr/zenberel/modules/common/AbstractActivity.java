package fr.zenberel.modules.common;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/** Shows module fragments in R.id.fragment_container; callable from any thread (JavaScript bridges). */
public abstract class AbstractActivity extends AppCompatActivity implements ModuleFragmentListener {
  /** The first screen goes on no back stack, so Back there leaves the app. */
  @Override
  public void openFragment(Fragment fragment) {
    runOnUiThread(() -> {
      FragmentManager manager = getSupportFragmentManager();
      FragmentTransaction transaction = manager.beginTransaction().replace(R.id.fragment_container, fragment);
      if (manager.findFragmentById(R.id.fragment_container) == null) transaction.commitNowAllowingStateLoss();
      else transaction.addToBackStack(null).commitAllowingStateLoss();
    });
  }

  /** Results of what the screen shown started from this activity (e.g. Facebook's login) go on to it. */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    if (shown != null) shown.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void removeFragment(int count) {
    runOnUiThread(() -> {
      FragmentManager manager = getSupportFragmentManager();
      for (int i = 0; i < count; i++) manager.popBackStack();
    });
  }
}
