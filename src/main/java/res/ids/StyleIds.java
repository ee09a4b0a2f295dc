/*
 * Holds fixed integer identifiers for notification text appearances and compat widget styles as
 * plain static fields, which any code can reassign because they are not final.
 */
package res.ids;

public abstract class StyleIds {

    public static int TextAppearance_Compat_Notification = 2131952085;
    public static int TextAppearance_Compat_Notification_Info = 2131952086;
    public static int TextAppearance_Compat_Notification_Line2 = 2131952088;
    public static int TextAppearance_Compat_Notification_Time = 2131952091;
    public static int TextAppearance_Compat_Notification_Title = 2131952093;
    public static int Widget_Compat_NotificationActionContainer = 2131952451;
    public static int Widget_Compat_NotificationActionText = 2131952452;
    public static int Widget_Support_CoordinatorLayout = 2131952727;

}
