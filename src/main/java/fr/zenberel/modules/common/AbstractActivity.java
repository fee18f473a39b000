package fr.zenberel.modules.common;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/** Shows module fragments in R.id.fragment_container; callable from any thread (JavaScript bridges). */
public abstract class AbstractActivity extends AppCompatActivity implements ModuleFragmentListener {
  @Override
  public void openFragment(Fragment fragment) {
    runOnUiThread(() -> getSupportFragmentManager().beginTransaction()
        .replace(R.id.fragment_container, fragment).addToBackStack(null).commitAllowingStateLoss());
  }

  @Override
  public void removeFragment(int count) {
    runOnUiThread(() -> {
      FragmentManager manager = getSupportFragmentManager();
      for (int i = 0; i < count; i++) manager.popBackStack();
    });
  }
}
