/*
 * Resolves theme colors, icons and dimensions from stored style values, falling back to the app's
 * bundled resources when a style is absent. A style key is a string resource whose text is the
 * name its value is stored under. Colors are looked up in StyleCache.colors, encoded images in a
 * BitmapSizer cache backed by a named SharedPreferences file, and dimensions and the styles hash
 * in StyleCache.getPreferences(). getTextColor and getIconDrawable first map a bundled resource id
 * to such a key, then pass both ids to resolveColor or loadDrawable. The shared StyleCache is
 * created on demand by getThemeStore, which each lookup of stored styles calls before reading.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.attachment.upload.StyleCache;
import app.parse.FragmentStringUtils;
import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.ResourceIds;

import app.attachment.upload.BitmapSizer;

import com.valritix.mbcphone.application.MBSClient;

import common.ObjectPair;

public abstract class ThemeUtils {

	/**
	 * Target size for decoded style images: loadDrawable reads it as an int[] of {width, height},
	 * keyed by the style key's resource id, and a missing entry makes the image scale to the full
	 * screen.
	 */
	public static final IconSizeMap iconSizeCache = new IconSizeMap();
	
	/**
	 * String resource ids of color style keys in a fixed order; each resolves to a name of the
	 * kind resolveColor looks up in StyleCache.colors.
	 */
	public static final int[] colorKeys;

    static {
    	colorKeys = new int[] {
		  	    ResourceIds.key_loginBackgroundColor,
	    	    ResourceIds.key_authPageTextColor,
	    	    ResourceIds.key_authPageActionFirstTextColor,
	    	    ResourceIds.key_authPageActionSecondTextColor,
	    	    ResourceIds.key_pinPageKeyboardTextColor,
	    	    ResourceIds.key_pinPageDotColor,
	    	    ResourceIds.key_loginButtonFirstColor,
	    	    ResourceIds.key_loginButtonSecondColor,
	    	    ResourceIds.key_loginButtonColorDisabled,
	    	    ResourceIds.key_loginButtonTextColor,
	    	    ResourceIds.key_loginButtonTextColorDisabled,
	    	    ResourceIds.key_loginSwitchColor,
	    	    ResourceIds.key_loginSwitchColorInactive,
	    	    ResourceIds.key_loginInputTextColor,
	    	    ResourceIds.key_loginInputAccentColor,
	    	    ResourceIds.key_loginInputHintColor,
	    	    ResourceIds.key_primaryTextColor,
	    	    ResourceIds.key_secondaryTextColor,
	    	    ResourceIds.key_secondaryTextLightColor,
	    	    ResourceIds.key_negativeSumColor,
	    	    ResourceIds.key_positiveSumColor,
	    	    ResourceIds.key_formBgColor,
	    	    ResourceIds.key_inputTextColor,
	    	    ResourceIds.key_inputAccentColor,
	    	    ResourceIds.key_inputHintColor,
	    	    ResourceIds.key_switchColor,
	    	    ResourceIds.key_switchColorInactive,
	    	    ResourceIds.key_activeTabColor,
	    	    ResourceIds.key_notActiveTabColor,
	    	    ResourceIds.key_gradientButtonFirstColor,
	    	    ResourceIds.key_gradientButtonSecondColor,
	    	    ResourceIds.key_gradientButtonTextColor,
	    	    ResourceIds.key_gradientButtonFirstColorDisabled,
	    	    ResourceIds.key_gradientButtonSecondColorDisabled,
	    	    ResourceIds.key_gradientButtonTextColorDisabled,
	    	    ResourceIds.key_textButtonTextColor,
	    	    ResourceIds.key_textButtonTextColorDisabled,
	    	    ResourceIds.key_counterCircleColor,
	    	    ResourceIds.key_counterTextColor,
	    	    ResourceIds.key_topPanelLabelTextColor,
	    	    ResourceIds.key_topPanelBgColor,
	    	    ResourceIds.key_topPanelSecondLabelTextColor,
	    	    ResourceIds.key_dialogTitleTextColor,
	    	    ResourceIds.key_dialogButtonTextColor,
	    	    ResourceIds.key_dialogMessageTextColor,
	    	    ResourceIds.key_progressBarFirstColor,
	    	    ResourceIds.key_progressBarSecondColor,
	    	    ResourceIds.key_dividerColor,
	    	    ResourceIds.key_negativeActionColor,
	    	    ResourceIds.key_bottomMenuBgColor,
	    	    ResourceIds.key_bottomMenuIconActiveColor,
	    	    ResourceIds.key_bottomMenuIconInactiveColor,
	    	    ResourceIds.key_defaultDocStatusColor,
	    	    ResourceIds.key_newDocStatusColor,
	    	    ResourceIds.key_inProcessDocStatusColor,
	    	    ResourceIds.key_refusedDocStatusColor,
	    	    ResourceIds.key_unreadFreeDocStatusColor,
	    	    ResourceIds.key_archivedDocStatusColor,
	    	    ResourceIds.key_linkColor,
	    	    ResourceIds.key_fieldValidationErrorColor,
	    	    ResourceIds.key_fieldValidationWarningColor,
	    	    ResourceIds.key_menuItemTextColor,
	    	    ResourceIds.key_menuItemTextColorDisabled,
	    	    ResourceIds.key_bottomMenuIndicatorColor,
	    	    ResourceIds.key_filterInputTextColor,
	    	    ResourceIds.key_filterInputAccentColor,
	    	    ResourceIds.key_filterInputHintColor,
	    	    ResourceIds.key_filterSwitchColor,
	    	    ResourceIds.key_filterLabelTextColor,
	    	    ResourceIds.key_filterLabelTextColorDisabled,
	    	    ResourceIds.key_filterControlButtonFirstColor,
	    	    ResourceIds.key_filterControlButtonSecondColor,
	    	    ResourceIds.key_filterControlButtonColorDisabled,
	    	    ResourceIds.key_filterControlButtonTextColor,
	    	    ResourceIds.key_filterControlButtonTextColorDisabled,
	    	    ResourceIds.key_blockHeaderBgColor,
	    	    ResourceIds.key_blockHeaderTextColor,
	    	    ResourceIds.key_controlButtonFirstColor,
	    	    ResourceIds.key_controlButtonSecondColor,
	    	    ResourceIds.key_controlButtonColorDisabled,
	    	    ResourceIds.key_controlButtonTextColor,
	    	    ResourceIds.key_controlButtonTextColorDisabled,
	    	    ResourceIds.key_docDefaultStatusBgColor,
	    	    ResourceIds.key_docDefaultStatusTextColor,
	    	    ResourceIds.key_docRefusedStatusBgColor,
	    	    ResourceIds.key_docRefusedStatusTextColor,
	    	    ResourceIds.key_accountCardBgColor,
	    	    ResourceIds.key_accountCardPrimaryTextColor,
	    	    ResourceIds.key_accountCardSecondaryTextColor,
	    	    ResourceIds.key_aboutMainLabelTextColor,
	    	    ResourceIds.key_aboutVersionTextColor,
	    	    ResourceIds.key_cardTypeBgColor,
	    	    ResourceIds.key_cardTypePrimaryTextColor,
	    	    ResourceIds.key_cardTypeSecondaryTextColor,
	    	    ResourceIds.key_cardTypeActiveStatusBgColor,
	    	    ResourceIds.key_cardTypeActiveStatusTextColor,
	    	    ResourceIds.key_cardTypeInactiveStatusBgColor,
	    	    ResourceIds.key_cardTypeInactiveStatusTextColor,
	    	    ResourceIds.key_cardTypeDefaultStatusBgColor,	    	    
	    	    ResourceIds.key_cardTypeDefaultStatusTextColor,
	    	    ResourceIds.key_cardLimitReachedColor,
	    	    ResourceIds.key_cardLimitNotReachedColor,
	    	    ResourceIds.key_mellelorChatIncomingMessageBgColor,
	    	    ResourceIds.key_mellelorChatIncomingMessageTextColor,
	    	    ResourceIds.key_mellelorChatIncomingMessageNameTextColor,
	    	    ResourceIds.key_mellelorChatOutgoingMessageBgColor,
	    	    ResourceIds.key_mellelorChatOutgoingMessageTextColor,
	    	    ResourceIds.key_mellelorChatInfoMessageBgColor,
	    	    ResourceIds.key_mellelorChatInfoMessageTextColor,
	    	    ResourceIds.key_mellelorChatPageBgColor,
	    	    ResourceIds.key_mellelorChatPageTextColor,
	    	    ResourceIds.key_mellelorChatBottomPanelBgColor,
	    	    ResourceIds.key_mellelorChatBottomPanelTextColor,
	    	    ResourceIds.key_mellelorChatRatingActiveIconBgColor,
	    	    ResourceIds.key_mellelorChatRatingInactiveIconBgColor,
	    	    ResourceIds.key_analyticsBarLabelColor,
	    	    ResourceIds.key_analyticsBarShadowColor,
	    	    ResourceIds.key_analyticsBarPositiveColor,
	    	    ResourceIds.key_analyticsBarNegativeColor,
	    	    ResourceIds.key_analyticsPie1Color,
	    	    ResourceIds.key_analyticsPie2Color,
	    	    ResourceIds.key_analyticsPie3Color,
	    	    ResourceIds.key_analyticsPie4Color,
	    	    ResourceIds.key_analyticsPie5Color,
	    	    ResourceIds.key_storiesFrameColor
	    	};
    }
    
    /**
     * Returns the themed replacement for a bundled color. The chain maps the color id to the style
     * key that overrides it, with several ids sharing one key (text_color, text_gray,
     * text_dark_gray and primary_text_color all follow key_primaryTextColor), then resolveColor
     * supplies the stored color or the bundled one.
     */
    public static int getTextColor(Context context, int resId) {
    	// Despite its name this holds a style key's string resource id; it stays 0 for an id not
    	// in the chain, and getStringResource turns 0 into a null name.
    	int defaultColor = 0;
    	if( resId == ColorRes.text_color || resId == ColorRes.text_gray || resId == ColorRes.text_dark_gray || resId == ColorRes.primary_text_color ) {
    		defaultColor = ResourceIds.key_primaryTextColor;
    	} else if( resId == ColorRes.text_light_gray ) {
    		defaultColor = ResourceIds.key_secondaryTextLightColor;
    	} else if( resId == ColorRes.secondary_text_color ) {
    		defaultColor = ResourceIds.key_secondaryTextColor;
    	} else if( resId == ColorRes.text_red || resId == ColorRes.menu_exit_color || resId == ColorRes.removed_item_background_color ) {
    		defaultColor = ResourceIds.key_negativeSumColor;
    	} else if( resId == ColorRes.delete_btn_background_color || resId == ColorRes.negative_action_color ) {
    		defaultColor = ResourceIds.key_negativeActionColor;
    	} else if( resId == ColorRes.text_green ) {
    		defaultColor = ResourceIds.key_positiveSumColor;
    	} else if( resId == ColorRes.actionbar_background_color ) {
    		defaultColor = ResourceIds.key_topPanelBgColor;
    	} else if( resId == ColorRes.actionbar_text_color || resId == ColorRes.actionbar_icons_color ) {
    		defaultColor = ResourceIds.key_topPanelLabelTextColor;
    	} else if( resId == ColorRes.actionbar_secondary_text_color ) {
    		defaultColor = ResourceIds.key_topPanelSecondLabelTextColor;
    	} else if( resId == ColorRes.block_header_icon_color ) {
    		defaultColor = ResourceIds.key_blockHeaderTextColor;
    	} else if( resId == ColorRes.input_accent_color ) {
    		defaultColor = ResourceIds.key_inputAccentColor;
    	} else if( resId == ColorRes.input_text_color ) {
    		defaultColor = ResourceIds.key_inputTextColor;
    	} else if( resId == ColorRes.fingerprint_enable_color ) {
    		defaultColor = ResourceIds.key_pinPageKeyboardTextColor;
    	} else if( resId == ColorRes.auth_page_text_color ) {
    		defaultColor = ResourceIds.key_authPageTextColor;
    	}
    	
    	// The style key is passed as the name to look up and the caller's resId as the fallback
    	// color, matching resolveColor's (resId, defaultColor) order.
    	return ThemeUtils.resolveColor(context, defaultColor, resId);
    }
    
    /**
     * Returns a themed icon: the chain maps a bundled drawable id to the style key holding its
     * replacement image, and loadDrawable returns that image or else the bundled drawable resId.
     */
    public static Drawable getIconDrawable(Context context, int resId) {
    	// Holds a style key id, not a color; it stays 0 for unlisted drawables, which then always
    	// load the bundled resource because a 0 key has no name.
    	int defaultColor = 0;
		
		if( resId == Drawables.category_image_drafts ) {
			defaultColor = ResourceIds.key_draftIcon;
		} else if( resId == Drawables.category_image_in_process ) {
			defaultColor = ResourceIds.key_inProcessIcon;
		} else if( resId == Drawables.category_image_new ) {
			defaultColor = ResourceIds.key_signIcon;
		} else if( resId == Drawables.category_image_rejected ) {
			defaultColor = ResourceIds.key_rejectIcon;
		} else if( resId == Drawables.category_image_complete ) {
			defaultColor = ResourceIds.key_completeIcon;
		} else if( resId == Drawables.ic_rounded_check ) {
			defaultColor = ResourceIds.key_recordCheckedIcon;
		} else if( resId == Drawables.ic_circle_atm ) {
			defaultColor = ResourceIds.key_atmIcon;
		} else if( resId == Drawables.ic_circle_department ) {
			defaultColor = ResourceIds.key_depIcon;
		} else if( resId == Drawables.ic_circle_atm_selected ) {
			defaultColor = ResourceIds.key_atmActiveIcon;
		} else if( resId == Drawables.ic_circle_department_selected ) {
			defaultColor = ResourceIds.key_depActiveIcon;
		} else if( resId == Drawables.ico_zhku ) {
			defaultColor = ResourceIds.key_zhkuIcon;
		} else if( resId == Drawables.ic_signature_ok ) {
			defaultColor = ResourceIds.key_checkDocSignIcon;
		} else if( resId == Drawables.ic_send ) {
			defaultColor = ResourceIds.key_forwardDocIcon;
		} else if( resId == Drawables.ic_template ) {
			defaultColor = ResourceIds.key_createTemplateIcon;
		} else if( resId == Drawables.ic_repeat ) {
			defaultColor = ResourceIds.key_repeatPaymentIcon;
		} else if( resId == Drawables.ic_edit ) {
			defaultColor = ResourceIds.key_editDocIcon;
		} else if( resId == Drawables.ic_rename ) {
			defaultColor = ResourceIds.key_renameIcon;
		} else if( resId == Drawables.ic_delete ) {
			defaultColor = ResourceIds.key_delDocIcon;
		} else if( resId == Drawables.ic_mail ) {
			defaultColor = ResourceIds.key_messageBankIcon;
		} else if( resId == Drawables.ic_signature_del ) {
			defaultColor = ResourceIds.key_removeDocSignIcon;
		} else if( resId == Drawables.ic_signature ) {
			defaultColor = ResourceIds.key_signDocIcon;
		} else if( resId == Drawables.ic_recall ) {
			defaultColor = ResourceIds.key_rejectDocIcon;
		} else if( resId == Drawables.ic_plus ) {
			defaultColor = ResourceIds.key_addItemIcon;
		} else if( resId == Drawables.ic_history ) {
			defaultColor = ResourceIds.key_docHistoryIcon;
		} else if( resId == Drawables.ic_circle_cross ) {
			defaultColor = ResourceIds.key_declineIcon;
		} else if( resId == Drawables.ic_qr ) {
			defaultColor = ResourceIds.key_qrImageSBPIcon;
		} else if( resId == Drawables.ic_logo_sbp ) {
			defaultColor = ResourceIds.key_sbpLogotype;
		} else if( resId == Drawables.ic_logo_sbp_qr ) {
			defaultColor = ResourceIds.key_sbpLogotypeQR;
		} else if( resId == Drawables.ic_requisites ) {
			defaultColor = ResourceIds.key_requisitesIcon;
		} else if( resId == Drawables.ic_statement ) {
			defaultColor = ResourceIds.key_statementIcon;
		} else if( resId == Drawables.ic_archive ) {
			defaultColor = ResourceIds.key_moveToArchiveIcon;
		} else if( resId == Drawables.ic_unarchive ) {
			defaultColor = ResourceIds.key_returnFromArchiveIcon;
		} else if( resId == Drawables.ic_wallet ) {
			defaultColor = ResourceIds.key_sendAmountIcon;
		} else if( resId == Drawables.ic_phone_select ) {
			defaultColor = ResourceIds.key_phoneSelectIcon;
		} else if( resId == Drawables.ic_sync ) {
			defaultColor = ResourceIds.key_syncIcon;
		}
		
		// With bestFit and inCache false, a copy already in the memory cache is reused instead of
		// being decoded again.
		return loadDrawable(context, defaultColor, resId, false, false);
    }
    
    /**
     * Loads the image stored under a style key, scaled to that key's size. The lookup order is the
     * in-memory BitmapSizer cache, then the encoded string in SharedPreferences, then the bundled
     * drawable defaultResId. A decoded image is cached under the key name, so later calls with
     * inCache false skip decoding.
     */
    public static Drawable loadDrawable(Context context, int resId, int defaultResId, boolean bestFit, boolean inCache) {    	
        String key = getStringResource(context, resId);            
                
        // Keyed by the style key id, not by defaultResId.
        int[] iconBounds = (int[]) iconSizeCache.get(resId);
        
        StyleCache prefs = getThemeStore();        
        
        // The login background has no fixed size (its entry is null): it fits the screen.
        int iconWidth = iconBounds == null ? context.getResources().getDisplayMetrics().widthPixels : iconBounds[0];
        int iconHeight = iconBounds == null ? context.getResources().getDisplayMetrics().heightPixels : iconBounds[1];
        Drawable drawable;
        if( key != null ) {
        	// first is the in-memory image cache; second is the name of the SharedPreferences file
        	// holding the encoded images.
        	ObjectPair store = prefs.drawableStore;
        	drawable = (BitmapDrawable) ((BitmapSizer) store.first).get(key);
        	// a cached drawable is re-read from the stored styles when inCache is set
        	if( drawable == null || inCache ) {
        		// MBSClient.instance must be non-null here, since it is dereferenced to open the
        		// preferences.
        		SharedPreferences sharedPreferences = MBSClient.instance.getSharedPreferences((String) store.second, Context.MODE_PRIVATE);
        		// Clearing the cached copy means that when inCache forces a re-read and nothing
        		// decodes, the bundled drawable is returned instead of the earlier cached image.
        		drawable = null;
        		String encoded = sharedPreferences.getString(key, null);
        		BitmapDrawable decoded;
        		if( encoded == null ) {
        			decoded = null;
        		} else {
        			// Decodes the stored text and scales it to iconWidth by iconHeight; a null
        			// result leaves the cache untouched.
        			decoded = AppViewUtils.createScaledDataUriDrawable(iconWidth, encoded, iconHeight, bestFit);
        		}
        		if( decoded != null ) {
        			((BitmapSizer) store.first).put(key, decoded);
        			drawable = decoded;
        		}
        	}
        	// Null here means nothing was cached or stored for the key, or decoding failed;
        	// control then falls through to the bundled drawable.
        	if( drawable != null ) {
        		return drawable;
        	}
        }
        
        return ContextCompat.getDrawable(context, defaultResId);
    }
    
    /**
     * Creates the shared StyleCache on the first call and returns that same instance on later
     * calls.
     */
    public static StyleCache getThemeStore() {
    	if( StyleCache.instance == null ) {
    		StyleCache.instance = new StyleCache();
    	}
    	return StyleCache.instance;
    }
    
    /**
     * Returns the stored hash of the current style set, or null if none was saved; getThemeStore
     * runs first so StyleCache.instance exists before its preferences are read.
     */
    public static String getStylesHash() {
    	getThemeStore();
    	return StyleCache.getPreferences().getString("prefs_key_styles_hash", null);
    }
    
    /**
     * True only when the key id resolves to a non-empty name and a non-empty string is stored
     * under that name; a key id of 0 gives a null name and so false.
     */
    public static boolean hasStoredValue(Context context, int resId) {
    	final String prefName = getStringResource(context, resId);
    	getThemeStore();
        if( TextUtils.isEmpty(prefName) ) return false;
        
        return !TextUtils.isEmpty(StyleCache.getPreferences().getString(prefName, null));                
    }
    
    /**
     * Scales the color's existing alpha by the factor and keeps the RGB channels: 0.5 on
     * 0xFF112233 gives round(127.5) = 128, that is 0x80112233, and a factor of 0 makes the color
     * fully transparent.
     */
    public static int applyAlpha(float alpha, int color) {
		int alpha2 = Math.round(Color.alpha(color) * alpha);
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);
		
		return Color.argb(alpha2, red, green, blue);
	}
    
    /**
     * Lightens a dark color or darkens a light one by the same fraction, keeping alpha. With 0.2,
     * 0xFF336699 has channels 51, 102 and 153, all still below 255 after growing by 20%, so they
     * become 61, 122 and 183; for white the test fails and each channel drops to 255 - 51 = 204.
     */
    public static int shadeColor(float percentage, int color) {
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);
		
		// Each channel is passed alone as a whole color int, so isDarkColor sees it in its blue
		// bits with red and green at 0; the test reduces to channel * (1 + percentage) < 255 for
		// all three channels.
		boolean darkColor = isDarkColor(percentage, red) && isDarkColor(percentage, green) && isDarkColor(percentage, blue);
		
		// The caps at 255 and 0 keep each channel in range, and the cast truncates the float
		// result.
		int r = (int)(darkColor ? Math.min(red + red * percentage, 255) : Math.max(red - red * percentage, 0));
		int g = (int)(darkColor ? Math.min(green + green * percentage, 255) : Math.max(green - green * percentage, 0));
		int b = (int)(darkColor ? Math.min(blue + blue * percentage, 255) : Math.max(blue - blue * percentage, 0));		
				
		return Color.argb(Color.alpha(color), r, g, b);
	}
    
    /**
     * Returns the color stored under the name of style key resId, otherwise the bundled color
     * resource defaultColor; the map is read by name, so a key whose text matches no stored style
     * falls back.
     */
    public static int resolveColor(Context context, int resId, int defaultColor) {
    	StyleCache prefs = getThemeStore();
    	final String prefName = getStringResource(context, resId);
    	Integer color = (Integer) prefs.colors.get(prefName);
		return color != null ? color : ContextCompat.getColor(context, defaultColor);
	}
      
    /**
     * Builds a color list with entries for enabled and disabled views. defaultPrefColor and
     * pcolorPrefDefVal are the style key ids for the enabled and disabled colors; colorPrefDefVal
     * and selColorPrefDefVal are their bundled fallback color ids. A state gets an entry only when
     * its fallback id is non-zero, and when both are zero the method returns null.
     */
    public static ColorStateList createColorStateList(Context context, int defaultPrefColor, int colorPrefDefVal, int pcolorPrefDefVal, int selColorPrefDefVal) {
		ColorStateList res = null;
		int[][] states = null;
		int[] colors = null;
		
		// Enabled is listed before not-enabled; ColorStateList uses the first state set that a
		// view's state matches.
		if( selColorPrefDefVal != 0 && colorPrefDefVal != 0 ) {
			states = new int[][] {
				new int[]{android.R.attr.state_enabled},
				new int[]{-android.R.attr.state_enabled}
			};
			
			colors = new int[] {
				resolveColor(context, defaultPrefColor, colorPrefDefVal),
				resolveColor(context, pcolorPrefDefVal, selColorPrefDefVal) 
			};
		} else if( colorPrefDefVal != 0 ) {
			states = new int[][] {
				new int[]{ android.R.attr.state_enabled }
			};
			
			colors = new int[] {
				resolveColor(context, defaultPrefColor, colorPrefDefVal)
			};
		} else if( selColorPrefDefVal != 0 ) {
			states = new int[][] {
				new int[]{ -android.R.attr.state_enabled }
			};
			
			colors = new int[] {
				resolveColor(context, pcolorPrefDefVal, selColorPrefDefVal)
			};
		}
		
		if( states != null ) {
			res = new ColorStateList(states, colors);
		}
		
		return res;
	}
	
	/**
	 * Tints the action bar's up arrow with the themed action bar icon color.
	 */
	public static void applyActionBarIcon(final AppCompatActivity parent) {		
		applyBackIcon(parent, ColorRes.actionbar_icons_color);
	}
	
	/**
	 * Tints the AppCompat back arrow with the themed color for colorStyleKey and sets it as the
	 * home-as-up indicator; because the key goes through getTextColor, it must be a bundled color
	 * resource id.
	 */
	public static void applyBackIcon(final AppCompatActivity parent, int colorStyleKey) {
		Drawable backDrawable = ContextCompat.getDrawable(parent, androidx.appcompat.R.drawable.abc_ic_ab_back_material);
		
		// Does nothing when the activity has no support action bar or the drawable cannot be
		// loaded.
		if( backDrawable != null && parent.getSupportActionBar() != null ) {
			DrawableCompat.setTint(backDrawable, getTextColor(parent, colorStyleKey));
			parent.getSupportActionBar().setHomeAsUpIndicator(backDrawable);
		}
	}
	
	/**
	 * A null drawable is ignored; any other is tinted with the themed action bar icon color.
	 */
	public static void tintDrawable(Context context, Drawable drawable) {
		if( drawable != null ) {
			DrawableCompat.setTint(drawable, getTextColor(context, ColorRes.actionbar_icons_color));
		}
	}

	/**
	 * Returns a stored dimension for style key resId, or else the pixel size of the bundled
	 * dimension defaultResId. The stored text and that default go to
	 * FragmentStringUtils.getIntSetting, and its result is returned without any density scaling
	 * here.
	 */
	public static int getDimensionPixelSize2(Context context, int resId, int defaultResId) {
		getThemeStore();
		String prefName = getStringResource(context, resId);
		String prefVal = null;
		if( prefName != null ) {
			prefVal = StyleCache.getPreferences().getString(prefName, null);
		}
		
		// Resolved even when a stored value exists, because getIntSetting also receives it.
		int defVal = context.getResources().getDimensionPixelSize(defaultResId);
		if( prefVal != null ) {			
			return FragmentStringUtils.getIntSetting(defVal, prefVal);
		}
		
		return defVal;
	}
	
	// true when lightening every channel by percentage keeps it below 255
	public static boolean isDarkColor(float percentage, int color) {
		// color is a full ARGB int here; its alpha plays no part.
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);
		// At 0.2, 0xFF336699 gives 61.2, 122.4 and 183.6, all below 255, so the result is true;
		// any channel of 213 or more fails at this percentage.
		boolean result = red * percentage + red < 255
				&& green * percentage + green < 255
				&& blue * percentage + blue < 255;
		return result;
	}
	
	/**
	 * Turns a style key id into the name its value is stored under. An id of 0 means no key and
	 * yields null; any other id must exist, or getString throws Resources.NotFoundException.
	 */
	public static String getStringResource(Context context, int resId) {
		if( resId == 0 ) return null;		
		return context.getString(resId);
	}
	
}
