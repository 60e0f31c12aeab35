/*
 * Holds and persists the colour style of each widget and applies it to RemoteViews. A style is one
 * of several kinds: a fixed preset, custom colours, or two keys into the system palette that are
 * resolved to colours when loaded. load turns the stored entries into background, icon and label
 * colours. save and saveAuto write them, and forget removes them. apply tints the views and picks
 * a pressed background that suits a light or dark background.
 */
package app.lorraren.lucidspark;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;

/**
 * Farben der Widgets: Hintergrund, Symbole und Beschriftungen.
 */
final class WidgetStyle {

    /**
     * This is the same preferences file that Widgets uses; keys are prefixed by purpose and
     * suffixed with the widget id.
     */
    private static final String PREFS = "lucid_widgets";

    /**
     * Indices match KIND_LABELS and the rows of PRESETS. "eigen" has no preset row, and load never
     * reads PRESETS at its index.
     */
    static final String[] KINDS = {"standard", "auto", "hell", "meerblau", "wald", "eigen"};
    static final String[] KIND_LABELS = {
            "Standard", "Auto (Android)", "Hell", "Meerblau", "Wald", "Benutzerdefiniert"};

    /** Die Systempalette gibt es erst ab API 31. */
    static boolean autoAvailable() {
        // Build.VERSION_CODES.S is API 31.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /** {bg, icon, label} je Voreinstellung, in der Reihenfolge von {@link #KINDS}. */
    private static final int[][] PRESETS = {
            {0xFF16181D, 0xFFFF6B35, 0xFFC4C8D0},   // standard
            {0xFF16181D, 0xFFFF6B35, 0xFFC4C8D0},   // auto
            {0xFFF6F7F9, 0xFFB83C07, 0xFF4A5262},   // hell
            {0xFF0F1B26, 0xFF2EC4B6, 0xFFC5D6DC},   // meerblau
            {0xFF141A16, 0xFFB8D24A, 0xFFCFD6C8},   // wald
    };

    /**
     * The stored kind key, which selects the branch in load.
     */
    String kind;
    int bg;
    int icon;
    int label;
    /** Nur bei "auto": die Palettenschluessel, nicht Farben. */
    String autoBg;
    String autoIcon;

    /**
     * Starts with the "standard" preset and empty palette keys.
     */
    WidgetStyle() {
        kind = "standard";
        bg = PRESETS[0][0];
        icon = PRESETS[0][1];
        label = PRESETS[0][2];
        autoBg = "";
        autoIcon = "";
    }

    /**
     * True when the background's luminance is above 0.5; for example, the near-white "hell"
     * background counts as light.
     */
    boolean light() {
        return luminance(bg) > 0.5;
    }

    /**
     * An unknown or null kind maps to 0, the "standard" preset.
     */
    static int kindIndex(String kind) {
        for (int i = 0; i < KINDS.length; i++) {
            if (KINDS[i].equals(kind)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Builds the style for widget id. Custom and palette kinds derive the label colour from the
     * background and icon colours; preset kinds take all three colours from their PRESETS row.
     */
    static WidgetStyle load(Context c, int id) {
        SharedPreferences p = c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        WidgetStyle s = new WidgetStyle();
        s.kind = p.getString("style_" + id, "standard");
        if (kindIndex(s.kind) < 0) {
            s.kind = "standard";
        }
        int preset = kindIndex(s.kind);

        // Below API 31 a stored "auto" falls through to the preset branch and uses the auto row,
        // which has the same colours as standard.
        if ("auto".equals(s.kind) && autoAvailable()) {
            s.autoBg = p.getString("style_abg_" + id, SystemPalette.defaultBg(c));
            s.autoIcon = p.getString("style_aicon_" + id, SystemPalette.defaultIcon(c));
            // If a palette key cannot be resolved, the standard background and icon colours are
            // used instead.
            s.bg = SystemPalette.resolve(c, s.autoBg, PRESETS[0][0]);
            s.icon = SystemPalette.resolve(c, s.autoIcon, PRESETS[0][1]);
            // Example: background 0xFF16181D and icon 0xFFFF6B35 at 0.80 give the label colour
            // rgb(208, 90, 48).
            s.label = blend(s.bg, s.icon, 0.80f);
        } else if ("eigen".equals(s.kind)) {
            s.bg = p.getInt("style_bg_" + id, PRESETS[0][0]);
            s.icon = p.getInt("style_icon_" + id, PRESETS[0][1]);
            // Die Beschriftung wird aus Hintergrund und Symbolfarbe gemischt.
            s.label = blend(s.bg, s.icon, 0.80f);
        } else {
            // preset is the index of the kind in KINDS; "eigen" never reaches this branch.
            s.bg = PRESETS[preset][0];
            s.icon = PRESETS[preset][1];
            s.label = PRESETS[preset][2];
        }
        return s;
    }

    /** Aktuelle Werte fuer die Farbkaestchen {hintergrund, icon}. */
    int[] current() {
        // Returns a new array, so the caller can change it without touching this style.
        return new int[]{bg, icon};
    }

    /**
     * Speichert die Art und, falls angegeben, die eigenen Farben.
     */
    static void save(Context c, int id, String kind, Integer bg, Integer icon) {
        SharedPreferences.Editor e = c.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        e.putString("style_" + id, kind);
        if (bg != null) {
            e.putInt("style_bg_" + id, bg);
        }
        if (icon != null) {
            e.putInt("style_icon_" + id, icon);
        }
        e.apply();
    }

    /**
     * Always sets the kind to "auto"; a null key leaves the stored key as it was.
     */
    static void saveAuto(Context c, int id, String autoBg, String autoIcon) {
        SharedPreferences.Editor e = c.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        e.putString("style_" + id, "auto");
        if (autoBg != null) {
            e.putString("style_abg_" + id, autoBg);
        }
        if (autoIcon != null) {
            e.putString("style_aicon_" + id, autoIcon);
        }
        e.apply();
    }

    /**
     * Removes all five style entries of the widget; the box layout under "boxes_" is left alone.
     */
    static void forget(Context c, int id) {
        c.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .remove("style_" + id).remove("style_bg_" + id)
                .remove("style_icon_" + id).remove("style_abg_" + id)
                .remove("style_aicon_" + id)
                .apply();
    }

    /**
     * Wendet den Stil auf eine aufgebaute Ansicht an: der Hintergrund als
     * Farbfilter, die Symbole, die Beschriftungen und passend dazu der
     * Hintergrund beim Druecken.
     */
    void apply(RemoteViews views, int bgImage, int[] icons, int[] labels, int[] slots) {
        // The background image and the icons are tinted with setColorFilter, so the drawables need
        // only a shape and no fixed colour.
        views.setInt(bgImage, "setColorFilter", bg);
        for (int id : icons) {
            views.setInt(id, "setColorFilter", icon);
        }
        for (int id : labels) {
            views.setTextColor(id, label);
        }
        // A light background gets the light pressed drawable, and a dark background the regular
        // one.
        int press = light() ? R.drawable.widget_press_light : R.drawable.widget_press;
        for (int id : slots) {
            views.setInt(id, "setBackgroundResource", press);
        }
    }

    /** Relative Helligkeit nach WCAG — ab ~0,5 ist dunkler Text der lesbare. */
    static double luminance(int color) {
        // Linearises each sRGB channel, then weights the channels; white gives 1.0 and black gives
        // 0.0.
        double r = lin(Color.red(color) / 255.0);
        double g = lin(Color.green(color) / 255.0);
        double b = lin(Color.blue(color) / 255.0);
        return 0.2126 * r + 0.7152 * g + 0.0722 * b;
    }

    private static double lin(double v) {
        // Values up to 0.03928 are scaled linearly, and larger values follow the 2.4 power curve.
        return v <= 0.03928 ? v / 12.92 : Math.pow((v + 0.055) / 1.055, 2.4);
    }

    /**
     * Mixes each RGB channel linearly, so t = 0 gives a and t = 1 gives b. The result is always
     * fully opaque.
     */
    static int blend(int a, int b, float t) {
        int r = Math.round(Color.red(a) * (1 - t) + Color.red(b) * t);
        int g = Math.round(Color.green(a) * (1 - t) + Color.green(b) * t);
        int bl = Math.round(Color.blue(a) * (1 - t) + Color.blue(b) * t);
        return Color.rgb(r, g, bl);
    }
}
