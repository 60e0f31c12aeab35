/*
 * Checks what MainActivity shows when it is opened with a URI and when it is started from the
 * launcher.
 */
package app.lorraren.lucidspark;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Child 0 of the content view is the TextView that MainActivity passes to setContentView.
     */
    private static CharSequence shown(Intent in) {
        MainActivity a = Robolectric.buildActivity(MainActivity.class, in).setup().get();
        ViewGroup content = a.findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(0)).getText();
    }

    @Test
    public void showsTheAddressItWasOpenedWith() {
        assertEquals("lucidspark://box/inbox", shown(
                new Intent(Intent.ACTION_VIEW, Uri.parse("lucidspark://box/inbox"))).toString());
    }

    @Test
    public void showsTheAppNameFromTheLauncher() {
        // "LucidSpark" is the app_name string that MainActivity falls back to when the intent has
        // no data.
        assertEquals("LucidSpark", shown(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)).toString());
    }
}
