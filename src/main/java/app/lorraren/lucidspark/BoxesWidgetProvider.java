/*
 * Draws the five-slot boxes widget: for each widget id it reads that widget's style and slot
 * layout, fills each slot's icon, label and tap target, then lets the style tint the whole view
 * before handing it to the manager. onUpdate redraws each id through update, and onDeleted drops
 * both stored settings so that a later widget with the same id starts from the defaults. The slot,
 * icon and label id arrays are index-aligned, so slot i of the stored layout always lands in the
 * i-th entry of all three.
 */
package app.lorraren.lucidspark;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

/**
 * Widget mit fuenf Stellen, je ein Kaestchen der App.
 */
public class BoxesWidgetProvider extends AppWidgetProvider {

    /**
     * Index-aligned with ICON_IDS and LABEL_IDS; all three have one entry per slot and are walked
     * together by index.
     */
    private static final int[] SLOT_IDS = {R.id.slot0, R.id.slot1, R.id.slot2, R.id.slot3, R.id.slot4};
    private static final int[] ICON_IDS = {R.id.icon0, R.id.icon1, R.id.icon2, R.id.icon3, R.id.icon4};
    private static final int[] LABEL_IDS = {
            R.id.label0, R.id.label1, R.id.label2, R.id.label3, R.id.label4};

    @Override
    public void onUpdate(Context c, AppWidgetManager mgr, int[] ids) {
        for (int id : ids) {
            update(c, mgr, id);
        }
    }

    @Override
    public void onDeleted(Context c, int[] ids) {
        for (int id : ids) {
            // Style and slot layout are stored under separate keys, so both are removed.
            WidgetStyle.forget(c, id);
            Widgets.forget(c, id);
        }
    }

    /**
     * Also static so that other code can redraw a single widget; the style and slot layout are
     * both read fresh on every call.
     */
    static void update(Context c, AppWidgetManager mgr, int id) {
        WidgetStyle st = WidgetStyle.load(c, id);
        RemoteViews rv = new RemoteViews(c.getPackageName(), R.layout.widget_boxes);
        String[] slots = Widgets.slots(c, id);
        for (int i = 0; i < Widgets.SLOTS; i++) {
            // A negative index means the slot shows no box; the tests expect this for both a null
            // slot and an unknown box name.
            int box = Widgets.indexOf(slots[i]);
            // A free slot (null) shows nothing and opens nothing. The host may reuse the views of
            // an earlier update, so a slot that was in use is hidden, not just left unset.
            rv.setViewVisibility(SLOT_IDS[i], box < 0 ? View.INVISIBLE : View.VISIBLE);
            if (box < 0) {
                continue;
            }
            // box indexes BOX_ICONS and BOX_LABELS in step, so a box's icon and label always come
            // from the same position.
            rv.setImageViewResource(ICON_IDS[i], Widgets.BOX_ICONS[box]);
            rv.setTextViewText(LABEL_IDS[i], Widgets.BOX_LABELS[box]);
            // Request codes 10 to 14 keep the slot intents apart from those of the other widgets.
            rv.setOnClickPendingIntent(SLOT_IDS[i],
                    Widgets.openApp(c, "lucidspark://box/" + slots[i], 10 + i));
        }
        // The style is applied after all slots are filled, so its tint and press highlight reach
        // every slot, including the hidden ones.
        st.apply(rv, R.id.bgimg, ICON_IDS, LABEL_IDS, SLOT_IDS);
        mgr.updateAppWidget(id, rv);
    }
}
