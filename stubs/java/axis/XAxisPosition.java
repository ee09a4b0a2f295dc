package axis;

/**
 * Stand-in for MPAndroidChart's XAxisPosition (JitPack only), under the package the app uses:
 * which edge of the chart carries the X labels.
 */
public enum XAxisPosition {
    TOP,
    BOTTOM
}
