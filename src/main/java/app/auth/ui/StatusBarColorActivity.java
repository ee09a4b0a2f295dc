/*
 * Sets the window's status bar to a darker, more saturated version of the theme's action bar
 * background colour. The colour goes from RGB to HSL, is adjusted, and is converted back to RGB
 * with the standard chroma method, then each channel is clamped to 0..255.
 */
package app.auth.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import androidx.core.graphics.ColorUtils;
import androidx.core.math.MathUtils;
import app.resources.ColorRes;
import app.base.BaseActivity;
import app.util.ThemeUtils;

public abstract class StatusBarColorActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int backgroundColor = ThemeUtils.getTextColor(this, ColorRes.actionbar_background_color);
        final Window window = this.getWindow();
        // Darken the action bar colour for the status bar: raise saturation, halve lightness, convert back to RGB
        final float[] components = new float[3];
        ColorUtils.RGBToHSL(Color.red(backgroundColor), Color.green(backgroundColor), Color.blue(backgroundColor), components);
        final float saturation = components[1];
        // Saturation is scaled by 1.5 and capped at 1, so 0.8 becomes 1.0 and 0.4 becomes 0.6.
        components[1] = Math.min(saturation * 1.5f, 1.0f);
        final float lightness = components[2];
        // For example, a lightness of 0.6 becomes 0.3.
        components[2] = lightness * 0.5f;
        final float hue = components[0];
        final float adjustedLightness = components[2];
        // Chroma C = S * (1 - |2L - 1|); with S = 1 and L = 0.3 this gives C = 0.6.
        final float chroma = components[1] * (1.0f - Math.abs(2.0f * adjustedLightness - 1.0f));
        // m = L - C/2 is added to every channel; in the example m = 0.0.
        final float offset = adjustedLightness - 0.5f * chroma;
        // X = C * (1 - |(H/60) mod 2 - 1|); at H = 30 this gives X = 0.6 * 0.5 = 0.3.
        final float secondary = chroma * (1.0f - Math.abs(hue / 60.0f % 2.0f - 1.0f));
        int red = 0;
        int green = 0;
        int blue = 0;
        // The hue's 60-degree sector decides which channel gets C, which gets X and which gets
        // only m. H = 30 falls in sector 0, giving red 153, green 77 and blue 0. Case 6 shares
        // sector 5's formula, so a hue of exactly 360 still maps.
        switch ((int)hue / 60) {
            case 0: {
                red = Math.round(255.0f * (chroma + offset));
                green = Math.round(255.0f * (secondary + offset));
                blue = Math.round(255.0f * offset);
                break;
            }
            case 1: {
                red = Math.round(255.0f * (secondary + offset));
                green = Math.round(255.0f * (chroma + offset));
                blue = Math.round(255.0f * offset);
                break;
            }
            case 2: {
                red = Math.round(255.0f * offset);
                green = Math.round(255.0f * (chroma + offset));
                blue = Math.round(255.0f * (secondary + offset));
                break;
            }
            case 3: {
                red = Math.round(255.0f * offset);
                green = Math.round(255.0f * (secondary + offset));
                blue = Math.round(255.0f * (chroma + offset));
                break;
            }
            case 4: {
                red = Math.round(255.0f * (secondary + offset));
                green = Math.round(255.0f * offset);
                blue = Math.round(255.0f * (chroma + offset));
                break;
            }
            case 5:
            case 6: {
                red = Math.round(255.0f * (chroma + offset));
                green = Math.round(255.0f * offset);
                blue = Math.round(255.0f * (secondary + offset));
                break;
            }
        }

        // Rounding can push a channel just outside 0..255, so each one is clamped before being
        // packed into an opaque colour.
        window.setStatusBarColor(Color.rgb(MathUtils.clamp(red, 0, 255), MathUtils.clamp(green, 0, 255), MathUtils.clamp(blue, 0, 255)));
    }
}
