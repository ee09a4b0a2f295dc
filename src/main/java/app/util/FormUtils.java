/*
 * Static helpers used by the form screens: they turn field models into views, parse loosely typed
 * values, open dictionary, preview, attachment and detail screens, tint input views, and do small
 * byte and geometry arithmetic. Field views come from createFieldLayout, which chooses a view
 * class by field type and recurses through containers via SubgroupLayout. Several helpers read or
 * write the application-wide MBSClient.instance, for example the current dictionary name and the
 * list of per-document action groups in pushController. The volatile dynamite fields are set
 * lazily inside synchronized methods, so the first caller does the lookup and later callers reuse
 * the result.
 */
package app.util;

import android.animation.TimeInterpolator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;


import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.CorpCardLimitFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.ContractorsGroup;
import com.valritix.mbcphone.structures.CorpCardLimit;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.SbpOperation;
import com.valritix.mbcphone.structures.StatementDoc;
import com.valritix.mbcphone.structures.Template;
import com.valritix.mbcphone.view.styled.StyledAppCompatAutoCompleteTextView;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledTextInputEditText;
import com.valritix.mbcphone.widget.fields.model.ArrayListField;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.CheckableListField;
import com.valritix.mbcphone.widget.fields.model.ChoiceListField;
import com.valritix.mbcphone.widget.fields.model.Field2;
import com.valritix.mbcphone.widget.fields.model.FieldContainer;
import com.valritix.mbcphone.widget.fields.model.FlagField;
import com.valritix.mbcphone.widget.fields.model.GridField;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import com.valritix.mbcphone.widget.fields.model.ItemGroupField;
import com.valritix.mbcphone.widget.fields.model.ItemsField;
import com.valritix.mbcphone.widget.fields.model.ListOptionsField;
import com.valritix.mbcphone.widget.fields.model.Orientation;
import com.valritix.mbcphone.widget.fields.model.PeriodField;
import com.valritix.mbcphone.widget.fields.model.RangeField;
import com.valritix.mbcphone.widget.fields.model.RowsField;
import com.valritix.mbcphone.widget.fields.model.SelectionField;
import com.valritix.mbcphone.widget.fields.model.SizedField;
import com.valritix.mbcphone.widget.fields.model.TableField;
import com.valritix.mbcphone.widget.fields.model.TreeItemsField;
import com.valritix.mbcphone.widget.forms.AcquiringViewFormController;
import com.valritix.mbcphone.widget.forms.BoxedProductRequestViewFormController;
import com.valritix.mbcphone.widget.forms.CancellationRequestViewFormController;
import com.valritix.mbcphone.widget.forms.CorpCardPetitionViewFormController;
import com.valritix.mbcphone.widget.forms.CreateQRCodeB2BPetitionViewFormController;
import com.valritix.mbcphone.widget.forms.CreateQRCodePetitionViewFormController;
import com.valritix.mbcphone.widget.forms.CreditContractViewFormController;
import com.valritix.mbcphone.widget.forms.CreditOfferViewFormController;
import com.valritix.mbcphone.widget.forms.CreditTermsViewFormController;
import com.valritix.mbcphone.widget.forms.CurConversionViewFormController;
import com.valritix.mbcphone.widget.forms.CurTransferViewFormController;
import com.valritix.mbcphone.widget.forms.DocFromBankViewFormController;
import com.valritix.mbcphone.widget.forms.EnableServicePetitionViewFormController;
import com.valritix.mbcphone.widget.forms.FilingViewFormController;
import com.valritix.mbcphone.widget.forms.InvestmentOfferViewFormController;
import com.valritix.mbcphone.widget.forms.InvestmentPetitionViewFormController;
import com.valritix.mbcphone.widget.forms.InvoiceViewFormController;
import com.valritix.mbcphone.widget.forms.IssueAdditionalAccountPetitionViewFormController;
import com.valritix.mbcphone.widget.forms.IssueCreditPetitionViewFormController;
import com.valritix.mbcphone.widget.forms.MarketSbpRequestViewFormController;
import com.valritix.mbcphone.widget.forms.OneTimeServiceViewFormController;
import com.valritix.mbcphone.widget.forms.OnlineCashViewFormController;
import com.valritix.mbcphone.widget.forms.PaymentViewFormController;
import com.valritix.mbcphone.widget.forms.ReferencePetitionViewFormController;
import com.valritix.mbcphone.widget.forms.ReissuePCKeyPetitionViewFormController;
import com.valritix.mbcphone.widget.forms.RestrictionViewFormController;
import com.valritix.mbcphone.widget.forms.SbpB2BPaymentViewFormController;
import com.valritix.mbcphone.widget.forms.SbpPaymentViewFormController;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

import app.widget.field.AccountFieldView;
import app.widget.field.AccountListField;
import app.widget.field.AttachmentField;
import app.widget.field.AttachmentsField;
import app.widget.field.ButtonField;
import app.widget.field.ButtonField2;
import app.widget.field.CardLimitsField;
import app.widget.field.CashierField;
import app.widget.field.CheckBoxField;
import app.widget.field.ChipsField;
import app.widget.field.CreditFilesField;
import app.widget.field.DateFieldView;
import app.widget.field.DictionaryField2;
import app.widget.field.DropdownField;
import app.widget.field.FieldView;
import app.widget.field.FieldView2;
import app.widget.field.HiddenField;
import app.widget.field.IconButtonField;
import app.widget.field.ImageField;
import app.widget.field.InvoiceGoodsField;
import app.widget.field.LabelWithIconField;
import app.widget.field.PeriodFieldView;
import app.widget.field.RadioGroupField;
import app.widget.field.RatesFieldView;
import app.widget.field.SubgroupLayout;
import app.widget.field.SwitchField;
import app.widget.field.TariffGroupField;
import app.widget.field.TextField;
import app.widget.field.TextListField;
import app.widget.field.TextWithLinkField;
import app.widget.field.ProgressField;
import app.widget.field.ToggleGroupField;
import app.widget.field.TrafficLightReportField;

import listeners.DictionaryListener;
import listeners.DictionaryListener2;
import listeners.FieldsListener2;
import app.base.FilterHost2;

import java.io.EOFException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.text.NumberFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

import app.ui.screens.ClickHandler;
import app.ui.screens.ContractorLinkManager;
import app.ui.screens.TemplateActions;

import app.accountdetails.ContractorDetailsFragment;
import app.accountdetails.DictionaryDialog;
import app.accountdetails.PreviewDialog;
import app.accountdetails.SbpOperationDetailsDialog;
import app.accountdetails.SbpOperationInfoFragment;
import app.accountdetails.SheetState;
import app.accountdetails.StatementDocFragment;
import app.accountdetails.TemplateActionsFragment;

import app.presenter.actions.DocumentActionPresenter;

import app.model.ActionGroup;
import app.model.BankData;
import app.model.ConfigKey;
import app.model.DocAction;
import app.model.KeyedStore;
import app.model.ShortcutType;

import app.auth.ui.MenuSection;
import app.bank.PermissionChecker;
import app.attachment.upload.ResourceStrings;
import app.database.BankDatabase;
import app.document.actions.AccountUtils;
import app.document.actions.AmountFormat;
import app.parse.FragmentStringUtils;
import app.petition.view.ViewLifecycle;
import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.util.DialogHelper;
import app.util.ThemeUtils;
import app.validation.ErrorLevel;
import app.validation.Validator;
import app.widget.mapping.FieldModelMapper;

import androidx.core.content.ContextCompat;
import app.lifecycle.DrawableLoader;

import dagger.internal.Preconditions;
import app.graphics.DrawableTint;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;




import org.json.JSONObject;




/**
 * Has only static members and is declared abstract, so it is used directly and never instantiated.
 */
public abstract class FormUtils
{

	/**
	 * Builds the view for one field model. For a BaseField the view class is chosen by its type;
	 * for a FieldContainer a SubgroupLayout holds the children. Any other Field2, or a BaseField
	 * type with no case below, gives null, so callers that add the result to a parent must handle
	 * that.
	 */
	public static LinearLayout createFieldLayout(Context context, Field2 field, FieldsListener2 fieldsListener, DictionaryListener dictionaryListener)
	{
		LinearLayout layout = null;
		if (field instanceof BaseField)
		{
			BaseField baseField = (BaseField) field;
			switch (baseField.type)
			{
			case TEXT:
				layout = new TextField(context, baseField, fieldsListener);
				break;
			case EDIT_TEXT:
				layout = new FieldView(context, baseField, fieldsListener);
				break;
			case SWITCH:
				layout = new SwitchField(context, baseField, fieldsListener);
				break;
			case DICTIONARY:
				layout = new DictionaryField2(context, baseField, fieldsListener);
				break;
			case SELECT_DATE:
				layout = new DateFieldView(context, baseField, fieldsListener);
				break;
			case EDIT_TEXT_WITH_BUTTON:
				layout = new ButtonField2(context, baseField, fieldsListener);
				break;
			case EDIT_TEXT_WITH_ICON:
				layout = new IconButtonField(context, baseField, fieldsListener);
				break;
			case HIDDEN:
				layout = new HiddenField(context, baseField, fieldsListener);
				break;
			case PERIOD:
				// Several cases cast the model to a subclass (PeriodField, ItemsField,
				// ChoiceListField and so on), so a model whose type does not match its class fails
				// here with ClassCastException.
				PeriodField periodField = (PeriodField) baseField;
				layout = new PeriodFieldView(context, periodField, fieldsListener);
				break;
			case ATTACHMENTS_LIST:
				ItemsField itemsField = (ItemsField) baseField;
				layout = new AttachmentField(context, itemsField, fieldsListener, dictionaryListener);
				break;
			case TRAFFIC_LIGHT_REPORT:
				layout = new TrafficLightReportField(context, baseField, fieldsListener);
				break;
			case INVOICE_GOODS:
				CheckableListField checkableListField = (CheckableListField) field;
				layout = new InvoiceGoodsField(context, checkableListField, fieldsListener, dictionaryListener);
				break;
			case VALUES_LIST:
				ChoiceListField choiceListField = (ChoiceListField) field;
				layout = new RadioGroupField(context, choiceListField, fieldsListener);
				break;
			case SELECT_ACCOUNT:
				RangeField rangeField = (RangeField) field;
				layout = new AccountFieldView(context, rangeField, fieldsListener);
				break;
			case TOGGLE_GROUP:
				ChoiceListField toggleChoices = (ChoiceListField) field;
				layout = new ToggleGroupField(context, toggleChoices, fieldsListener);
				break;
			case DROPDOWN_LIST:
				ChoiceListField dropdownChoices = (ChoiceListField) field;
				layout = new DropdownField(context,dropdownChoices,fieldsListener);
				break;
			case TEXT_LIST:
				TableField tableField = (TableField) field;
				layout = new TextListField(context, tableField, fieldsListener);
				break;
			case LABEL:
				FlagField flagField = (FlagField) field;
				layout = new LabelWithIconField(context, flagField, fieldsListener);
				break;
			case RATES_LIST:
				ItemGroupField itemGroupField = (ItemGroupField) field;
				layout = new RatesFieldView(context, itemGroupField, fieldsListener);
				break;
			case CHECKBOX:
				layout = new CheckBoxField(context, baseField, fieldsListener);
				break;
			case CORP_CARD_LIMITS:
				RowsField rowsField = (RowsField) field;
				CardLimitsField cardLimitsField = new CardLimitsField(context, rowsField, fieldsListener);
				// The dictionary listener is assigned after construction instead of being passed
				// to the constructor, so the card limits view does not have it while its
				// constructor runs.
				cardLimitsField.callback = dictionaryListener;
				layout = cardLimitsField;
				break;
			case BUTTON:
				layout = new ButtonField(context, baseField, fieldsListener);
				break;
			case FILTER_CHIPS:
				GridField gridField = (GridField) field;
				ChipsField chipsField =new ChipsField(context, gridField, fieldsListener, dictionaryListener);
				layout = chipsField;
				break;
			case CREDIT_DOCS_LIST:
				SelectionField selectionField = (SelectionField) field;
				AttachmentsField budgetField = new AttachmentsField(context, selectionField, fieldsListener, dictionaryListener);
				layout = budgetField;
				break;
			case DOCS_BLOCKS_LIST:
				TreeItemsField treeItemsField = (TreeItemsField) field;
				CreditFilesField enumDataField = new CreditFilesField(context, treeItemsField, fieldsListener, dictionaryListener);
				layout = enumDataField;
				break;
			case TEXT_WITH_LINK:
				layout = new TextWithLinkField(context, baseField, fieldsListener);
				break;
			case TEXT_WITH_PROGRESS:
				layout = new ProgressField(context, baseField, fieldsListener);
				break;
			case TARIFF:
				layout = new TariffGroupField(context, baseField, fieldsListener);
				break;
			case ACCOUNT_LIST:
				ListOptionsField listOptionsField = (ListOptionsField) field;
				AccountListField accountsField = new AccountListField(context, listOptionsField, fieldsListener, dictionaryListener);
				layout = accountsField;
				break;
			case IMAGE:
				SizedField sizedField = (SizedField) field;
				ImageField imageField = new ImageField(context, sizedField, fieldsListener);
				layout = imageField;
				break;
			case ACQUIRING_CASHIERS:
				ArrayListField arrayListField = (ArrayListField) field;
				CashierField cashierField = new CashierField(context, arrayListField, fieldsListener, dictionaryListener);
				layout = cashierField;
				break;
			}
		}
		else if (field instanceof FieldContainer)
		{
			// The container layout is configured in a fixed order: model and listener first, then
			// orientation, then rebuildChildren, so the children are built from the assigned
			// model.
			FieldContainer fieldContainer = (FieldContainer) field;
			SubgroupLayout subgroupLayout = new SubgroupLayout(context);
			subgroupLayout.subgroupField = fieldContainer;
			subgroupLayout.listener = fieldsListener;
			layout = subgroupLayout;
			layout.setOrientation(fieldContainer.orientation == Orientation.HORIZONTAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
			subgroupLayout.rebuildChildren();
			int n = fieldContainer.countVisible();
			// A visible container with no visible children is hidden too. For example,
			// visible=true with countVisible()==0 gives GONE.
			layout.setVisibility(fieldContainer.visible && n> 0 ? View.VISIBLE: View.GONE);
		}
		return layout;
	}

	/**
	 * Only values strictly between Integer.MIN_VALUE and Integer.MAX_VALUE are narrowed. For
	 * example, 5_000_000_000L returns defaultValue, and so do the two boundary values themselves.
	 */
	public static Integer longToIntOrDefault(Long value, Integer defaultValue)
	{
		if (value > Integer.MIN_VALUE && value < Integer.MAX_VALUE)
			return value.intValue();
		return defaultValue;
	}
	/**
	 * Converts a String, Long, Integer or Double to Integer. Any other type, including Float, and
	 * null give defaultValue.
	 */
	public static Integer objectToIntOrDefault(Object value, Integer defaultValue)
	{
		if (value instanceof String)
			return parseIntOrDefault((String)value,defaultValue);
		if (value instanceof Long)
			return longToIntOrDefault((Long)value, defaultValue);
		if (value instanceof  Integer)
			return (Integer)value;
		// The Double is truncated toward zero: 2.9 gives 2 and -2.9 gives -2.
		if (value instanceof Double)
			return ((Double)value).intValue();
		return  defaultValue;
	}

	/**
	 * Returns defaultValue for null, empty or unparsable text. Parse errors are swallowed, so
	 * callers cannot tell a bad string from a missing one.
	 */
	public static Double parseDoubleOrDefault(String str, Double defaultValue)
	{
		if (TextUtils.isEmpty(str))
			return defaultValue;
		try
		{
			// Plain spaces are removed before parsing, so "1 000.5" parses as 1000.5. Other
			// whitespace, such as a no-break space, makes the parse fail and gives the default.
			return Double.parseDouble(str.replace(String.valueOf(' '), ""));
		}
		catch (Exception ignored)
		{
		}
		return defaultValue;
	}
	/**
	 * Same rules as parseDoubleOrDefault: plain spaces are removed, and empty or unparsable text
	 * gives defaultValue.
	 */
	public static Float parseFloatOrDefault(String str, Float defaultValue)
	{
		if (TextUtils.isEmpty(str))
			return defaultValue;
		try
		{
			return Float.parseFloat(str.replace(String.valueOf(' '), ""));
		}
		catch (Exception ignored)
		{
		}
		return defaultValue;
	}

	/**
	 * Unlike the floating-point parsers, spaces are not removed here, so "1 000" gives
	 * defaultValue. Values outside the int range also give defaultValue.
	 */
	public static Integer parseIntOrDefault(String str, Integer defaultValue)
	{
		if (TextUtils.isEmpty(str))
			return defaultValue;
		try
		{
			return Integer.parseInt(str);
		} catch (Exception ignored){}
		return defaultValue;
	}


	/**
	 * Same as parseIntOrDefault but with the long range. Spaces are not removed.
	 */
	public static Long parseLongOrDefault(String str, Long defaultValue)
	{
		if (TextUtils.isEmpty(str))
			return defaultValue;
		try
		{
			return Long.parseLong(str);
		} catch (Exception ignored){}
		return defaultValue;
	}


	/**
	 * Converts a String, Long, Integer or Double to Long. A Double is truncated toward zero, so
	 * 2.9 gives 2; any other type gives defaultValue.
	 */
	public static Long objectToLongOrDefault(Object value, Long defaultValue)
	{
		if (value instanceof String)
			return parseLongOrDefault((String)value,defaultValue);
		if (value instanceof Long)
			return (Long)value;
		if (value instanceof  Integer)
			return Long.valueOf((Integer)value);
		if (value instanceof Double)
			return ((Double)value).longValue();
		return  defaultValue;
	}


	/**
	 * Collects the extras for the dictionary screen. The title is read from the activity's app bar
	 * and the rest from the field. The returned bundle holds only the new keys; callers merge it
	 * into their own arguments.
	 */
	public static Bundle buildDictionaryArgs(BaseField field, AppCompatActivity activity, Bundle arguments)
	{
		Bundle args = new Bundle();

		String title = null;
		View appBar = activity.findViewById(ViewIds.appbar);
		// If the layout has no app bar or title view, no "Title" key is written.
		TextView titleView = appBar != null ? ((TextView) appBar.findViewById(ViewIds.title)) : null;
		if (titleView != null)
			title = titleView.getText().toString();

		if (title != null)
		{
			args.putString("Title", title);
		}

		if (field != null)
		{
			// hint
			args.putString("Hint", field.hint);

			// group title
			GroupField group = field.group;
			// The group's hint is used when it is non-empty; otherwise the field's own hint stands
			// in.
			String groupTitle = (group != null && !TextUtils.isEmpty(group.hint)) ? field.group.hint : field.hint;
			if (!TextUtils.isEmpty(groupTitle))
			{
				// Upper-cased with the default locale, so the result depends on the device
				// language settings.
				groupTitle = groupTitle.toUpperCase();
			}
			args.putString("GroupTitle", groupTitle);

			// search filter
			if (!arguments.containsKey("Search"))
			{
				// A "Search" value already present in the caller's arguments is kept, because
				// putAll by the caller would overwrite it with this default.
				args.putString("Search", field.defaultValue);
			}

			// max length limit
			if (arguments.getBoolean("IS_MAX_LENGTH_LIMIT") && field.maxLength > 0)
			{
				// MAX_LENGTH is added only when the caller asks for a limit and the field has a
				// positive maxLength. A maxLength of 0 means no limit is passed.
				args.putInt("MAX_LENGTH", field.maxLength);
			}
		}

		return args;
	}

	public static String toStringOrDefault(Object o, String defaultValue)
	{
		return o!=null ? o.toString():defaultValue;
	}

	/**
	 * Returns a resolved color int, not a drawable. The code parsed from fieldValue picks the
	 * color resource: 1 to 5 each map to one resource, and any other value, including an
	 * unparsable one read as 0 through getIntSetting's first argument, returns null.
	 */
	public static Integer getTrafficLightIcon(String fieldValue)
	{
		MBSClient client = MBSClient.instance;
		int trafficLightValue = FragmentStringUtils.getIntSetting(0,fieldValue);
		int colorId = 0;
		switch (trafficLightValue)
		{
			case 1 :
				colorId = ColorRes.traffic_light_red;
				break;
			case 2 :
				colorId= ColorRes.traffic_light_yellow;
				break;
			case 3 :
				colorId = ColorRes.traffic_light_green;
				break;
			case 4 :
				colorId = ColorRes.traffic_light_gray;
				break;
			case 5 :
				colorId = ColorRes.traffic_light_black;
				break;
			default:
				return  null;
		}
		// The color is resolved against the application instance, so it does not follow an
		// activity-specific theme.
		return ContextCompat.getColor(client,colorId);
	}

	/**
	 * Routes a dictionary result to the target when it implements DictionaryListener2, and ignores
	 * any other target. The flag chooses between the dismissed and closed callbacks.
	 */
	public static void notifyDictionaryResult(Bundle resultArgs, Object target)
	{
		if (target instanceof DictionaryListener2)
		{
			DictionaryListener2 dictionaryHost = (DictionaryListener2) target;
			if (resultArgs.getBoolean("IS_NO_DICTIONARY_ITEM_DATA_SELECTED"))
			{
				dictionaryHost.onDictionaryDismissed(resultArgs);
			}
			else
			{
				dictionaryHost.onDictionaryClosed(resultArgs);
			}
		}
	}

	/**
	 * Walks up the parent fragments, then the activity, then the application, until a
	 * HasAndroidInjector is found. Throws IllegalArgumentException when none exists.
	 */
	public static void injectFragment(Fragment fragment) {
		if (fragment == null) {
			throw new NullPointerException("fragment");
		} else {
			// The walk starts at the fragment itself; each loop step moves one level up the parent
			// chain.
			Fragment parentFragment = fragment;

			Object injectorHost;
			do {
				parentFragment = parentFragment.getParentFragment();
				injectorHost = parentFragment;
				if (injectorHost == null) {
					// Once the parent chain ends, the activity is checked and then its
					// application; only if neither provides an injector is the
					// IllegalArgumentException thrown.
					FragmentActivity activity = fragment.getActivity();
					injectorHost = activity;
					if (!(injectorHost instanceof HasAndroidInjector)) {
						if (!(activity.getApplication() instanceof HasAndroidInjector)) {
							throw new IllegalArgumentException(String.format("No injector was found for %s", fragment.getClass().getCanonicalName()));
						}

						injectorHost = activity.getApplication();
					}
					// Leaves the loop with the activity or the application as host, since neither
					// has a parent to climb to.
					break;
				}
			} while (!(injectorHost instanceof HasAndroidInjector));

			HasAndroidInjector hasInjector = (HasAndroidInjector)injectorHost;
			if (Log.isLoggable("dagger.android.support", 3)) {
				String.format("An injector for %s was found in %s", fragment.getClass().getCanonicalName(), hasInjector.getClass().getCanonicalName());
			}

			// The host found is cast to MBSClient, so any other HasAndroidInjector host fails here
			// with ClassCastException.
			DispatchingAndroidInjector<Object> fragmentInjector = ((MBSClient) hasInjector).fragmentInjector;
			// Stops with a clear message if the host's injector field was never set, instead of
			// failing later inside inject.
			Preconditions.checkNotNull(fragmentInjector, "%s.androidInjector() returned null", hasInjector.getClass());
			fragmentInjector.inject(fragment);
		}
	}

	/**
	 * Calls a public method by name via reflection. Parameter types are taken from the runtime
	 * classes of the arguments, so the match must be exact: a method declared with int does not
	 * match an Integer argument, and a method declared with a supertype does not match a subclass
	 * argument. All failures are swallowed, so a missing method is silent.
	 */
	public static void invokeMethod(Object instance,String functionName,Object... parameters)
	{
		try
		{
			Method m;
			if (parameters.length>0)
			{
				Class[] parameterTypes = new Class[parameters.length];
				for (int i = 0;i<parameters.length;i++)
					parameterTypes[i] = parameters[i].getClass();
				m = instance.getClass().getMethod(functionName,parameterTypes);
			}
			else
				m = instance.getClass().getMethod(functionName);
			m.invoke(instance,parameters);
		}catch (Exception ignored){}
	}

	/**
	 * True only when the payment-order setting for showing the account balance equals "1" and the
	 * session check for the current customer with ShortcutType.ONLINE_UPDATE passes.
	 */
	public static boolean isAccountBalanceShown()
	{
		PermissionChecker permChecker = PermissionChecker.getInstance();
		String customerID = AccountUtils.getCurrentCustomerId();
		// checkLicense runs before payload is read and cast.
		permChecker.checkLicense();
		boolean hasPermission = ((app.bank.SessionService) permChecker.payload).S(customerID, ShortcutType.ONLINE_UPDATE);
		FunctionalitySettings settings = MBSClient.instance.sessionManager.getFunctionalitySettings();
		return FragmentStringUtils.settingEquals(ConfigKey.PAYMENT_ORDER_SHOW_ACCOUNT_BALANCE, settings, "PaymentOrder", "1") && hasPermission;
	}

	/**
	 * Detects whether the Android framework classes can be loaded, which lets code also run where
	 * they are absent.
	 */
	public static boolean isAndroidAvailable()
	{
		boolean hasAndroid = false;

		try
		{
			// Passing false avoids running the class's static initializers, and the null loader
			// asks the bootstrap loader; any failure leaves the result false.
			Class.forName("android.app.Application", false, null);
			hasAndroid = true;
		}
		catch (Exception e)
		{}

		return hasAndroid;

	}

	/**
	 * The manufacturer is lower-cased with the English locale so the comparison does not change
	 * under locales with different case rules.
	 */
	public static boolean isLgeOrSamsung()
	{
		return Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).equals("lge") ||
				Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).equals("samsung");
	}

	/**
	 * Matches the shape name(...) only: "sum(a,b)" with "sum" is true, while "sum" or "sum(a" is
	 * false. Arguments are not parsed.
	 */
	public static boolean isFunctionCall(String string, String functionName) {
		return string.startsWith(functionName + "(") && string.endsWith(")");
	}

	/**
	 * The in-app dialog is used for every dictionary except the two named ones, when the
	 * dictionary has no sorted fields, or always for "GoodsService". Other dictionaries go through
	 * the filter screen path in showDictionary.
	 */
	public static boolean shouldShowDictionaryDialog(String dictionaryName)
	{
		return !"SystemContacts".equals(dictionaryName)
				&& !"BranchesMapViewMode".equals(dictionaryName)
				&&  (MBSClient.instance.pushController.getDictionary(dictionaryName).getSortedFields().size() == 0
					|| "GoodsService".equals(dictionaryName));
	}

	/**
	 * Only codes 1 to 4 count as a status. Code 5 still has a color in getTrafficLightIcon but
	 * returns false here.
	 */
	public static boolean isTrafficLightStatus(String fieldValue)
	{
		switch (FragmentStringUtils.getIntSetting(0,fieldValue))
		{
			case 1 : case 2: case 3: case 4:
			return true;
		}
		return false;
	}

	/**
	 * Normalizes a phone number to a "+7" prefix. Null or empty input returns "" rather than "+7".
	 */
	public static  String normalizePhone(String phone)
	{

		if(TextUtils.isEmpty(phone))
			return "";
		// Every non-digit is removed, including any leading "+", so a prefix can only come from
		// the branches below.
		String norm = phone.replaceAll("\\D","");
		if(norm.length()==11)
		{
			if(norm.startsWith("8"))
			{
				// The string starts with 8, so the first '8' replaced is the leading one: "8 (912)
				// 345-67-89" becomes "89123456789" and then "+79123456789".
				norm = norm.replaceFirst("8","+7");
			}
			else
			if(norm.startsWith("7"))
			{
				norm = "+"+norm;
			}
		}
		// Input of any other length is prefixed as it stands: "9123456789" becomes "+79123456789".
		return norm.startsWith("+7") ? norm : ("+7"+norm);
	}

	/**
	 * Checks the count and size limits, then opens the system file chooser. A max of 0 or less
	 * turns that check off. Only one error is shown, and the count check wins.
	 */
	public static void pickAttachmentFile(AppCompatActivity activity, int attachmentsCount, double currentAttachmentsSize, int maxAttachmentsCount, double maxAttachmentsSize, String[] acceptMimeTypes)
	{
		String error = null;
		// The pick would add one file, so with maxAttachmentsCount 5 and 5 already attached the
		// error is shown.
		if (maxAttachmentsCount>0 && attachmentsCount+1 > maxAttachmentsCount)
		{
			error = ResourceStrings.getFormattedString(activity, ResourceIds.tooManyAttachmentsTmpl, maxAttachmentsCount);
		}
		else
		if (Double.compare(maxAttachmentsSize,0)>0 && Double.compare(currentAttachmentsSize,maxAttachmentsSize)>=0)
		{
			// The size check rejects once the current total has reached the limit, for example
			// 10.0 of 10.0. A file that would only push the total over the limit is not caught
			// here.
			error = ResourceStrings.getFormattedString(activity, ResourceIds.attachmentsTotalSizeIsTooLargeTmpl, maxAttachmentsSize);
		}
		if (error!=null)
		{
			DialogHelper.showInfo(activity, error);
			return;
		}
		// setup intent
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType(acceptMimeTypes!=null && acceptMimeTypes.length == 1 ?acceptMimeTypes[0] : "*/*");
		if (acceptMimeTypes != null && acceptMimeTypes.length > 0) {
			intent.putExtra(Intent.EXTRA_MIME_TYPES, acceptMimeTypes);
		}
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		// Asks providers for files that are stored on the device.
		intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
		
		// call system chooser
		if (intent.resolveActivity(activity.getPackageManager()) != null)
		{
			// The picked file comes back in the activity's onActivityResult with request code 115,
			// so the handler there must use the same number.
			activity.startActivityForResult(
					Intent.createChooser(intent, ResourceStrings.getString(activity, ResourceIds.titleChooseFile)),
					115);
		}
		else
		{
			DialogHelper.showToast(activity, ResourceStrings.getString(activity, ResourceIds.pleaseInstallFileManager));
		}
	}

	/**
	 * Opens the card limit form with the limit types still free. A new limit needs at least one
	 * free type; when an existing limit is edited, its own type stays selectable.
	 */
	public static void openCorpCardLimitForm(AppCompatActivity activity, List<CorpCardLimit> limits, CorpCardLimit limit)
	{
		if (activity == null)
			return;
		BankDatabase database = MBSClient.instance.database;
		List<String> cardLimitTypes = new ArrayList<>();
		Cursor cursor = null;
		try
		{
			// Query errors are swallowed, which leaves the type list empty; a new limit then ends
			// in the "no available limits" message.
			cursor = database.db.rawQuery("SELECT BankRecordID FROM CCCardLimitType", null);
			if (cursor.getCount() > 0)
			{
				while (cursor.moveToNext())
					cardLimitTypes.add(cursor.getString(0));
			}
		}
		catch (Exception ignored) {}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		List<String> usedLimitTypes = new ArrayList<>();
		if (limits != null)
		{
			for (CorpCardLimit l : limits)
			{
				usedLimitTypes.add(l.getStringValue("TypeId"));
			}
		}
		// removeAll drops every occurrence. For example, types [A,B,C] with limits of types A and
		// B leave [C].
		cardLimitTypes.removeAll(usedLimitTypes);
		if (limit!=null)
		{
			// For editing, the limit's own type is added back, so editing the limit of type B in
			// the example offers [C,B].
			cardLimitTypes.add(limit.getStringValue("TypeId"));
		}
		else
		if (cardLimitTypes.isEmpty())
		{
			// This message is shown only when a new limit is requested and every type is already
			// used.
			DialogHelper.showInfo(activity,ResourceStrings.getString(activity,ResourceIds.noAvailableLimits));
			return;
		}
		Intent intent = new Intent(activity, CorpCardLimitFormActivity.class);
		// The caller's extras are forwarded so the form receives the same context as the current
		// screen.
		if (activity.getIntent().getExtras() != null)
			intent.putExtras(activity.getIntent().getExtras());
		if (limit!=null)
		{
			// Position is found with indexOf, so limits must be non-null whenever limit is, and
			// the limit must be in that list, or -1 is sent.
			intent.putExtra("Position",limits.indexOf(limit));
			intent.putExtra("DATA", limit);
		}
		intent.putStringArrayListExtra("CORP_CARD_LIMIT_TYPES",new ArrayList<>(cardLimitTypes));
		// The result comes back with request code 80.
		activity.startActivityForResult(intent,80);
	}

	/**
	 * Shows a dictionary either as an in-app dialog or, when the activity is a FilterHost2,
	 * through its result screen. If the dictionary needs the filter screen and the activity is not
	 * a FilterHost2, nothing is shown.
	 */
	public static void showDictionary(AppCompatActivity activity, Bundle args, DictionaryListener2 listener, BaseField field)
	{
		String dictionaryName = args.getString("DictionaryName");
		// save current dictionary
		MBSClient.instance.currentDictionary = dictionaryName;

		// Without a field, no "FieldName" key is written.
		if (field != null)
			args.putString("FieldName", field.name);

		// The dictionary name is stored on MBSClient.instance before branching, so it is set even
		// when nothing is shown.
		if (shouldShowDictionaryDialog(dictionaryName))
		{
			// show dictionary dialog

			if (!DialogHelper.isDialogShowing(activity, "DictionaryDialog"))
			{
				// A new dialog is created only when none is showing under the tag; the old
				// fragment is removed first so the new one can take the tag.
				DialogHelper.removeFragmentByTag(activity, "DictionaryDialog");
				DictionaryDialog dialog = new DictionaryDialog();
				dialog.setArguments(args);
				dialog.listener = listener;
				dialog.show(activity.getSupportFragmentManager(), "DictionaryDialog");
			}
		}
		else
		if (activity instanceof FilterHost2)
		{
			// args itself is passed as arguments, so an existing "Search" key is kept, while the
			// other keys from buildDictionaryArgs overwrite the same keys in args.
			args.putAll(buildDictionaryArgs(field, activity, args));
			((FilterHost2)activity).launchActivityResult(args);
		}
	}
	/**
	 * Same flow as showDictionary, started from a fragment. The dialog uses the fragment's
	 * activity, and the result path requires the fragment itself, not the activity, to be a
	 * FilterHost2.
	 */
	public static void  showDictionaryFromFragment(Fragment fragment, Bundle args, DictionaryListener2 listener, BaseField field)
	{
		String dictionaryName = args.getString("DictionaryName");
		// save current dictionary
		MBSClient.instance.currentDictionary = dictionaryName;

		if (field != null)
			args.putString("FieldName", field.name);

		if (shouldShowDictionaryDialog(dictionaryName))
		{
			// show dictionary dialog
			AppCompatActivity activity = (AppCompatActivity) fragment.getActivity();
			if (!DialogHelper.isDialogShowing(activity, "DictionaryDialog"))
			{
				DialogHelper.removeFragmentByTag(activity, "DictionaryDialog");
				DictionaryDialog dialog = new DictionaryDialog();
				dialog.setArguments(args);
				dialog.listener = listener;
				dialog.show(activity.getSupportFragmentManager(), "DictionaryDialog");
			}
		}
		else
		{
			if (fragment instanceof FilterHost2)
			{
				args.putAll(buildDictionaryArgs(field, (AppCompatActivity) fragment.getActivity(), args));
				((FilterHost2) fragment).launchActivityResult(args);
			}
		}
	}

	/**
	 * Returns 0 for a missing key, a JSON null, or a value org.json cannot convert to int, so a
	 * stored 0 cannot be told apart from these cases.
	 */
	public static int getJsonInt(JSONObject jsonObject, String name)
	{
		try
		{
			if (jsonObject.has(name) && !jsonObject.isNull(name))
				return jsonObject.getInt(name);
		} catch (Exception ignored) {}
		return 0;
	}

	/**
	 * Tries the store app's details page first; when no activity handles that scheme, the same
	 * page is opened as a web address.
	 */
	public static void openMarketPage(FragmentActivity activity, String packageName)
	{
		try
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
					+ packageName));
			activity.startActivity(intent);

		} catch (ActivityNotFoundException anfe)
		{
			// This fallback is not guarded, so a device with no browser throws
			// ActivityNotFoundException to the caller.
			Intent intent = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id="
							+ packageName));
			activity.startActivity(intent);
		}
	}

	/**
	 * Attaches fields to the group named fieldName, expands it, and registers them in the name
	 * map. The pair holds the ordered group-to-fields map and the name-to-field map; empty inputs
	 * leave everything unchanged.
	 */
	public static void bindGroupFields(Pair<? extends SortedMap<GroupField, List<Field2>>, ? extends Map<String, BaseField>> pair, String fieldName, List<? extends Field2> fields)
	{
		// Both maps and the field list must be non-empty, otherwise the method returns without
		// changing anything.
		if (pair.first==null || pair.first.isEmpty() || pair.second==null || pair.second.isEmpty() || fields.isEmpty())
			return;
		for (Map.Entry<GroupField, List<Field2>> entry : pair.first.entrySet())
		{
			// Every group with a matching name is handled, not only the first.
			if (fieldName.equals(entry.getKey().getName()))
			{
				GroupField groupField = entry.getKey();
				groupField.expanded = true;
				List<Field2> groupFields = entry.getValue();

				if (groupFields==null)
					groupFields = new ArrayList<>(fields.size());

				for (Field2 field : fields)
				{
					// Each field gets the group set and is appended after the group's existing
					// fields; a BaseField is put into the name map, where a later entry with the
					// same name replaces an earlier one.
					field.setGroup(groupField);
					groupFields.add(field);
					if (field instanceof BaseField)
					{
						pair.second.put(field.getName(), ((BaseField) field));
					}
					else
					if (field instanceof FieldContainer)
					{
						mapFieldsRecursively((FieldContainer) field, groupField, pair.second);
					}
				}
			}
		}
	}

	/**
	 * Opens ContainerActivity, which shows the screen named by the TARGET_FRAGMENT extra.
	 */
	public static void openKeysMigrationList(Context ctx)
	{
		Intent i = new Intent(ctx, ContainerActivity.class);
		i.putExtra("TARGET_FRAGMENT", MenuSection.PC_KEYS_MIGRATION_LIST);
		ctx.startActivity(i);
	}

	/**
	 * Walks a container tree depth first, sets groupField on every node, and puts each BaseField
	 * leaf into fieldsMap by name.
	 */
	public static void mapFieldsRecursively(FieldContainer container, GroupField groupField, Map<String, BaseField> fieldsMap)
	{
		for (Field2 field : (ArrayList<Field2>) container.children)
		{
			field.setGroup(groupField);
			if (field instanceof BaseField)
			{
				fieldsMap.put(field.getName(), (BaseField) field);
			}
			else
			{
				// Any child that is not a BaseField is treated as a FieldContainer; another Field2
				// subtype would throw ClassCastException here.
				mapFieldsRecursively((FieldContainer) field, groupField, fieldsMap);
			}
		}
	}

	/**
	 * Reads the next JSON value from the reader into a Gson tree and throws Gson's parse
	 * exceptions on malformed input.
	 */
	public static com.google.gson.JsonElement parseJsonElement(com.google.gson.stream.JsonReader reader) {
		return com.google.gson.JsonParser.parseReader(reader);
	}

	/**
	 * Keeps the low 24 color bits and puts alphaPortion in the top byte. For example, color
	 * 0x80FF0000 with 255 gives 0xFFFF0000. alphaPortion is expected to be 0 to 255, since higher
	 * bits are shifted out.
	 */
	public static int withAlpha(int color, int alphaPortion)
	{
		return (color & 16777215) | (alphaPortion << 24);
	}


	/**
	 * Adds or subtracts 0.5 according to the sign and then truncates toward zero: 2.5 gives 3, 2.4
	 * gives 2, -2.5 gives -3.
	 */
	public static int roundHalfUp(float d) {
		return (int) (d + ((d < 0) ? -0.5f : 0.5f));
	}

	/**
	 * Returns null for a missing key, a JSON null, or the literal text "null" in any case, such as
	 * "NULL". Non-string values come back in their text form.
	 */
	public static String getJsonStringOrNull(JSONObject jsonObject, String name)
	{
		String string = null;
		try
		{
			if (jsonObject.has(name) && !jsonObject.isNull(name))
				string = jsonObject.getString(name);
			// The text "null" is compared without regard to case.
			if (string== null || string.equalsIgnoreCase("null"))
				return null;
		} catch (Exception ignored) {}
		return string;
	}

	/**
	 * Tints the text cursor of an EditText. Reflection or drawable errors are swallowed, so the
	 * cursor simply keeps its color.
	 */
	public static void setCursorColor(EditText editText, int color)
	{
		try {
			int currentAPIVersion = android.os.Build.VERSION.SDK_INT;
			// API 29 and up have public getters and setters for the cursor drawable.
			if(currentAPIVersion >= android.os.Build.VERSION_CODES.Q){
			    Drawable textCursorDrawable = editText.getTextCursorDrawable();
			    if (textCursorDrawable != null)
			        textCursorDrawable.setTint(color);
			    editText.setTextCursorDrawable(textCursorDrawable);
			}else if (currentAPIVersion < android.os.Build.VERSION_CODES.P){
				Field fCursorDrawableRes =
						TextView.class.getDeclaredField("mCursorDrawableRes");
				fCursorDrawableRes.setAccessible(true);
				int mCursorDrawableRes = fCursorDrawableRes.getInt(editText);
				Field fEditor = TextView.class.getDeclaredField("mEditor");
                fEditor.setAccessible(true);
                Object editor = fEditor.get(editText);
                // A resource id of 0 means no custom cursor drawable, so there is nothing to tint.
                if (mCursorDrawableRes == 0) {
                    return;
                }
                Context ctx = editText.getContext();
                Drawable dw = DrawableLoader.load(ctx, mCursorDrawableRes);
                if (dw == null) {
                    return;
                }
                dw.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                // The same tinted drawable fills both slots of the array stored in
                // mCursorDrawable.
                Drawable[] drawables = {dw, dw};
                Field fCursorDrawable = editor.getClass().getDeclaredField("mCursorDrawable");
                fCursorDrawable.setAccessible(true);
                fCursorDrawable.set(editor, drawables);
			}
		}catch (Exception ignored){}
	}
	/**
	 * Adds 1 before truncating, so fractional widths round up: 12.3 gives 13, and a whole 12.0
	 * also gives 13. Empty text gives 0.
	 */
	public static int measureTextWidth(TextView textView)
	{
		if (TextUtils.isEmpty(textView.getText()))
			return 0;
		return (int)(textView.getPaint().measureText(textView.getText().toString())+1);
	}

	/**
	 * Writes a single-color ColorStateList into the private TextInputLayout field named by
	 * fieldName. Reflection errors are ignored, so a wrong name changes nothing.
	 */
	public static void setTextInputLayoutColor(TextInputLayout layout, String fieldName, int color)
	{
		try
		{
			Field field = TextInputLayout.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			// The empty state set matches every state, so the color applies whether the view is
			// focused, disabled or idle.
			int[][] states = new int[][]{
					new int[]{}
			};
			int[] colors = new int[]{
					color
			};
			ColorStateList myList = new ColorStateList(states, colors);
			field.set(layout, myList);
		} catch (Exception ignored) {}
	}

	/**
	 * Blanks format and defaultValue on every BaseField in the container tree. resetFieldValues
	 * restores them.
	 */
	public static void clearFieldValues(FieldContainer fieldContainer)
	{
		for (Field2 field : (ArrayList<Field2>) fieldContainer.children)
		{
			if (field instanceof BaseField)
			{
				BaseField baseField = (BaseField) field;
				baseField.format = "";
				baseField.defaultValue = "";
			}
			else
			{
				clearFieldValues((FieldContainer) field);
			}
		}
	}

	/**
	 * Chooses key and default color resource pairs from the validation level: ERROR, WARNING or
	 * neutral. It applies them to the input layout, the edit text tint and the error text. Each
	 * array holds a theme key followed by its fallback color resource. The first pair is the
	 * accent or active color and the second is the idle or hint color.
	 */
	public static void applyFieldColors(FieldView2 fieldView)
	{
		int[] errorTextHintColors = new int[4];
		int[] inputAccentHintColors = new int[4];

		BaseField field = fieldView.getFormField();
		Validator validator = field.listener;
		if (validator == null)
			return;
		// The input layout is recolored only while the field's Validator reports enabled.
		if (validator.isEnabled() && fieldView.getInputLayout() != null)
		{
			if (field.validator != null)
			{
				if (field.validator.getLevel() == ErrorLevel.ERROR)
				{
					inputAccentHintColors = new int[]{
							ResourceIds.key_fieldValidationErrorColor, ColorRes.field_validation_error_color,
							ResourceIds.key_fieldValidationErrorColor, ColorRes.field_validation_error_color
					};
				} else if (field.validator.getLevel() == ErrorLevel.WARNING)
				{
					inputAccentHintColors = new int[]{
							ResourceIds.key_fieldValidationWarningColor,ColorRes.field_validation_warning_color,
							ResourceIds.key_fieldValidationWarningColor,ColorRes.field_validation_warning_color
					};
				}
				else
				{
					inputAccentHintColors = new int[]{
							ResourceIds.key_inputAccentColor,ColorRes.input_accent_color,
							ResourceIds.key_inputHintColor,ColorRes.input_idle_color
					};
				}
			}
			else
			{
				inputAccentHintColors = new int[]{
						ResourceIds.key_inputAccentColor,ColorRes.input_accent_color,
						ResourceIds.key_inputHintColor,ColorRes.input_idle_color
				};
			}
			// Element 0 and 1 form the accent pair; element 2 and 3 form the idle pair.
			fieldView.getInputLayout().updateAccentColor(inputAccentHintColors[0],inputAccentHintColors[1]);
			fieldView.getInputLayout().updateIdleColor(inputAccentHintColors[2],inputAccentHintColors[3]);
		}

		// The edit text tint is applied only while the Validator reports visible. Styled edit
		// texts of either class get the same four values.
		if (field.listener.isVisible() && fieldView.getEditText() != null)
		{
			if (field.validator != null)
			{
				if (field.validator.getLevel() == ErrorLevel.ERROR)
				{
					inputAccentHintColors = new int[]{
							ResourceIds.key_fieldValidationErrorColor, ColorRes.field_validation_error_color,
							ResourceIds.key_fieldValidationErrorColor, ColorRes.field_validation_error_color
					};
				} else if (field.validator.getLevel() == ErrorLevel.WARNING)
				{
					inputAccentHintColors = new int[]{
							ResourceIds.key_fieldValidationWarningColor,ColorRes.field_validation_warning_color,
							ResourceIds.key_fieldValidationWarningColor,ColorRes.field_validation_warning_color
					};
				}
				else
				{
					inputAccentHintColors = new int[]{
							ResourceIds.key_inputAccentColor,ColorRes.input_accent_color,
							ResourceIds.key_inputHintColor,ColorRes.input_idle_color
					};
				}
			}
			else
			{
				inputAccentHintColors = new int[]{
						ResourceIds.key_inputAccentColor,ColorRes.input_accent_color,
						ResourceIds.key_inputHintColor,ColorRes.input_idle_color
				};
			}
			// The two styled classes expose different method names for the same four-value tint,
			// so both are checked.
			if (fieldView.getEditText() instanceof StyledTextInputEditText)
				((StyledTextInputEditText) fieldView.getEditText()).applyBackgroundTint
						(
								inputAccentHintColors[0],
								inputAccentHintColors[1],
								inputAccentHintColors[2],
								inputAccentHintColors[3]
						);
			if (fieldView.getEditText() instanceof StyledAppCompatAutoCompleteTextView)
				((StyledAppCompatAutoCompleteTextView) fieldView.getEditText()).applyTintColors
						(
								inputAccentHintColors[0],
								inputAccentHintColors[1],
								inputAccentHintColors[2],
								inputAccentHintColors[3]
						);
		}

		// The error text uses one color pair for both slots; with no validator or a neutral level
		// it takes the hint color.
		if (fieldView.getErrorTextView() != null)
		{
			int textColorHex;
			int textColor;
			if (field.validator != null) {
				if (field.validator.getLevel() == ErrorLevel.ERROR) {
					textColorHex = ResourceIds.key_fieldValidationErrorColor;
					textColor = ColorRes.field_validation_error_color;
				} else if (field.validator.getLevel() == ErrorLevel.WARNING) {
					textColorHex = ResourceIds.key_fieldValidationWarningColor;
					textColor = ColorRes.field_validation_warning_color;
				} else {
					textColorHex = ResourceIds.key_inputHintColor;
					textColor = ColorRes.input_idle_color;
				}
			} else {
				textColorHex = ResourceIds.key_inputHintColor;
				textColor = ColorRes.input_idle_color;
			}
			// The same pair is repeated so setTextColors gets four values like the other views.
			errorTextHintColors = new int[]{
					textColorHex, textColor,
					textColorHex, textColor
			};
			fieldView.getErrorTextView().setTextColors(errorTextHintColors[0], errorTextHintColors[1],
					errorTextHintColors[2], errorTextHintColors[3]);
		}
	}

	/**
	 * False for a null intent or the direct-boot receive action. Otherwise true only when the
	 * extras hold "1" under the given key.
	 */
	public static boolean isPriorityMessage(Intent intent) {
		boolean result = intent != null && !"com.google.firebase.messaging.RECEIVE_DIRECT_BOOT".equals(intent.getAction());
		if (result) {
			Bundle data = intent.getExtras();
			result = data != null && "1".equals(data.getString("google.c.a.e"));
		}

		return result;
	}

	/**
	 * Builds exactly numBytesExpected bytes from the front of the queue and removes each chunk it
	 * reads. An empty queue returns an empty array.
	 */
	public static byte[] collectBytes(ArrayDeque<byte[]> chunks, int numBytesExpected) {
		if (chunks.isEmpty()) {
			return new byte[0];
		} else {
			byte[] serialized = (byte[])chunks.remove();
			// When the first chunk already has the expected size it is returned as is, without
			// copying.
			if (serialized.length == numBytesExpected) {
				return serialized;
			} else {
				int needToFill = numBytesExpected - serialized.length;
				// copyOf pads with zeros or truncates. For a first chunk longer than expected,
				// needToFill is negative and the loop is skipped.
				byte[] totalBytes = Arrays.copyOf(serialized, numBytesExpected);

				int numBytesToRead;
				// With chunks of 3 and 5 bytes and 6 expected, the first chunk fills positions 0
				// to 2, leaving 3 to fill; the second chunk gives min(3,5)=3 bytes at offset 3,
				// and its last 2 bytes are dropped even though the chunk has been removed.
				for(; needToFill > 0; needToFill -= numBytesToRead) {
					serialized = (byte[])chunks.remove();
					numBytesToRead = Math.min(needToFill, serialized.length);
					System.arraycopy(serialized, 0, totalBytes, numBytesExpected - needToFill, numBytesToRead);
				}

				return totalBytes;
			}
		}
	}


	/**
	 * Shows the contractor group details. Any fragment under the same tag is removed before the
	 * new one is shown, and the link manager is handed over as its presenter.
	 */
	public static void showContractorsGroupDialog(AppCompatActivity activity, ContractorsGroup group, ContractorLinkManager linkManager){
		Bundle bundle = new Bundle(1);
		bundle.putParcelable("CONTRACTORS_GROUP", group);
		String tag = ContractorDetailsFragment.TAG;
		DialogHelper.removeFragmentByTag(activity,tag);
		ContractorDetailsFragment fragment = new ContractorDetailsFragment();
		fragment.presenter = linkManager;
		fragment.setArguments(bundle);
		fragment.show(activity.getSupportFragmentManager(),tag);
	}

	/**
	 * Joins the arrays in argument order. For example, [1,2] and [3] give [1,2,3].
	 */
	public static byte[] concatBytes(byte[]... chunks) throws GeneralSecurityException {
		int length = 0;

		int pos;
		for (byte[] chunk : chunks) {
			pos = chunk.length;
			// Checks before adding, so the running length cannot overflow int; a total above
			// Integer.MAX_VALUE throws instead of allocating a wrong-sized array.
			if (length > Integer.MAX_VALUE - pos) {
				throw new GeneralSecurityException("exceeded size limit");
			}
			length += pos;
		}

		byte[] combined = new byte[length];

		pos = 0;
		for (byte[] chunk : chunks) {
			System.arraycopy(
					/*src=*/ chunk,
					/*srcPos=*/ 0,
					/*dest=*/ combined,
					/*destPos=*/ pos,
					/*length=*/ chunk.length);
			pos += chunk.length;
		}

		return combined;
	}


	/**
	 * Chooses a preview controller by document type and shows it in PreviewDialog. Some types
	 * share a controller, and the acquiring controller receives a mode text. An unknown type shows
	 * nothing.
	 */
	public static void showDocumentPetition(AppCompatActivity activity, Bundle b, String type)
	{
		ViewLifecycle viewFormController = null;
		switch (type)
		{
			case "DocFromBank":
				viewFormController = new DocFromBankViewFormController();
				break;
			case "NewDepositPetition":
			case "MinBalance":
				viewFormController = new InvestmentPetitionViewFormController();
				break;
			case "SystemFastB2BPay":
				viewFormController = new SbpB2BPaymentViewFormController();
				break;
			case "OnlineCashStatement":
				viewFormController =  new OnlineCashViewFormController();
				break;
			case "CancellationRequest":
				viewFormController = new CancellationRequestViewFormController();
				break;
			case "ChangePURequest":
				viewFormController = new BoxedProductRequestViewFormController();
				break;
			case "CorpCardAbroadOperReq":
			case "CorpCardReissue":
			case "CorpCardNew":
			case "CorpCardBlock":
			case "CorpCardUnblock":
				viewFormController = new CorpCardPetitionViewFormController();
				break;
			case "SystemFastPayQR":
				viewFormController = new CreateQRCodePetitionViewFormController();
				break;
			case "CreditContract":
				viewFormController = new CreditContractViewFormController();
				break;
			case "ReferenceRequest":
				viewFormController = new ReferencePetitionViewFormController();
				break;
			case "PaymentOrder":
				viewFormController  = new PaymentViewFormController();
				break;
			case "CurTransfer":
				viewFormController = new CurTransferViewFormController();
				break;
			case "FastPaymentSystemStatement":
				viewFormController = new MarketSbpRequestViewFormController();
				break;
			case "SystemFastPayBack":
			case "SystemFastPay":
				viewFormController = new SbpPaymentViewFormController();
				break;
			case "ActWorkComplete":
			case "OutgoingInvoice":
				viewFormController = new InvoiceViewFormController();
				break;
			case "PhoneAcquireStatement":
				viewFormController = new AcquiringViewFormController("phone");
				break;
			case "ServiceConnection":
				viewFormController = new EnableServicePetitionViewFormController();
				break;
			case "DepositOffer":
			case "NSOOffer":
				viewFormController = new InvestmentOfferViewFormController();
				break;
			case "OneTimeService":
				viewFormController = new OneTimeServiceViewFormController();
				break;
			case "accountseizure":
				viewFormController = new RestrictionViewFormController();
				break;
			case "OnlineCurConv":
				viewFormController = new CurConversionViewFormController();
				break;
			case "WarningCard":
				viewFormController = new FilingViewFormController();
				break;
			case "CreditApplication":
				viewFormController = new IssueCreditPetitionViewFormController();
				break;
			case "CreditOffer":
				viewFormController = new CreditOfferViewFormController();
				break;
			case "CreditTerms":
				viewFormController = new CreditTermsViewFormController();
				break;
			case "SystemFastPayB2BQR":
				viewFormController = new CreateQRCodeB2BPetitionViewFormController();
				break;
			case "RegenReqPcKey":
				viewFormController = new ReissuePCKeyPetitionViewFormController();
				break;
			case "TradeAcquireStatement":
				viewFormController = new AcquiringViewFormController("trade");
				break;
			case "AdditionalAcc":
				viewFormController = new IssueAdditionalAccountPetitionViewFormController();
				break;
		}

		if (viewFormController != null)
		{
			Bundle args = new Bundle();
			args.putString("DocumentType", type);
			// DocumentType is written first, so a "DocumentType" key in b replaces the type used
			// to pick the controller.
			args.putAll(b);
			DialogHelper.removeFragmentByTag(activity,PreviewDialog.PREVIEW_TAG);
			PreviewDialog pd = new PreviewDialog();
			pd.setArguments(args);
			pd.presenter = viewFormController;
			pd.show(activity.getSupportFragmentManager(),PreviewDialog.PREVIEW_TAG);
		}
	}

	/**
	 * Shows one payment operation in its info fragment, after removing any fragment under the same
	 * tag.
	 */
	public static void showSbpOperationDialog(AppCompatActivity activity, SbpOperation operation)
	{
		Bundle bundle = new Bundle(1);
		bundle.putParcelable("SBP_OPERATION", operation);
		String tag = SbpOperationInfoFragment.TAG;
		DialogHelper.removeFragmentByTag(activity,tag);
		SbpOperationInfoFragment fragment = new SbpOperationInfoFragment();
		fragment.setArguments(bundle);
		fragment.show(activity.getSupportFragmentManager(),tag);
	}

	/**
	 * Euclidean distance. Differences are taken in float and then squared in double: (0,0) to
	 * (3,4) gives 5.
	 */
	public static float distance(float x1, float y1, float x2, float y2) {
		double dx = (double)(x1 - x2);
		double dy = (double)(y1 - y2);
		double distance = Math.sqrt(dx * dx + dy * dy);
		return (float)distance;
	}

	/**
	 * Shows the list of operations in a details sheet that opens expanded, with the presenter
	 * handling its actions.
	 */
	public static void showSbpOperationsDialog(AppCompatActivity activity, ArrayList<SbpOperation> operations, DocumentActionPresenter actionPresenter)
	{
		Bundle bundle = new Bundle(2);
		bundle.putParcelableArrayList("SBP_OPERATION", operations);
		String tag = SbpOperationDetailsDialog.TAG;
		DialogHelper.removeFragmentByTag(activity,tag);
		SbpOperationDetailsDialog fragment = new SbpOperationDetailsDialog();
		fragment.actionListener = actionPresenter;
		fragment.setArguments(bundle);
		fragment.sheetState = SheetState.EXPANDED;
		fragment.show(activity.getSupportFragmentManager(),tag);
	}

	/**
	 * Same as distance for int coordinates. The subtraction happens in int before conversion to
	 * double.
	 */
	public static float distanceInt(int x1, int y1, int x2, int y2) {
		double dx = x1 - x2;
		double dy = y1 - y2;
		double distance = Math.sqrt(dx*dx + dy*dy);
		return (float)distance;
	}

	/**
	 * Shows one statement document for the given account in a sheet that opens expanded, with
	 * actionPresenter as its action handler.
	 */
	public static void showStatementDocDialog(AppCompatActivity activity, StatementDoc document, int accountID, DocumentActionPresenter actionPresenter)
	{
		Bundle bundle = new Bundle(2);
		bundle.putParcelable("StatementDoc", document);
		bundle.putInt("AccountID", accountID);
		String tag = StatementDocFragment.TAG;
		DialogHelper.removeFragmentByTag(activity,tag);
		StatementDocFragment fragment = new StatementDocFragment();
		fragment.actionHandler = actionPresenter;
		fragment.setArguments(bundle);
		fragment.sheetState = SheetState.EXPANDED;
		fragment.show(activity.getSupportFragmentManager(),tag);
	}

	/**
	 * Builds grouped field models from the raw fields and adds one view per model. The views get
	 * no listeners, so they are for display only.
	 */
	public static void addFieldViews(LinearLayout parent, List<Field2> structFields)
	{
		for (Field2 field : (ArrayList<Field2>) FieldModelMapper.buildGroupedFieldModels(
				structFields,
				false, false))
		{
			LinearLayout fieldView = createFieldLayout(parent.getContext(),field,null,null);
			parent.addView(fieldView);
		}
	}

	/**
	 * Shows the template actions fragment for one template, after removing any fragment under the
	 * same tag.
	 */
	public static void showTemplateDialog(AppCompatActivity activity, Template template, TemplateActions controller)
	{
		Bundle bundle = new Bundle(1);
		bundle.putParcelable("Document", template);
		String tag = TemplateActionsFragment.TAG;
		DialogHelper.removeFragmentByTag(activity,tag);
		TemplateActionsFragment f = new TemplateActionsFragment();
		f.setArguments(bundle);
		f.controller = controller;
		f.show(activity.getSupportFragmentManager(),tag);
	}

	/**
	 * Inflates one row per attachment into container. A null or empty list adds nothing.
	 */
	public static void addAttachmentViews(final LinearLayout container, List<DocumentAttachment> attachments, boolean useParent, ClickHandler clickHandler)
	{
		if (attachments!=null && !attachments.isEmpty())
		{
			LayoutInflater inflater = LayoutInflater.from(container.getContext());
			for (DocumentAttachment attachment : attachments)
			{
				String id = toStringOrDefault(attachment.getMetaField("AttachmentID").value,null);
				String name = toStringOrDefault(attachment.getMetaField("FileName").value,null);
				String desc = toStringOrDefault(attachment.getMetaField("Comment").value,null);
				int listItemRes = LayoutIds.list_item_attachment_view_layout;
				View view = inflater.inflate(listItemRes, container, false);
				TextView nameTextView = (TextView) view.findViewById(ViewIds.attachment_name);
				TextView descTextView = (TextView) view.findViewById(ViewIds.comment);

				nameTextView.setText(name);
				// The plain tag holds the file name and the keyed tag holds the attachment id, so
				// the shared click handler can tell which attachment was tapped.
				nameTextView.setTag(name);
				nameTextView.setTag(ViewIds.listItem, id);
				nameTextView.setOnClickListener(clickHandler);
				descTextView.setText(desc);
				// The comment line shows only when useParent is set and the comment is non-empty.
				descTextView.setVisibility(useParent && !TextUtils.isEmpty(desc) ? View.VISIBLE : View.GONE);
				container.addView(view);
			}
		}

	}

	/**
	 * Rewrites the edit text with trailing zeros trimmed. The field view is also the text watcher,
	 * so it is detached during setText to keep it from reacting to its own change.
	 */
	public static void applyFormattedText(FieldView fieldView)
	{
		// remove listener
		fieldView.getEditText().removeTextChangedListener(fieldView);

		// apply formatted text
		String value = fieldView.getEditText().getText().toString();
		// For example, a text such as "12.50" is replaced by the trimmed form from
		// AmountFormat.trimTrailingZeros.
		fieldView.getEditText().setText(AmountFormat.trimTrailingZeros(value));

		// restore the listener
		fieldView.getEditText().addTextChangedListener(fieldView);
	}

	/**
	 * Appends a bold title. The first child of parent gets the standard top margin and later
	 * titles get the medium one.
	 */
	public static void addSectionTitle(LinearLayout parent, String titleText)
	{
		// The margin choice is made before addView, because afterwards the child count already
		// includes the new title.
		int marginResId = parent.getChildCount() == 0 ? DimenRes.standard_vertical_margin : DimenRes.medium_vertical_margin;
		Context context = parent.getContext();
		StyledAppCompatTextView view = new StyledAppCompatTextView(context);
		view.setTextColors(ResourceIds.key_primaryTextColor, ColorRes.primary_text_color, 0, 0);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(DimenRes.medium_text_size));
		view.setTypeface(view.getTypeface(), Typeface.BOLD);
		view.setText(titleText);
		// Layout params exist only after addView, so the top margin is set afterwards.
		// LinearLayout supplies params that extend MarginLayoutParams, which makes the cast valid.
		parent.addView(view);
		((ViewGroup.MarginLayoutParams)view.getLayoutParams()).topMargin = context.getResources().getDimensionPixelSize(marginResId);
	}

	/**
	 * Plain int sum; an empty array gives 0, and overflow wraps around as Java int arithmetic
	 * does.
	 */
	public static int sumInts(int[] ints)
	{
		int sum = 0;
		for (int i : ints)
		{
			sum = sum + i;
		}
		return sum;
	}

	/**
	 * Compares two byte arrays without stopping at the first difference, so the loop time does not
	 * depend on where they differ. Null input on either side returns false, and so do different
	 * lengths.
	 */
	public static final boolean constantTimeEquals(byte[] a, byte[] b) {
		boolean result = false;
		if (a != null && b != null) {
			if (a.length != b.length) {
				return false;
			} else {
				int differingBits = 0;

				for(int i = 0; i < a.length; ++i) {
					// Every differing bit is collected into the accumulator, so it stays 0 only if
					// all bytes match.
					differingBits |= a[i] ^ b[i];
				}

				result = differingBits == 0;
			}
		}
		return result;
	}

	/**
	 * Copies the account's display data into the range field: branch name, account name, and, if
	 * allowed, balance and currency ISO code. An unknown accountID leaves the field unchanged and
	 * does not notify.
	 */
	public static void fillAccountFields(RangeField field, int accountID, boolean useID, boolean useName) {
		BankData bankData = MBSClient.instance.pushController.bankData;
		Account account = bankData.findAccountById(accountID);
		if (account == null)
			return;
		boolean isShownAccountBalance = isAccountBalanceShown();
		field.defaultValue = account.branchName;
		field.startValue = account.name;
		// When the balance may not be shown, both balance and currency are blank.
		field.endValue = isShownAccountBalance ? String.valueOf(account.availableBalance) : "";
		field.minValue = isShownAccountBalance ? account.currency.isoCode : "";
		if (useID)
		{
			Branch branch = bankData.getRelation(account.accountType).branch;
			if (branch != null)
			{
				// show account bank id
				String accountLabel = branch.bic.concat(" ").concat(useName && !TextUtils.isEmpty(branch.nameShort) ? branch.nameShort : branch.paymentName);
				// The caption is the BIC, a space, and either the short name (useName set and
				// non-empty) or the payment name.
				field.caption = accountLabel;
			}
		}
		// notifyChanged runs once, after every value has been set.
		field.notifyChanged();
	}

	/**
	 * Throws unless the caller is on the main looper's thread.
	 */
	public static void checkMainThread() {
		if (Looper.getMainLooper() != Looper.myLooper()) {
			throw new IllegalStateException("Must be called from the main thread.");
		}
	}

	/**
	 * Restores format and defaultValue on every BaseField in the tree. Containers are recursed as
	 * in clearFieldValues.
	 */
	public static void resetFieldValues(FieldContainer fieldContainer)
	{
		for (Field2 field : (ArrayList<Field2>) fieldContainer.children)
		{
			if (field instanceof BaseField)
			{
				BaseField baseField = (BaseField) field;
				// FieldModelMapper keeps the first raw value in color and the first shown text in iconUrl.
				baseField.format = baseField.color;
				baseField.defaultValue = baseField.iconUrl;
			}
			else
			{
				resetFieldValues((FieldContainer) field);
			}
		}
	}

	/**
	 * XORs length bytes from x and y into output, reading and writing at each buffer's position
	 * and advancing all three by length.
	 */
	public static final void xorBuffers(
			ByteBuffer output, ByteBuffer x, ByteBuffer y, int length) {
		// Everything is checked before any write, so an out-of-range request throws without a
		// partial result.
		if (length < 0 || x.remaining() < length || y.remaining() < length || output.remaining() < length) {
			throw new IllegalArgumentException(
					"That combination of buffers, offsets and length to xor result in out-of-bond accesses.");
		}

		for (int i = 0; i < length; i++) {
			byte xor = (byte) (x.get() ^ y.get());
			output.put(xor);
		}
	}

	/**
	 * Maps an action name to a themed icon. Names without a case, such as an unlisted action,
	 * return null; several names share one icon.
	 */
	public static Drawable getActionIcon(Context context,String action)
	{
		int iconId = 0;
		switch (action)
		{
			case "ADD":
			case "COPY":
				iconId = Drawables.ic_repeat;
				break;
			case "EDIT":
				iconId = Drawables.ic_edit;
				break;
			case "SIGN":
			case "SIGN_AND_SEND":
				iconId = Drawables.ic_signature;
				break;
			case "VERIFY_SIGN":
				iconId = Drawables.ic_signature_ok;
				break;
			case "REMOVE_SIGN":
				iconId = Drawables.ic_signature_del;
				break;
			case "DOCUMENT_FORWARD_QR":
			case "SEND":
			case "DOCUMENT_FORWARD":
				iconId = Drawables.ic_send;
				break;
			case "DOCUMENT_FORWARD_WITH_AMOUNT":
				iconId = Drawables.ic_wallet;
				break;
			case "RENAME":
				iconId = Drawables.ic_rename;
				break;
			case "REVOKE":
				iconId = Drawables.ic_recall;
				break;
			case "QR_IMAGE_SBP":
				iconId = Drawables.ic_qr;
				break;
			case "STATEMENT":
				iconId = Drawables.ic_statement;
				break;
			case "VIEW_DETAILS":
				iconId = Drawables.ic_mail;
				break;
			case "DOCUMENT_HISTORY":
				iconId = Drawables.ic_history;
				break;
			case "SAVE_TO_TEMPLATE":
				iconId = Drawables.ic_template;
				break;
			case "REFUSE":
				iconId = Drawables.ic_delete;
				break;
			case "DECLINE":
				iconId = Drawables.ic_circle_cross;
				break;
			case "MOVE_TO_ARCHIVE":
				iconId = Drawables.ic_archive;
				break;
			case "RETURN_FROM_ARCHIVE":
				iconId = Drawables.ic_unarchive;
				break;
			case "PRINT_FORM":
				iconId = Drawables.ic_view_doc;
				break;
			case "REQUISITES":
				iconId = Drawables.ic_requisites;
				break;
		}
		// 0 is used as "no icon", so getIconDrawable is never called with it.
		return iconId != 0 ? ThemeUtils.getIconDrawable(context,iconId):null;
	}

	/**
	 * Returns a new array of length bytes, where result[i] = x[xOffset+i] ^ y[yOffset+i].
	 */
	public static final byte[] xorBytes(byte[] x, int xOffset, int yOffset, byte[] y, int length) {
		// The check subtracts instead of adding, so xOffset+length cannot overflow. For example, x
		// of length 8 with xOffset 2 allows length up to 6.
		if (length >= 0 && x.length - length >= xOffset && y.length - length >= yOffset) {
			byte[] result = new byte[length];

			for(int i = 0; i < length; ++i) {
				result[i] = (byte)(x[i + xOffset] ^ y[i + yOffset]);
			}

			return result;
		} else {
			throw new IllegalArgumentException(
					"That combination of buffers, offsets and length to xor result in out-of-bond accesses.");
		}
	}

	/**
	 * Returns the actions allowed for a document type and status. The status-to-actions map for
	 * each document is loaded once from the database and kept in the list held by
	 * pushController.C. The result is a fresh group of copied actions, so callers may change it
	 * without touching the stored data.
	 */
	public static ActionGroup getStatusActions(String docName, int statusID, boolean hideLocalActions)
	{
		int actionGroupMask = 0;
		// Bit 1 marks local actions as hidden; otherwise bit 2 is set. Only one of the two bits is
		// ever set.
		if (hideLocalActions)
			actionGroupMask|=1;
		else
			actionGroupMask|=2;

		app.worker.WorkerController controller = MBSClient.instance.pushController;
		// The list is created on first use and then shared by all later calls.
		if ((List) controller.C==null)
			controller.C = new ArrayList<>();
		KeyedStore statusActionGroups = null;
		// When several stores share a key, the last one in the list wins.
		for (KeyedStore keyedActionGroups : (List<KeyedStore>) controller.C)
		{
			if (keyedActionGroups.key.equals(docName))
			{
				statusActionGroups = keyedActionGroups;
			}
		}
		if (statusActionGroups==null)
		{
			// Not found in the list, so the mapping is read with a join of the status mapping and
			// actions tables for this document.
			BankDatabase database = ((MBSClient) controller.x).database;
			KeyedStore loadedGroups = null;
			KeyedStore actionGroups = new KeyedStore(docName);
			// rawQuery sits outside the try, so a query error reaches the caller. Errors while
			// reading rows are swallowed and leave loadedGroups null.
			Cursor cursor = database.db.rawQuery("SELECT StatusActionDocMapping.StatusID, Actions.Action, StatusActionDocMapping.NoViewForm, StatusActionDocMapping.NoEditForm, StatusActionDocMapping.IsMain FROM StatusActionDocMapping,  Actions WHERE StatusActionDocMapping.DocName = ? AND StatusActionDocMapping.ActionName = Actions.Action",
					new String[]{docName});
			try
			{
				if (cursor.getCount() > 0)
				{
					while (cursor.moveToNext())
					{
						// IsMain becomes the selected flag. NoViewForm sets or clears priority bit
						// 2 and NoEditForm sets or clears bit 1; both are written explicitly,
						// whatever the constructor set.
						DocAction docAction = new DocAction(cursor.getString(1), cursor.getInt(4) == 1);
						if (cursor.getInt(2) == 1)
							docAction.priority |= 2;
						else
							docAction.priority &= ~2;
						if (cursor.getInt(3) == 1)
							docAction.priority |= 1;
						else
							docAction.priority &= ~1;
						int statusId = cursor.getInt(0);
						SparseArray groups = actionGroups.entries;
						ActionGroup group = (ActionGroup) groups.get(statusId);
						if (group == null)
						{
							group = new ActionGroup(statusId);
							groups.put(statusId, group);
						}
						group.actions.add(docAction);
					}
				}
				// Reached only when reading finished, so a partly read mapping is never stored.
				loadedGroups = actionGroups;
			}
			catch (Exception ignored) {}
			finally
			{
				cursor.close();
			}
			// A failed read is not stored, so the next call for the same document tries the
			// database again; this call uses an empty store meanwhile.
			if (loadedGroups != null)
				((List) controller.C).add(loadedGroups);
			statusActionGroups = loadedGroups != null ? loadedGroups : new KeyedStore(docName);
		}
		// find actions
		ActionGroup filteredGroup = (ActionGroup) statusActionGroups.entries.get(statusID);
		// A status with no mapping gives an empty result instead of null.
		if (filteredGroup == null)
		{
			filteredGroup = new ActionGroup(statusID);
		}
		ActionGroup filteredActionGroup = new ActionGroup(filteredGroup.groupId);
		for (DocAction action : (ArrayList<DocAction>) filteredGroup.actions)
		{
			boolean byDefault = true;
			// With mask 2 (local actions shown), actions flagged NoViewForm are left out.
			if ((actionGroupMask & 2) == 2 && (action.priority & 2) == 2)
				byDefault = false;
			// With mask 1 (local actions hidden), actions flagged NoEditForm are left out. Copies
			// keep only name and selected, not priority.
			if (byDefault && !((actionGroupMask & 1) == 1 && (action.priority & 1) == 1))
			{
				DocAction result = new DocAction(action.actionName, action.selected);
				filteredActionGroup.actions.add(result);
			}
		}
		// return filter action group
		return filteredActionGroup;
	}

	/**
	 * XORs two arrays of equal length into a new array; different lengths throw.
	 */
	public static final byte[] xorEqualLength(byte[] x, byte[] y) {
		if (x.length != y.length) {
			throw new IllegalArgumentException(
					"The lengths of x and y should match.");
		} else {
			return xorBytes(x, 0, 0, y, x.length);
		}
	}

	/**
	 * Parses one easing control point and accepts only 0 to 1 inclusive. Text that is not a number
	 * throws NumberFormatException, and values out of range throw IllegalArgumentException.
	 */
	public static float parseControlPoint(String[] controlPoints, int index) {
		float controlPointValue = Float.parseFloat(controlPoints[index]);
		if (controlPointValue < 0f || controlPointValue > 1f) {
			throw new IllegalArgumentException(
					"Motion easing control point value must be between 0 and 1; instead got: "
							+ controlPointValue);
		}
		return controlPointValue;
	}

	/**
	 * Keeps the first non-null loader in dynamiteClassLoader. A null result is not kept, so the
	 * lookup runs again on the next call.
	 */
	public static synchronized ClassLoader getDynamiteClassLoader() {
		if (dynamiteClassLoader == null) {
			dynamiteClassLoader = loadDynamiteClassLoader();
		}

		return dynamiteClassLoader;
	}


	/**
	 * Treats both ',' and '.' as the decimal separator and removes plain and no-break spaces
	 * before parsing with the app's number locale. For example, if decimalSeparator is ',', "1
	 * 234.56" becomes "1234,56" and gives 1234.56. Empty or unparsable text gives defaultValue.
	 */
	public static Double parseLocalizedDouble(String str,Double defaultValue)
	{
		if (TextUtils.isEmpty(str))
			return defaultValue;
		try
		{
			// NumberFormat.parse reads the longest valid prefix, so trailing text after a number
			// is ignored instead of causing the default.
			return NumberFormat.getNumberInstance(AmountFormat.FORMAT_LOCALE)
					.parse(str.replace(',', AmountFormat.decimalSeparator)
							.replace('.', AmountFormat.decimalSeparator)
							.replace(String.valueOf(' '), "")
							.replace(String.valueOf((char) 160), ""))
					.doubleValue();
		} catch (Exception ignored)
		{
		}
		return defaultValue;
	}


	/**
	 * Returns the context class loader of the helper thread, finding or creating that thread once
	 * and keeping it in dynamiteThread. A thread created by findDynamiteThread has a null loader,
	 * so the result is null in that case.
	 */
	public static synchronized ClassLoader loadDynamiteClassLoader() {
		if (dynamiteThread == null) {
			dynamiteThread = findDynamiteThread();
			if (dynamiteThread == null)
				return null;
		}
		// Reading the loader is guarded by the thread object itself. A SecurityException gives
		// null.
		synchronized (dynamiteThread) {
			try {
				return dynamiteThread.getContextClassLoader();
			} catch (SecurityException t) {
				t.getMessage();
			}
			return null;
		}
	}

	/**
	 * Converts a String, Long, Integer or Double to Double. Strings go through
	 * parseDoubleOrDefault, so plain spaces are removed; other types give defaultValue.
	 */
	public static Double objectToDouble(Object value, Double defaultValue)
	{
		if (value instanceof String)
			return parseDoubleOrDefault((String)value, defaultValue);
		if (value instanceof Long)
			return ((Long)value).doubleValue();
		if (value instanceof Integer)
			return ((Integer)value).doubleValue();
		if (value instanceof Double)
			return (Double)value;
		return  defaultValue;
	}
	/**
	 * Set lazily by getDynamiteClassLoader; volatile so threads see the value written under the
	 * class lock.
	 */
	public static volatile ClassLoader dynamiteClassLoader;
	/**
	 * Set by loadDynamiteClassLoader once findDynamiteThread returns a thread, and reused
	 * afterwards.
	 */
	public static volatile Thread dynamiteThread;
	/**
	 * Looks in the main thread's group for a child group named "dynamiteLoader", creating it when
	 * absent, and returns its thread named "GmsDynamite", starting a new one when none exists. The
	 * lookup is serialized on Void.class, so concurrent callers share one group and one thread.
	 */
	public static synchronized Thread findDynamiteThread() {

		ThreadGroup rootThreadGroup = Looper.getMainLooper().getThread().getThreadGroup();
		if (rootThreadGroup == null) {
			return null;
		} else {
			synchronized (Void.class) {
				Thread dynamiteThread = null;

				try {
					// The group and thread counts are estimates; the arrays are sized from them
					// before enumerate fills them.
					int threadGroupCapacity = rootThreadGroup.activeGroupCount();
					ThreadGroup[] threadGroupList = new ThreadGroup[threadGroupCapacity];
					rootThreadGroup.enumerate(threadGroupList);

					ThreadGroup dynamiteThreadGroup = null;

					ThreadGroup group;
					for(int i = 0; i < threadGroupCapacity; ++i) {
						group = threadGroupList[i];
						if ("dynamiteLoader".equals(group.getName())) {
							dynamiteThreadGroup = group;
							break;
						}
					}

					group = dynamiteThreadGroup;
					if (group == null) {
						// The new group is a child of the root group, so the next lookup finds it
						// by name.
						group = new ThreadGroup(rootThreadGroup, "dynamiteLoader");
					}

					int threadCapacity = group.activeCount();
					Thread[] threads = new Thread[threadCapacity];
					group.enumerate(threads);

					for(int j = 0; j < threadCapacity; ++j) {
						Thread t = threads[j];
						if ("GmsDynamite".equals(t.getName())) {
							dynamiteThread = t;
							break;
						}
					}

					// An existing thread is reused, so repeated calls do not start more threads.
					if (dynamiteThread != null) {
						return dynamiteThread;
					}

					// A plain thread serves: only its context class loader is read later.
					Thread newThread = new Thread(group, "GmsDynamite");

					try {
						// The loader is cleared before start. If start throws SecurityException,
						// the unstarted thread is still returned so its loader can be read.
						newThread.setContextClassLoader(null);
						newThread.start();
						return newThread;
					} catch (SecurityException e) {
						dynamiteThread = newThread;
						e.getMessage();
						return dynamiteThread;
					}
				} catch (SecurityException e) {
					e.getMessage();
					return dynamiteThread;
				}
			}
		}
	}

}
