package chartdata;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's pie data (JitPack only), under the name the app uses: the slice
 * values of a pie chart and the color of each slice.
 */
public class ChartEntry {

    public final List<Float> values = new ArrayList<>();

    /** Used in turn, slice by slice. */
    public final List<Integer> colors = new ArrayList<>();
}
