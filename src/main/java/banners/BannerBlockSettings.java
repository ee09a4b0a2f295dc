package banners;

import java.util.ArrayList;

/**
 * The banner block of the main page as the banner dictionary sets it: its banners in display
 * order, how long each stays before the block swipes on, and the reasons a user may give for
 * closing one.
 */
public final class BannerBlockSettings {
    public ArrayList banners = new ArrayList();
    public int swipeDuration;
    public ArrayList closeReasons = new ArrayList();
}
