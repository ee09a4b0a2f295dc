package app.bottommenu;

/**
 * The bottom menu settings screen as the row of bottom items holds it while items are dragged;
 * {@link MenuSettingsAdapter} keeps it as its host.
 */
public interface BottomMenuHost {
}
