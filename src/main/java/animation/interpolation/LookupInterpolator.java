/*
 * Maps an animation fraction in [0, 1] to an output value by linear interpolation over a table of
 * evenly spaced samples. Subclasses supply the table; the constructor derives the spacing once,
 * and each getInterpolation call reads two neighbouring entries.
 */
package animation.interpolation;

import android.view.animation.Interpolator;

public abstract class LookupInterpolator implements Interpolator {
    public final float[] table;
    public final float step;

    public LookupInterpolator(float[] table) {
        this.table = table;
        this.step = 1.0f / (float) (table.length - 1);
    }

    @Override
    public final float getInterpolation(float interpolation) {
        if (interpolation >= 1.0f) {
            return 1.0f;
        }
        if (interpolation <= 0.0f) {
            return 0.0f;
        }

        float[] interpolation_table = this.table;
        // The position is clamped to length - 2 so that position + 1 stays in range when the
        // fraction is just below 1. With 5 entries (step 0.25) and input 0.6, position is (int)(4
        // * 0.6) = 2 and rest is (0.6 - 0.5) / 0.25 = 0.4, so the result is table[2] + 0.4 *
        // (table[3] - table[2]).
        int position_in_table = Math.min((int) ((float) (interpolation_table.length - 1) * interpolation), interpolation_table.length - 2);
        float truncated_interpolation = ((float) position_in_table) * this.step;
        float rest_of_interpolation = (interpolation - truncated_interpolation) / (this.step);

        float ip_start = interpolation_table[position_in_table];
        float ip_end = interpolation_table[position_in_table + 1];
        return (ip_end - ip_start) * rest_of_interpolation + ip_start;
    }
}
