/*
 * Runs the style setup screen the way a launcher does for a placed write widget with id 7, then
 * checks the stored style and the redrawn widget. tap finds a view by its text or content
 * description in tree order and clicks it, so the test depends on the order of the screen's
 * controls. Confirming must end with RESULT_OK and the widget id, and a start without an id must
 * end cancelled.
 */
package app.lorraren.lucidspark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StyleConfigActivityTest {

    /**
     * Any id works, as long as configure binds it and the intent carries the same one.
     */
    private static final int WIDGET = 7;
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager mgr = AppWidgetManager.getInstance(app);

    /** Ein platziertes Schreib-Widget und seine Einrichtung, wie der Launcher sie startet. */
    private Activity configure() {
        // Binding the id to WriteWidgetProvider gives the manager a rendered view to check after
        // the activity redraws the widget.
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, WriteWidgetProvider.class);
        shadowOf(mgr).addBoundWidget(WIDGET, info);
        return Robolectric.buildActivity(StyleConfigActivity.class,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, WIDGET)).setup().get();
    }

    /** Alle Ansichten der Activity in Baumreihenfolge. */
    private static List<View> views(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                views(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * && binds tighter than ||, so a TextView must match by text, while any view may match by
     * content description; the first match in tree order wins.
     */
    private static void tap(Activity a, String text) {
        for (View v : views(a.getWindow().getDecorView(), new ArrayList<>())) {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())
                    || text.equals(v.getContentDescription())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("nothing shows " + text);
    }

    /**
     * Reads the tint on the widget's bgimg, which is how the style colours the background.
     */
    private int widgetBackground() {
        ImageView bg = shadowOf(mgr).getViewFor(WIDGET).findViewById(R.id.bgimg);
        return ((PorterDuffColorFilter) bg.getColorFilter()).getColor();
    }

    @Test
    public void customColoursAreStoredAndTheWidgetConfirmed() {
        Activity a = configure();
        tap(a, "Benutzerdefiniert");
        // The first bar is "Rot" of the "Hintergrund" chooser.
        for (View v : views(a.getWindow().getDecorView(), new ArrayList<>())) {
            if (v instanceof SeekBar) {
                ((SeekBar) v).setProgress(0x80);
                break;
            }
        }
        tap(a, "Fertig");

        ShadowActivity shadow = shadowOf(a);
        // The launcher reads RESULT_OK with the widget id to keep the widget; without it the
        // widget would be treated as not set up.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(WIDGET, shadow.getResultIntent()
                .getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        WidgetStyle style = WidgetStyle.load(app, WIDGET);
        assertEquals("eigen", style.kind);
        assertEquals(0xFF80181D, style.bg);
        assertEquals(0xFF80181D, widgetBackground());
    }

    @Test
    public void presetsAndPaletteTonesAreStoredAndDrawn() {
        Activity a = configure();
        tap(a, "Meerblau");
        // A preset is stored as its lowercase kind name.
        assertEquals("meerblau", WidgetStyle.load(app, WIDGET).kind);
        assertEquals(0xFF0F1B26, widgetBackground());

        tap(a, "Auto (Android)");
        // The "Symbole" grid comes first, so this tone becomes the icon colour.
        tap(a, "Zweitfarbe 300");
        WidgetStyle style = WidgetStyle.load(app, WIDGET);
        assertEquals("auto", style.kind);
        assertEquals("accent2_300", style.autoIcon);
        // system_accent2_300 is one of the platform's dynamic colour tones; the stored icon colour
        // is its value, and autoIcon keeps the tone name.
        assertEquals(app.getColor(android.R.color.system_accent2_300), style.icon);
        ImageView icon = shadowOf(mgr).getViewFor(WIDGET).findViewById(R.id.icon_write);
        assertEquals(new PorterDuffColorFilter(style.icon, PorterDuff.Mode.SRC_ATOP), icon.getColorFilter());
    }

    @Test
    public void withoutAWidgetIdItEndsCancelled() {
        // No ACTION_APPWIDGET_CONFIGURE intent and no widget id.
        Activity a = Robolectric.buildActivity(StyleConfigActivity.class).setup().get();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }
}
