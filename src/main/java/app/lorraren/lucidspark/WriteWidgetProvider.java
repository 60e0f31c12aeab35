/*
 * Draws a single-target widget from the layout widget_write. A tap anywhere on its root opens the
 * app's writing screen. Only the background and the one icon are coloured from the stored
 * WidgetStyle, and that style is removed when the widget is deleted.
 */
package app.lorraren.lucidspark;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

/**
 * Ein Tipp auf das ganze Widget oeffnet das Schreiben.
 */
public class WriteWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context c, AppWidgetManager mgr, int[] ids) {
        for (int id : ids) {
            update(c, mgr, id);
        }
    }

    @Override
    public void onDeleted(Context c, int[] ids) {
        for (int id : ids) {
            WidgetStyle.forget(c, id);
        }
    }

    static void update(Context c, AppWidgetManager mgr, int id) {
        WidgetStyle st = WidgetStyle.load(c, id);
        RemoteViews rv = new RemoteViews(c.getPackageName(), R.layout.widget_write);
        // There are no labels and no slot backgrounds here, so empty arrays skip those parts of
        // apply.
        st.apply(rv, R.id.bgimg, new int[]{R.id.icon_write}, new int[0], new int[0]);
        rv.setOnClickPendingIntent(R.id.widget_root,
                Widgets.openApp(c, "lucidspark://write", 1));
        mgr.updateAppWidget(id, rv);
    }
}
