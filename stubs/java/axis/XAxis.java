package axis;

/**
 * Stand-in for MPAndroidChart's XAxis (JitPack only), under the package the app uses: the
 * horizontal axis of a bar chart.
 */
public class XAxis extends AxisBase {

    public XAxisPosition position = XAxisPosition.TOP;
    /** Keeps the first and last labels inside the chart instead of centring them on their value. */
    public boolean avoidFirstLastClipping;
    /** Degrees the labels are turned counter-clockwise about their centre, as for long month names. */
    public float labelRotationAngle;

    public void setLabelRotationAngle(float degrees) {
        labelRotationAngle = degrees;
    }
}
