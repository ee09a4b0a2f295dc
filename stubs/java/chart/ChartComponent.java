package chart;

/**
 * Stand-in for MPAndroidChart's legend and description parts (JitPack only): the switch callers
 * turn them off with. This stand-in draws neither, which is what every caller asks for.
 */
public class ChartComponent {

    public boolean enabled = true;
}
