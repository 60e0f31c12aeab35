package app.lorraren.lucidspark;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetProvidersTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager mgr = AppWidgetManager.getInstance(app);
    private final ShadowAppWidgetManager widgets = shadowOf(mgr);

    /** Tippt auf eine Stelle des Widgets und liefert die gestartete Activity. */
    private Intent click(int widgetId, int viewId) {
        widgets.getViewFor(widgetId).findViewById(viewId).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    private static void assertOpensApp(String uri, Intent started) {
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(uri, started.getDataString());
    }

    private String label(int widgetId, int viewId) {
        return ((TextView) widgets.getViewFor(widgetId).findViewById(viewId)).getText().toString();
    }

    @Test
    public void writeWidgetIsDrawnInItsStyleAndOpensWriting() {
        // createWidget already runs the provider's update once; the save and onUpdate below redraw
        // it with the saved style.
        int id = widgets.createWidget(WriteWidgetProvider.class, R.layout.widget_write);
        WidgetStyle.save(app, id, "meerblau", null, null);
        widgets.getAppWidgetProviderFor(id).onUpdate(app, mgr, new int[]{id});

        View root = widgets.getViewFor(id);
        // Meerblau tints the background 0xFF0F1B26 and the write icon 0xFF2EC4B6, both with
        // SRC_ATOP.
        assertEquals(new PorterDuffColorFilter(0xFF0F1B26, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) root.findViewById(R.id.bgimg)).getColorFilter());
        assertEquals(new PorterDuffColorFilter(0xFF2EC4B6, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) root.findViewById(R.id.icon_write)).getColorFilter());
        assertOpensApp("lucidspark://write", click(id, R.id.widget_root));
    }

    @Test
    public void writePhotoWidgetOpensWritingOrTheCamera() {
        int id = widgets.createWidget(WritePhotoWidgetProvider.class, R.layout.widget_write_photo);
        // No style is saved, so the widget keeps the drawing it got when it was created.
        assertOpensApp("lucidspark://write", click(id, R.id.slot_write));
        assertEquals(PhotoActivity.class.getName(),
                click(id, R.id.slot_photo).getComponent().getClassName());
    }

    @Test
    public void boxesWidgetShowsTheDefaultBoxesAndOpensTheTappedOne() {
        int id = widgets.createWidget(BoxesWidgetProvider.class, R.layout.widget_boxes);
        int[] labels = {R.id.label0, R.id.label1, R.id.label2, R.id.label3, R.id.label4};
        for (int i = 0; i < labels.length; i++) {
            // With no saved layout, slot i shows the i-th default box label, so the default layout
            // is the first five boxes in order.
            assertEquals(Widgets.BOX_LABELS[i], label(id, labels[i]));
        }
        // Slot 2 of the default layout holds the box "planned".
        assertOpensApp("lucidspark://box/planned", click(id, R.id.slot2));
    }

    @Test
    public void boxesWidgetFollowsTheSavedLayoutUntilRemoved() {
        int id = widgets.createWidget(BoxesWidgetProvider.class, R.layout.widget_boxes);
        // "papierkorb" is not a known box, so slot 3 behaves like the null slot 1.
        Widgets.saveSlots(app, id, new String[]{"inbox", null, "done", "papierkorb", null});
        WidgetStyle.save(app, id, "hell", null, null);
        widgets.getAppWidgetProviderFor(id).onUpdate(app, mgr, new int[]{id});

        // Free and unknown boxes leave their slot empty.
        assertEquals(View.INVISIBLE, widgets.getViewFor(id).findViewById(R.id.slot1).getVisibility());
        assertEquals(View.INVISIBLE, widgets.getViewFor(id).findViewById(R.id.slot3).getVisibility());
        // "Weg damit" is the label of box "done", now in slot 2.
        assertEquals("Weg damit", label(id, R.id.label2));
        // "hell" is a light style, so the slots get the dark press highlight.
        assertEquals(R.drawable.widget_press_light, shadowOf(
                widgets.getViewFor(id).findViewById(R.id.slot2).getBackground()).getCreatedFromResId());
        assertOpensApp("lucidspark://box/done", click(id, R.id.slot2));

        // The delete broadcast goes through onReceive, which passes it on to onDeleted.
        widgets.getAppWidgetProviderFor(id).onReceive(app,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        assertEquals("standard", WidgetStyle.load(app, id).kind);
        assertEquals("todo", Widgets.slots(app, id)[1]);
    }
}
