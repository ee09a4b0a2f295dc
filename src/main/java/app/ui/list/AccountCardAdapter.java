/*
 * Lays out account cards in a RecyclerView, one card per entry of groups, where each entry is a
 * list of Account objects. A group of exactly one account shows that account's mask, its card
 * count and the burger icon. Any other group shows a combined title and total, one inflated detail
 * row per account, and the arrow icon. Sizes, the divider colour and the tinted icons are resolved
 * once in onAttachedToRecyclerView and reused by every bind. Every clickable view shares the
 * single onClickListener, and documentId tags on those views carry the account to it.
 */
package app.ui.list;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.worker.WorkerController;
import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.CurrencyDictionary;
import app.attachment.upload.ResourceStrings;
import app.bank.PermissionChecker;
import app.document.actions.AccountUtils;
import app.document.actions.CurrencyUtils;
import app.lifecycle.DrawableLoader;
import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.graphics.DrawableTint;
import app.util.ThemeUtils;
import app.util.ViewScrollTask;

import com.valritix.mbcphone.structures.Account;

import java.util.List;

public final class AccountCardAdapter extends RecyclerView.Adapter {

    public final PermissionChecker callback;
    /**
     * Card width used when fullWidth is false; it is fixed at construction.
     */
    public final int narrowWidth;

    /**
     * When true, each card takes wideWidth instead of narrowWidth; it is read on every bind, so a
     * change affects only cards bound afterwards.
     */
    public boolean fullWidth;
    public int wideWidth;

    /**
     * Each element is itself a List of Account; this class never assigns it, so it must be set
     * before the RecyclerView calls getItemCount, which dereferences it.
     */
    public List groups;

    public int horizontalPadding;
    public float cardRadius;
    /**
     * A translucent form of the card's primary text colour, shared by the divider drawable and the
     * currency badge background.
     */
    public int dividerColor;

    public Drawable dividerDrawable;
    public Drawable arrowDrawable;
    public Drawable burgerDrawable;
    /**
     * This one listener instance is attached to every icon and detail row the adapter creates, so
     * anything that differs per view has to travel in view tags.
     */
    public final app.ui.list.ItemClickHandler onClickListener = new app.ui.list.ItemClickHandler(2, this);

    public AccountCardAdapter(PermissionChecker callback, int width) {
        this.callback = callback;
        narrowWidth = width;
    }

    @Override
    public final int getItemCount() {
        return groups.size();
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView parent) {
        // Runs when the adapter is attached, before any holder is bound, which is why
        // onBindViewHolder can read these cached fields without checks.
        Resources res = parent.getResources();
        horizontalPadding = res.getDimensionPixelSize(DimenRes.medium_horizontal_padding);
        cardRadius = res.getDimension(DimenRes.card_radius);

        int defaultColor = ThemeUtils.resolveColor(parent.getContext(), ResourceIds.key_accountCardPrimaryTextColor, ColorRes.account_card_primary_text_color);
        dividerColor = ThemeUtils.applyAlpha(0.1f, defaultColor);
        // mutate() gives this drawable its own state, so tinting it does not recolour other users
        // of the same divider resource.
        Drawable mutableDrawable = DrawableLoader.load(parent.getContext(), Drawables.divider).mutate();
        this.dividerDrawable = mutableDrawable;
        DrawableTint.applyTint(mutableDrawable, dividerColor);

        arrowDrawable = DrawableLoader.load(parent.getContext(), Drawables.ic_arrow_down);
        if (this.arrowDrawable != null) {
            DrawableTint.applyTint(arrowDrawable, defaultColor);
        }

        burgerDrawable = DrawableLoader.load(parent.getContext(), Drawables.ic_burger);
        if (this.burgerDrawable != null) {
            DrawableTint.applyTint(burgerDrawable, defaultColor);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int typeValue) {

        // attachToRoot is false because RecyclerView adds the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.account_card_item, parent, false);
        AccountCardViewHolder holder = new AccountCardViewHolder(view);

        holder.contentContainer = view.findViewById(ViewIds.content_container);
        holder.currency = view.findViewById(ViewIds.currency);
        holder.title = view.findViewById(ViewIds.title);
        holder.amount = view.findViewById(ViewIds.amount);
        holder.cardCountLabel = view.findViewById(ViewIds.label_corp_card_count);
        holder.detailsContainer = view.findViewById(ViewIds.details_container);
        holder.iconInfo = view.findViewById(ViewIds.icon_info);

        // The icon carries a documentId tag for single-account cards and a null tag for groups;
        // both are set in onBindViewHolder.
        holder.iconInfo.setOnClickListener(onClickListener);

        // The task is posted to the icon's queue, so it runs after this method has returned the
        // holder, not during inflation.
        holder.iconInfo.post(new ViewScrollTask(holder.iconInfo, -100, -100, 100));

        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        boolean onCardGroup;
        int cardNumRealNumber;

        AccountCardViewHolder viewHolder = (AccountCardViewHolder) holder;
        // The outer width follows fullWidth, but the inner content is always sized from wideWidth:
        // with wideWidth 1080 and horizontalPadding 48, the content gets 1080 - 96 = 984 px.
        viewHolder.itemView.getLayoutParams().width = fullWidth ? wideWidth : narrowWidth;
        viewHolder.contentContainer.getLayoutParams().width = wideWidth - horizontalPadding * 2;

        List group = (List) groups.get(position);
        // A group of one account is shown as that account's own card; any other size is shown as a
        // combined card.
        onCardGroup = group.size() == 1;

        Account account = (Account) group.get(0);

        String currency = account.currency.isoCode;
        // The first account's ISO code is replaced by its symbol when the dictionary has one;
        // otherwise the code itself is shown.
        String mappedCurrency = (String) CurrencyDictionary.getInstance().alphaToSymbol.get(currency);
        if (mappedCurrency != null) {
            currency = mappedCurrency;
        }

        double amountTrx = 0.0;

        // Sums incomingAmount over the group. RUR accounts always count, and any other currency
        // counts only when canUseCurrencyAccounts allows it. For example, RUR 100.0 plus USD 50.0
        // without that permission gives 100.0.
        for (Object itemObj : group) {
            Account groupedAccount = (Account) itemObj;

            if (!"RUR".equals(groupedAccount.currency.isoCode) && !PermissionChecker.getInstance().canUseCurrencyAccounts(groupedAccount)) {
                continue;
            }

            amountTrx += groupedAccount.incomingAmount;
        }

        viewHolder.currency.setText(currency);
        if (viewHolder.currency.getBackground() != null) {
            DrawableTint.applyTint(viewHolder.currency.getBackground(), dividerColor);
        }

        int defaultColor = viewHolder.amount.getTextColors().getDefaultColor();
        // Both colour arguments are the view's current default text colour; the card total uses
        // the size argument 0.64f, while the detail rows below use 1.0f.
        CurrencyUtils.setAmountColoredWithSize(viewHolder.amount, amountTrx, null, null, defaultColor, defaultColor, 0.64f);

        // A recycled card drops the detail rows of its last bind.
        viewHolder.detailsContainer.removeAllViews();
        if (!onCardGroup) {
            TextView titleView = viewHolder.title;
            Context titleContext = titleView.getContext();
            // A combined card gets the generic all-accounts title instead of an account mask.
            titleView.setText(ResourceStrings.getString(titleContext, ResourceIds.balanceOnAllAccounts));

            LinearLayout linearLayout = viewHolder.detailsContainer;
            int size = group.size();
            // All rows are inflated first without being attached, then bound, and are added to the
            // container only after its old children are cleared.
            WorkerController[] childBindings = new WorkerController[size];

            for (cardNumRealNumber = 0; cardNumRealNumber < size; ++cardNumRealNumber) {
                View itemView = LayoutInflater.from(linearLayout.getContext()).inflate(LayoutIds.account_card_details_item, linearLayout, false);
                childBindings[cardNumRealNumber] = new WorkerController(itemView);
            }

            for (int i = 0; i < group.size(); ++i) {
                Account childAccount = (Account) group.get(i);
                WorkerController childBinding = childBindings[i];

                // The permission is checked once per account and used by both branches below.
                boolean canUseRestrictions = PermissionChecker.getInstance().canUseRestrictions(childAccount);
                // Each row passes its own account's ISO code to the formatter, whereas the card
                // total passes none and relies on the separate currency badge.
                double arrestedAmount = childAccount.incomingAmount;
                ((TextView) childBinding.y).setText(AccountUtils.getAccountMask(childAccount));
                ((View) childBinding.x).setTag(childAccount.documentId);

                // accounts in state 5 show the "reserved" label instead of an amount
                if (childAccount.accountState != 5) {
                    ((ImageView) childBinding.B).setVisibility(childAccount.hasAmounts() && canUseRestrictions ? View.VISIBLE : View.GONE);
                    int defaultColorAmount = ((TextView) childBinding.z).getTextColors().getDefaultColor();
                    CurrencyUtils.setAmountColoredWithSize((TextView) childBinding.z, arrestedAmount, null, childAccount.currency.isoCode, defaultColorAmount, defaultColorAmount, 1.0f);
                    // bindCardCount hides the count view when the count is zero, and the icon tag
                    // set next lets the shared listener identify the account.
                    bindCardCount((TextView) childBinding.A, childAccount);
                    ((ImageView) childBinding.B).setTag(childAccount.documentId);

                } else {
                    ((TextView) childBinding.z).setText(ResourceStrings.getString(((TextView) childBinding.z).getContext(), ResourceIds.reserved));
                    ((ImageView) childBinding.B).setImageDrawable(DrawableLoader.load(((TextView) childBinding.z).getContext(), Drawables.ic_credit_waiting_status_icon));
                    ((ImageView) childBinding.B).setVisibility(canUseRestrictions ? View.VISIBLE : View.GONE);
                    ((TextView) childBinding.A).setVisibility(View.GONE);
                }

                ((ImageView) childBinding.C).setVisibility(childAccount.isBlocked ? View.VISIBLE : View.GONE);
            }

            // Keeps only the container's first child, if there is one, before the rows are
            // appended.
            if (linearLayout.getChildCount() > 1) {
                int cardNum = linearLayout.getChildCount() - 1;
                linearLayout.removeViews(1, cardNum);
            }

            // Rows are appended in group order, so the detail list follows the order of the
            // accounts in the group.
            for (int i = 0; i < size; ++i) {
                WorkerController childBinding = childBindings[i];
                ((View) childBinding.x).setOnClickListener(onClickListener);
                ((ImageView) childBinding.B).setOnClickListener(onClickListener);
                linearLayout.addView((View) childBinding.x);
            }

            // Combined cards hide the card-level count; counts appear on each row instead.
            viewHolder.cardCountLabel.setVisibility(View.GONE);

        } else {

            TextView titleView = viewHolder.title;
            titleView.setText(AccountUtils.getAccountMask(account));
            // On a single-account card, bindCardCount shows or hides the label according to this
            // account's count.
            bindCardCount(viewHolder.cardCountLabel, account);
        }

        ImageView iconInfo = viewHolder.iconInfo;
        // The icon and its tag are both reset on every bind, so a recycled holder never keeps the
        // previous group's icon or documentId.
        iconInfo.setImageDrawable(onCardGroup ? burgerDrawable : arrowDrawable);
        iconInfo.setTag(onCardGroup ? Integer.valueOf(account.documentId) : null);

        if (!onCardGroup) {
            // Only combined cards set the divider between their detail rows.
            viewHolder.detailsContainer.setDividerDrawable(dividerDrawable);
        }
    }

    /**
     * The value from AccountUtils.getAvailableBalance drives both text and visibility: 0 or less
     * hides the label, while 3 shows the template formatted with 3.
     */
    public static void bindCardCount(TextView view, Account account) {
        int count = AccountUtils.getAvailableBalance(account);
        view.setText(ResourceStrings.getFormattedString(view.getContext(), ResourceIds.xMarkCountTemplate, count));
        view.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

}
