package app.lorraren.lucidspark;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Zugriff auf Androids Systemfarben ({@code system_<familie>_<ton>}).
 */
final class SystemPalette {

    /**
     * Die fuenf Farbfamilien der Systempalette.
     */
    static final String[] FAMILIES = {
            "accent1", "accent2", "accent3", "neutral1", "neutral2"};
    static final String[] FAMILY_LABELS = {
            "Hauptfarbe", "Zweitfarbe", "Drittfarbe", "Grau 1", "Grau 2"};

    /**
     * Die angebotenen Toene je Familie.
     */
    static final int[] TONES = {100, 200, 300, 400, 500, 600, 700, 800, 900};

    private SystemPalette() {
    }

    /**
     * Ob gerade der Nachtmodus aktiv ist.
     */
    static boolean night(Context ctx) {
        // Only the night bits of uiMode are compared. Other mode bits are ignored.
        return (ctx.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Standardton fuer den Hintergrund, je nach Nachtmodus.
     */
    static String defaultBg(Context ctx) {
        // Defaults are keys, not colors, so they follow the system palette when it changes.
        return night(ctx) ? "neutral1_900" : "accent1_100";
    }

    /**
     * Standardton fuer die Symbole, je nach Nachtmodus.
     */
    static String defaultIcon(Context ctx) {
        return night(ctx) ? "accent1_200" : "accent1_700";
    }

    /** Schluessel einer Zelle wie {@code accent3_500}. */
    static String key(int family, int tone) {
        // For example, key(2, 500) gives "accent3_500".
        return FAMILIES[family] + "_" + tone;
    }

    /**
     * Systemfarbe zum Schluessel, oder {@code fallback}, wenn es sie nicht gibt.
     */
    static int resolve(Context ctx, String name, int fallback) {
        try {
            // getIdentifier returns 0 when the platform has no such color, e.g. below API 31. The
            // fallback is then used.
            int id = ctx.getResources().getIdentifier(
                    "system_" + name, "color", "android");
            if (id != 0) {
                return ctx.getColor(id);
            }
        } catch (Exception ignored) {
        }
        return fallback;
    }
}
