/*
 * Collects helpers shared by the widget providers. It stores the box layout of the five widget
 * slots as one comma-separated string per widget, in the same preferences file as WidgetStyle.
 * refresh finds the provider class of a widget id and lets that provider redraw it, which is how
 * settings screens apply a change immediately. openApp and photo build the immutable
 * PendingIntents that the widgets put on their tap targets.
 */
package app.lorraren.lucidspark;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Gemeinsamer Kram der drei Widgets.
 */
final class Widgets {

    /**
     * This is the same file as in WidgetStyle; keys starting with "boxes_" belong to this class.
     */
    private static final String PREFS = "lucid_widgets";

    private Widgets() {
    }

    /** Anzahl der Stellen im Widget. */
    static final int SLOTS = 5;

    /** Kaestchen, die das Widget anbieten kann. */
    static final String[] BOX_IDS = {"inbox", "todo", "planned", "waiting", "done"};
    /**
     * BOX_LABELS and BOX_ICONS line up with BOX_IDS by index.
     */
    static final String[] BOX_LABELS = {"Inbox", "Offen", "Demnächst", "Warten auf", "Weg damit"};
    static final int[] BOX_ICONS = {
            R.drawable.ic_w_inbox, R.drawable.ic_w_list, R.drawable.ic_w_clock,
            R.drawable.ic_w_hourglass, R.drawable.ic_w_trash
    };

    /**
     * Index eines Kaestchens zum Schluessel, oder -1.
     */
    static int indexOf(String id) {
        // A null or unknown id, including the free-slot marker "-", returns -1.
        for (int i = 0; i < BOX_IDS.length; i++) {
            if (BOX_IDS[i].equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Die Belegung der Stellen; freie oder unbekannte Stellen sind null.
     * Ohne gespeicherten Eintrag gilt die Standardbelegung.
     */
    static String[] slots(Context c, int id) {
        // One entry per slot, filled from the stored string or the default layout.
        String[] out = new String[SLOTS];
        SharedPreferences p = prefs(c);
        String s = p.getString("boxes_" + id, null);
        if (s == null) {
            // The default layout is the first SLOTS box ids in their declared order.
            System.arraycopy(BOX_IDS, 0, out, 0, SLOTS);
            return out;
        }
        // The -1 limit keeps trailing empty fields, so every position stays in place.
        String[] got = s.split(",", -1);
        for (int i = 0; i < SLOTS; i++) {
            // Missing positions count as free. For example, "inbox,-,done" gives [inbox, null,
            // done, null, null].
            String k = i < got.length ? got[i] : "-";
            out[i] = indexOf(k) < 0 ? null : k;
        }
        return out;
    }

    /**
     * Speichert die Belegung, freie Stellen als "-".
     */
    static void saveSlots(Context c, int id, String[] keys) {
        // Reads exactly SLOTS entries of keys, so the array must have at least that many. A null
        // entry is written as "-", which slots reads back as null.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < SLOTS; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(keys[i] == null ? "-" : keys[i]);
        }
        prefs(c).edit().putString("boxes_" + id, sb.toString()).apply();
    }

    static void forget(Context c, int id) {
        prefs(c).edit().remove("boxes_" + id).apply();
    }

    private static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Baut das Widget neu auf, passend zu seiner Provider-Klasse.
     */
    static void refresh(Context c, int id) {
        // A widget id that is unknown or no longer bound has no provider info, and then nothing is
        // redrawn.
        AppWidgetManager mgr = AppWidgetManager.getInstance(c);
        AppWidgetProviderInfo info = mgr.getAppWidgetInfo(id);
        if (info == null || info.provider == null) {
            return;
        }
        // Matching is by class-name suffix. "WritePhotoWidgetProvider" does not end in
        // "WriteWidgetProvider", so the two branches cannot clash.
        String cls = info.provider.getClassName();
        if (cls.endsWith("BoxesWidgetProvider")) {
            BoxesWidgetProvider.update(c, mgr, id);
        } else if (cls.endsWith("WriteWidgetProvider")) {
            WriteWidgetProvider.update(c, mgr, id);
        } else if (cls.endsWith("WritePhotoWidgetProvider")) {
            WritePhotoWidgetProvider.update(c, mgr, id);
        }
    }

    /**
     * Oeffnet die App mit der gegebenen Adresse.
     */
    static PendingIntent openApp(Context c, String uri, int requestCode) {
        // Opens MainActivity with the given URI as the data of a VIEW intent. CLEAR_TOP brings an
        // existing instance to the front instead of stacking a new one on top of it.
        Intent in = new Intent(c, MainActivity.class);
        in.setAction(Intent.ACTION_VIEW);
        in.setData(Uri.parse(uri));
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE is required on API 31 and later; FLAG_UPDATE_CURRENT refreshes a matching
        // existing PendingIntent with this intent.
        return PendingIntent.getActivity(c, requestCode, in,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    static PendingIntent photo(Context c, int requestCode) {
        // Starts PhotoActivity without extra data; the request code keeps this PendingIntent
        // separate from the others on the same widget.
        Intent in = new Intent(c, PhotoActivity.class);
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(c, requestCode, in,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
