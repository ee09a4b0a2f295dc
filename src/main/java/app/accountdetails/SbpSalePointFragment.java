/*
 * Shows one SBP sale point in a bottom sheet and offers a rename action. onCreate takes the
 * SalePoint from the arguments. createContentView finds nine views and builds a
 * CreditContractBinding. It sets the header to the custom or official name, fills two label/value
 * tables through addLabelValueRows and hides several other views. Lifecycle callbacks forward to
 * the FormContext hooks, and resultCache exists only between onActivityCreated and onDestroyView.
 * A click dismisses the sheet; for the first action it also opens a text input dialog with this
 * fragment as its listener.
 */
package app.accountdetails;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.valritix.mbcphone.structures.SalePoint;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledView;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import app.attachment.upload.ResourceStrings;
import app.document.actions.DateUtils;
import app.document.actions.DocumentUtils2;
import listeners.ConfirmDialogListener;
import app.forms.FormContext;
import app.parse.FragmentStringUtils;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.binding.CreditContractBinding;
import app.util.DialogHelper;
import views.ViewFinder;

public class SbpSalePointFragment extends BottomSheetFragment
        implements View.OnClickListener, FormContext, ConfirmDialogListener
{
    /**
     * The class name plus "_TAG".
     */
    public static final String TAG = SbpSalePointFragment.class.getName() + "_TAG";

    /**
     * Read from the DictionaryItemData argument in onCreate; createContentView and the rename
     * action dereference it without a null check.
     */
    public SalePoint salePoint;
    public app.ui.screens.TspDictionaryFragment actionListener;
    public CreditContractBinding binding;
    /**
     * Created in onActivityCreated and set to null in onDestroyView, so getCache returns null
     * before the first call and after the second.
     */
    public ConcurrentHashMap resultCache;

    /**
     * Appends one inflated label/value row per element, in list order, after any children the
     * layout already has. Each element must be a Pair whose first and second are CharSequences or
     * null, or the casts throw ClassCastException. For example, two Pairs add two rows.
     */
    public static void addLabelValueRows(LinearLayout destLayout, ArrayList fieldItems)
    {
        // An empty list returns before an inflater is created; a null list throws on isEmpty.
        if (fieldItems.isEmpty())
        {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(destLayout.getContext());
        for (Object o : fieldItems)
        {
            Pair item = (Pair)o;

            // The row is inflated with attachToRoot false, so its layout params come from
            // destLayout; it is then added explicitly below.
            View view = inflater.inflate(LayoutIds.label_value_view_layout, destLayout, false);
            TextView label = (TextView)view.findViewById(ViewIds.label);
            TextView value = (TextView)view.findViewById(ViewIds.value);

            label.setText((CharSequence)item.first);
            value.setText((CharSequence)item.second);

            destLayout.addView(view);
        }
    }

    @Override
    public final ConcurrentHashMap getCache()
    {
        return resultCache;
    }

    @Override
    public final FormContext getInstance()
    {
        return this;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // A fresh map is created on every onActivityCreated, so cached entries do not survive the
        // view being destroyed and recreated.
        resultCache = new ConcurrentHashMap();
    }

    @Override
    public final void onClick(View v)
    {
        // The sheet is dismissed before any other check, so every click closes it, even when no
        // listener is set.
        dismiss();

        if (actionListener == null)
        {
            return;
        }

        int id = v.getId();
        if (id == ViewIds.item_action_one)
        {
            // The capacity of 3 matches the three keys. ActionID RENAME is the value
            // onConfirmDialogResult checks for, and Text carries the current custom name, which
            // may be null.
            Bundle bundle = new Bundle(3);
            bundle.putString("ActionID", "RENAME");
            bundle.putString("Title", ResourceStrings.getString(getContext(), ResourceIds.enterTspName));
            SalePoint salePoint = this.salePoint;
            bundle.putString("Text", salePoint.customName);
            DialogHelper.showTextInputDialog(getActivity(), bundle, this, 64);
        }
        else if (id == ViewIds.item_action_two)
        {
            actionListener.getClass();
        }
    }

    @Override
    public final void onConfirmDialogResult(Bundle buttonData, boolean isPositiveButton)
    {
        // Both values are read before any check; a bundle missing either yields null, which fails
        // the condition below.
        String actionID = buttonData.getString("ActionID");
        String text = buttonData.getString("Text");

        // All four conditions must hold: a listener is set, the positive button was pressed, the
        // action is RENAME and the text is non-empty. For example, confirming with empty text does
        // nothing.
        if(this.actionListener != null && isPositiveButton && "RENAME".equals(actionID) && !TextUtils.isEmpty(text))
        {
            (this.actionListener).getClass();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requireArguments throws if there is no argument bundle; the sale point is read under the
        // DictionaryItemData key.
        salePoint = requireArguments().getParcelable("DictionaryItemData");
    }

    @Override
    public final void onDestroyView()
    {
        super.onDestroyView();
        // onFormDestroy runs while resultCache still holds its map; the map is dropped only
        // afterwards.
        onFormDestroy();
        resultCache = null;
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        // onFormPause is called from both onDismiss and onPause, so it can run more than once for
        // one sheet.
        onFormPause();
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        onFormPause();
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        onFormResume();
    }

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(LayoutIds.bottom_fragment_sbp_sale_point, container, false);

        // The same lookup chain as the other sheets: id tracks the view being looked up, so a
        // failure reports the first missing one.
        int id = ViewIds.bank_details_container;
        LinearLayout sDetailsTable = (LinearLayout)ViewFinder.findChildViewById(view, id);
        if (sDetailsTable != null)
        {
            id = ViewIds.details_container;
            LinearLayout sLimits = (LinearLayout)ViewFinder.findChildViewById(view, id);
            if (sLimits != null)
            {
                id = ViewIds.divider;
                StyledView viewDivider = (StyledView)ViewFinder.findChildViewById(view, id);
                if (viewDivider != null)
                {
                    id = ViewIds.item_action_one;
                    StyledAppCompatTextView item_action_one = (StyledAppCompatTextView)ViewFinder.findChildViewById(view, id);
                    if (item_action_one != null)
                    {
                        id = ViewIds.item_action_two;
                        StyledAppCompatTextView item_action_two = (StyledAppCompatTextView)ViewFinder.findChildViewById(view, id);
                        if (item_action_two != null)
                        {
                            id = ViewIds.label_bank;
                            StyledAppCompatTextView crCardBasedItemTitle = (StyledAppCompatTextView)ViewFinder.findChildViewById(view, id);
                            if (crCardBasedItemTitle != null)
                            {
                                id = ViewIds.label_users;
                                StyledAppCompatTextView sUsersTitle = (StyledAppCompatTextView)ViewFinder.findChildViewById(view, id);
                                if (sUsersTitle != null)
                                {
                                    id = ViewIds.tsp_name;
                                    StyledAppCompatTextView crCreditScheduleHeader = (StyledAppCompatTextView)ViewFinder.findChildViewById(view, id);
                                    if (crCreditScheduleHeader != null)
                                    {
                                        id = ViewIds.users_container;
                                        LinearLayout sUsersView = (LinearLayout)ViewFinder.findChildViewById(view, id);
                                        if (sUsersView != null)
                                        {
                                            // The root is cast to NestedScrollView, so the layout
                                            // must have one at the top.
                                            binding = new CreditContractBinding((NestedScrollView)view, sDetailsTable, sLimits, viewDivider, item_action_one, item_action_two, crCardBasedItemTitle, sUsersTitle, crCreditScheduleHeader, sUsersView);

                                            // A non-empty custom name wins. For example,
                                            // customName "" with name "Shop 1" shows "Shop 1",
                                            // while customName "Kiosk" shows "Kiosk".
                                            String tspName = TextUtils.isEmpty(salePoint.customName) ? salePoint.name : salePoint.customName;
                                            ((StyledAppCompatTextView) binding.eighth).setText(tspName);

                                            // getContext is null when the fragment is detached;
                                            // then the details rows are skipped, but the rest of
                                            // the method still runs.
                                            Context context = getContext();
                                            if (context != null)
                                            {
                                                // The capacity of 6 equals the most rows this block
                                                // can add.
                                                ArrayList fieldItems = new ArrayList(6);
                                                // The official name gets its own row only when a
                                                // custom name replaced it in the header, so it is
                                                // never shown twice.
                                                if (!TextUtils.isEmpty(salePoint.customName))
                                                {
                                                    fieldItems.add(Pair.create(ResourceStrings.getString(context, ResourceIds.tspName), salePoint.name));
                                                }
                                                fieldItems.add(Pair.create(ResourceStrings.getString(context, ResourceIds.address), salePoint.address));
                                                // The phone is normalized, and the row is added even
                                                // when the result is empty, unlike the bank phone
                                                // below.
                                                fieldItems.add(Pair.create(ResourceStrings.getString(context, ResourceIds.contactPhone), DocumentUtils2.normalizePhone(salePoint.phone)));
                                                fieldItems.add(Pair.create(ResourceStrings.getString(context, ResourceIds.mccCode), salePoint.mccCode));
                                                fieldItems.add(Pair.create(ResourceStrings.getString(context, ResourceIds.sbpTspId), salePoint.sbpCustomerId));
                                                // A zero registration date gives an empty value
                                                // instead of a formatted date, but the row is still
                                                // added.
                                                fieldItems.add(Pair.create(ResourceStrings.getString(context, ResourceIds.registrationDateTspInSbp), salePoint.registrationDate != 0L ? DateUtils.formatDateOrDash(salePoint.registrationDate) : ""));

                                                // Rows are appended to binding.second, which must be
                                                // a LinearLayout.
                                                addLabelValueRows((LinearLayout)binding.second, fieldItems);
                                            }

                                            //users info
                                            ((StyledAppCompatTextView)binding.seventh).setVisibility(View.GONE);
                                            ((LinearLayout)binding.ninth).setVisibility(View.GONE);

                                            //bank info
                                            Context context1 = getContext();
                                            if (context1 != null)
                                            {
                                                // The capacity of 3 covers the most bank rows. Each
                                                // row is added only when its value is non-empty, and
                                                // for the phone the normalized value is checked, not
                                                // the raw one.
                                                ArrayList fieldItems = new ArrayList(3);

                                                String string_bankName = salePoint.bankName;
                                                if (!TextUtils.isEmpty(string_bankName))
                                                {
                                                    FragmentStringUtils.addPairToList(context1, ResourceIds.name, string_bankName, fieldItems);
                                                }

                                                String string_bankPhone = DocumentUtils2.normalizePhone(salePoint.bankPhone);
                                                if (!TextUtils.isEmpty(string_bankPhone))
                                                {
                                                    FragmentStringUtils.addPairToList(context1, ResourceIds.phone, string_bankPhone, fieldItems);
                                                }

                                                String string_bankAddress = salePoint.bankAddress;
                                                if (!TextUtils.isEmpty(string_bankAddress))
                                                {
                                                    FragmentStringUtils.addPairToList(context1, ResourceIds.address, string_bankAddress, fieldItems);
                                                }

                                                // With no bank rows, both binding.sixth and
                                                // binding.first are hidden, so no empty section is
                                                // shown.
                                                if (fieldItems.isEmpty())
                                                {
                                                    ((StyledAppCompatTextView)binding.sixth).setVisibility(View.GONE);
                                                    ((LinearLayout)binding.first).setVisibility(View.GONE);
                                                }
                                                else
                                                {
                                                    addLabelValueRows((LinearLayout)binding.first, fieldItems);
                                                }
                                            }

                                            //action items
                                            ((StyledAppCompatTextView)binding.fourth).setVisibility(View.GONE);
                                            ((StyledAppCompatTextView)binding.fifth).setVisibility(View.GONE);
                                            ((StyledView)binding.third).setVisibility(View.GONE);

                                            // Returns binding.root as the sheet content.
                                            return (NestedScrollView)binding.root;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        String name = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
