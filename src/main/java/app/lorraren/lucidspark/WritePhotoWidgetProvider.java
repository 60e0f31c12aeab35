/*
 * Draws a two-target widget from the layout widget_write_photo. One slot opens the app's writing
 * screen and the other starts PhotoActivity. Both slots are coloured by the widget's stored
 * WidgetStyle, and that style is deleted together with the widget.
 */
package app.lorraren.lucidspark;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

/**
 * Widget mit zwei Feldern: Schreiben und Foto.
 */
public class WritePhotoWidgetProvider extends AppWidgetProvider {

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
        RemoteViews rv = new RemoteViews(c.getPackageName(), R.layout.widget_write_photo);
        // Both icons and both labels are tinted, and each slot gets the pressed background that
        // matches the style.
        st.apply(rv, R.id.bgimg,
                new int[]{R.id.icon_write, R.id.icon_photo},
                new int[]{R.id.label_write, R.id.label_photo},
                new int[]{R.id.slot_write, R.id.slot_photo});
        rv.setOnClickPendingIntent(R.id.slot_write,
                Widgets.openApp(c, "lucidspark://write", 1));
        // Request code 2 keeps the photo intent distinct from the write intent, which uses code 1.
        rv.setOnClickPendingIntent(R.id.slot_photo, Widgets.photo(c, 2));
        mgr.updateAppWidget(id, rv);
    }
}
