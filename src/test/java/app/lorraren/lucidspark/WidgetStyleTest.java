/*
 * Checks how WidgetStyle turns a saved kind and colours into drawing colours: custom labels are
 * derived from icon and background, presets give fixed colours, and unknown kinds fall back to
 * standard.
 */
package app.lorraren.lucidspark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetStyleTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void customLabelsMixIconAndBackground() {
        WidgetStyle.save(app, 3, "eigen", 0xFF16181D, 0xFFFF6B35);
        WidgetStyle s = WidgetStyle.load(app, 3);
        // The expected value fits four parts icon to one part background: red is 0.8*255 + 0.2*22,
        // about 208, which is 0xD0.
        assertEquals(0xFFD05A30, s.label);
        assertFalse(s.light());
    }

    @Test
    public void presetsGiveTheirRowAndUnknownKindsTheStandardOne() {
        WidgetStyle.save(app, 4, "hell", null, null);
        WidgetStyle hell = WidgetStyle.load(app, 4);
        assertEquals(0xFFF6F7F9, hell.bg);
        assertTrue(hell.light());

        WidgetStyle.save(app, 5, "neon", null, null);
        // "neon" is no known kind, so it loads with the standard background 0xFF16181D.
        assertEquals(0xFF16181D, WidgetStyle.load(app, 5).bg);
    }
}
