// The host's part of a start by hand (README): Robolectric launches the app's launcher activity (or
// the kiosk's) as Android would, against the server that the setting zenberel.root.url names, and
// prints the texts and images of the first screen. Not a test: Surefire runs it only when named
// (-Dtest=AppHost).
package fr.zenberel.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import fr.zenberel.app.MainActivity;
import fr.zenberel.app.kiosk.KioskActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppHost {
  @Test
  public void start() throws Exception {
    show(Robolectric.buildActivity(MainActivity.class).setup().get());
  }

  /** The kiosk's launcher entry: its language list. */
  @Test
  public void kiosk() throws Exception {
    show(Robolectric.buildActivity(KioskActivity.class).setup().get());
  }

  private static void show(Activity activity) throws Exception {
    View root = activity.findViewById(android.R.id.content);
    // The feeds arrive on network threads: let the main looper run until a list shows rows.
    for (int i = 0; i < 100 && !hasRows(root); i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
    System.out.println("=== first screen ===");
    print(root, "");
  }

  private static boolean hasRows(View view) {
    if (view instanceof RecyclerView && ((RecyclerView) view).getChildCount() > 0) return true;
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        if (hasRows(((ViewGroup) view).getChildAt(i))) return true;
      }
    }
    return false;
  }

  private static void print(View view, String indent) {
    if (view.getVisibility() != View.VISIBLE) return;
    String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println(indent + "text " + id + ": " + ((TextView) view).getText());
    } else if (view instanceof ImageView) {
      System.out.println(indent + "image " + id + (view.getContentDescription() != null ? " (" + view.getContentDescription() + ")" : ""));
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      if (!id.isEmpty()) System.out.println(indent + "[" + id + "]");
      for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
    }
  }
}
