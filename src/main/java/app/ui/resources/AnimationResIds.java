/*
 * Holds integer resource ids for the fragment open, close and fade enter and exit animations, as
 * non-final static fields.
 */
package app.ui.resources;

public abstract class AnimationResIds {
    public static int fragment_close_enter = 2130837508;
    public static int fragment_close_exit = 2130837509;
    public static int fragment_fade_enter = 2130837510;
    public static int fragment_fade_exit = 2130837511;
    public static int fragment_open_enter = 2130837512;
    public static int fragment_open_exit = 2130837513;
}
