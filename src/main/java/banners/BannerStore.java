package banners;

import java.util.ArrayList;

/**
 * The banners last loaded from the bank's banner dictionary, kept by the application for the
 * screens that show them: the full-screen ones shown after sign-in and the main page's block.
 */
public final class BannerStore {
    public ArrayList fullscreenBanners = new ArrayList();
    public final Object blockSettings = new BannerBlockSettings();
}
