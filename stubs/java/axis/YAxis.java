package axis;

/**
 * Stand-in for MPAndroidChart's YAxis (JitPack only), under the package the app uses: a vertical
 * value axis of a bar chart, on its left or right edge.
 */
public class YAxis extends AxisBase {
}
