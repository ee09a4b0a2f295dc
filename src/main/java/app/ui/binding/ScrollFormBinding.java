/*
 * Holds a NestedScrollView and the text views under it in public final fields, each assigned once
 * by the constructor from its same-named parameter, with getRoot returning the scroll view. By
 * name, the text views fall into three groups: values such as amount or bankBic, label views
 * paired with some of those values, and itemAction views.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

/**
 * Binding of the statement document sheet: a NestedScrollView root, so the whole form scrolls as
 * one view. Each field is named after the view ID it holds.
 */
public final class ScrollFormBinding implements ViewBinding {
    /**
     * Named rootView here rather than rootLayout as in the other bindings. A NestedScrollView
     * accepts only one direct child, so any views under it sit inside that single child.
     */
    @NonNull
    public final NestedScrollView rootView;

    @NonNull
    public final StyledAppCompatTextView amount;

    @NonNull
    public final StyledAppCompatTextView bankBic;

    @NonNull
    public final StyledAppCompatTextView bankCorrAccount;

    @NonNull
    public final StyledAppCompatTextView bankName;

    @NonNull
    public final StyledAppCompatTextView contractor;

    @NonNull
    public final StyledAppCompatTextView date;

    @NonNull
    public final StyledAppCompatTextView docNumber;

    @NonNull
    public final StyledAppCompatTextView ground;

    @NonNull
    public final StyledAppCompatTextView innContractor;

    /**
     * Five itemAction fields follow: two with descriptive names and three numbered One, Two and
     * Three. The whole list after rootView is in alphabetical order, so Three precedes Two.
     */
    @NonNull
    public final StyledAppCompatTextView itemActionCreateActOfAcceptance;

    @NonNull
    public final StyledAppCompatTextView itemActionCreateBill;

    @NonNull
    public final StyledAppCompatTextView itemActionOne;

    @NonNull
    public final StyledAppCompatTextView itemActionThree;

    @NonNull
    public final StyledAppCompatTextView itemActionTwo;

    /**
     * Four label fields pair by name with bankBic, bankCorrAccount, natEquivalent and
     * targetAccount; the other value fields have no label field here.
     */
    @NonNull
    public final StyledAppCompatTextView labelBankBic;

    @NonNull
    public final StyledAppCompatTextView labelBankCorrAccount;

    @NonNull
    public final StyledAppCompatTextView labelNatEquivalent;

    @NonNull
    public final StyledAppCompatTextView labelTargetAccount;

    @NonNull
    public final StyledAppCompatTextView natEquivalent;

    @NonNull
    public final StyledAppCompatTextView paymentAccount;

    @NonNull
    public final StyledAppCompatTextView targetAccount;

    /**
     * Arguments after rootView follow alphabetical field order, not screen order. All share one
     * type, so a misplaced argument compiles and binds the wrong view. Nothing is checked for
     * null; each value is stored as given.
     */
    public ScrollFormBinding(
            @NonNull NestedScrollView rootView,
            @NonNull StyledAppCompatTextView amount,
            @NonNull StyledAppCompatTextView bankBic,
            @NonNull StyledAppCompatTextView bankCorrAccount,
            @NonNull StyledAppCompatTextView bankName,
            @NonNull StyledAppCompatTextView contractor,
            @NonNull StyledAppCompatTextView date,
            @NonNull StyledAppCompatTextView docNumber,
            @NonNull StyledAppCompatTextView ground,
            @NonNull StyledAppCompatTextView innContractor,
            @NonNull StyledAppCompatTextView itemActionCreateActOfAcceptance,
            @NonNull StyledAppCompatTextView itemActionCreateBill,
            @NonNull StyledAppCompatTextView itemActionOne,
            @NonNull StyledAppCompatTextView itemActionThree,
            @NonNull StyledAppCompatTextView itemActionTwo,
            @NonNull StyledAppCompatTextView labelBankBic,
            @NonNull StyledAppCompatTextView labelBankCorrAccount,
            @NonNull StyledAppCompatTextView labelNatEquivalent,
            @NonNull StyledAppCompatTextView labelTargetAccount,
            @NonNull StyledAppCompatTextView natEquivalent,
            @NonNull StyledAppCompatTextView paymentAccount,
            @NonNull StyledAppCompatTextView targetAccount) {
        this.rootView = rootView;
        this.amount = amount;
        this.bankBic = bankBic;
        this.bankCorrAccount = bankCorrAccount;
        this.bankName = bankName;
        this.contractor = contractor;
        this.date = date;
        this.docNumber = docNumber;
        this.ground = ground;
        this.innContractor = innContractor;
        this.itemActionCreateActOfAcceptance = itemActionCreateActOfAcceptance;
        this.itemActionCreateBill = itemActionCreateBill;
        this.itemActionOne = itemActionOne;
        this.itemActionThree = itemActionThree;
        this.itemActionTwo = itemActionTwo;
        this.labelBankBic = labelBankBic;
        this.labelBankCorrAccount = labelBankCorrAccount;
        this.labelNatEquivalent = labelNatEquivalent;
        this.labelTargetAccount = labelTargetAccount;
        this.natEquivalent = natEquivalent;
        this.paymentAccount = paymentAccount;
        this.targetAccount = targetAccount;
    }

    /**
     * Returns the scroll view itself, so attaching the root attaches the scrolling container with
     * everything inside it.
     */
    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

}
