/*
 * Holds a table of style ids as public static int fields, read by name with no methods or logic,
 * sharing the same load-once static state as the other tables here. Because the fields are not
 * final, they are not compile-time constants and cannot be used as switch case labels. Unlike the
 * drawable table, declaration order here does not follow numeric order, so code that needs
 * ascending ids must sort by value.
 */
package app.resources;

public abstract class Styles {

	public static int ActionBarTheme = 2131951616;
	public static int ActionsDialog = 2131951617;

	/**
	 * Here AppThemeMBS holds 2131951631, yet the line after it holds 2131951628, and
	 * AppThemeMBS_NoActionBar then jumps back to 2131951632. Position in this block therefore says
	 * nothing about value.
	 */
	public static int AppBottomSheetDialogTheme = 2131951626;
	public static int AppModalStyle = 2131951627;
	public static int AppThemeMBS = 2131951631;
	public static int AppTheme_AppBarOverlay = 2131951628;
	public static int AppThemeMBS_NoActionBar = 2131951632;
	public static int AppThemeMBS_NoActionBar_Transparent = 2131951633;
	public static int AppTheme_PopupOverlay = 2131951629;
	public static int AppTheme_Widget_ActionButton = 2131951630;

	/**
	 * The BasicAlertDialog entries run consecutively from 2131951895 to 2131951898. The three
	 * underscore names are separate fields from the base one, not derived from it.
	 */
	public static int BasicAlertDialog = 2131951895;
	public static int BasicAlertDialog_PrintFormDialogTheme = 2131951896;
	public static int BasicAlertDialog_PushListDialogTheme = 2131951897;
	public static int BasicAlertDialog_SmallSize = 2131951898;
	public static int BottomBarButtons = 2131951899;

	public static int MySearchViewStyle = 2131951939;
	public static int NoActionBar = 2131951940;
	public static int NoActionBar_TransparentNavAndStatusBar = 2131951941;
	public static int PinPad = 2131951942;
	public static int ShapeAppearanceRounded = 2131952024;
	public static int TabTextAppearance = 2131952025;
	public static int actionButton = 2131952728;
	public static int actionbarSubTitleStyle = 2131952729;
	public static int actionbarTitleStyle = 2131952730;
	public static int actionbarTitleStyle_ButtonClear = 2131952731;
	public static int button = 2131952735;
	public static int buttonSearch = 2131952738;
	/**
	 * button_small 2131952736 and button_with_icon 2131952737 sit below buttonSearch 2131952738 in
	 * value, although they are declared after it.
	 */
	public static int button_small = 2131952736;
	public static int button_with_icon = 2131952737;
	public static int checkbox = 2131952739;
	public static int datePickerStyle = 2131952740;
	public static int editText = 2131952741;
	public static int label = 2131952742;
	public static int switchCompat = 2131952743;
	/**
	 * The textBase family has 22 fields, textBase through textBase_Title, with values from
	 * 2131952744 to 2131952765. Every name is its own field, and nothing in the code links a
	 * suffixed name to its shorter base.
	 */
	public static int textBase = 2131952744;
	public static int textBase_Bold = 2131952745;
	public static int textBase_Bold_Inverse = 2131952746;
	public static int textBase_Bold_Inverse_Medium = 2131952747;
	public static int textBase_Bold_Inverse_Small = 2131952748;
	public static int textBase_Large = 2131952749;
	public static int textBase_Large_Bold = 2131952750;
	public static int textBase_Medium = 2131952751;
	public static int textBase_Medium_Bold = 2131952752;
	public static int textBase_Primary = 2131952753;
	public static int textBase_Primary_Bold = 2131952754;
	public static int textBase_Primary_Bold_Large = 2131952755;
	public static int textBase_Primary_Large = 2131952756;
	public static int textBase_Primary_Medium = 2131952757;
	/**
	 * textBase_Primary_MediumPlus holds 2131952759 but is declared before
	 * textBase_Primary_Medium_Bold, which holds 2131952758. This is another spot where order and
	 * value disagree.
	 */
	public static int textBase_Primary_MediumPlus = 2131952759;
	public static int textBase_Primary_Medium_Bold = 2131952758;
	public static int textBase_Primary_Small = 2131952760;
	public static int textBase_Secondary = 2131952761;
	public static int textBase_Secondary_Bold = 2131952762;
	public static int textBase_Secondary_Medium = 2131952763;
	public static int textBase_Secondary_Small = 2131952764;
	public static int textBase_Title = 2131952765;
	/**
	 * The three textInput entries close the table, running from 2131952766 to 2131952768.
	 */
	public static int textInputEditText = 2131952766;
	public static int textInputEditText_formField = 2131952767;
	public static int textInputLayout = 2131952768;

}
