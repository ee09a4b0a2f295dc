/*
 * One RecyclerView adapter serves five kinds of list, chosen once by the int mode passed to the
 * constructor: accounts with an optional currency-totals row (0), banners (1), push messages (2),
 * bottom-menu settings with toggles (3), and Transfer2 rows on the language_item layout for any
 * other value. Every adapter method switches on that mode, and for account lists getItemViewType
 * further splits rows by returning a layout id that onCreateViewHolder compares against. items
 * holds the rows and extra holds a mode-specific helper: a MultiActionHandler for 0, a
 * BannerController for 1, the push dialog fragment for 2, a check listener for 3 and the selected
 * Transfer2 otherwise. For modes 0 and 4 no constructor sets extra, so it must be assigned before
 * rows are created or bound.
 */
package app.ui.list;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.ResourceStrings;
import app.bottommenu.BottomMenuCheckListener;
import app.bottommenu.BottomMenuListener;
import app.bottommenu.MenuItem2;
import app.bottommenu.SettingsItemHolder;
import com.google.android.material.chip.ChipDrawable;
import androidx.core.content.ContextCompat;
import app.document.actions.AccountUtils;
import app.document.actions.CurrencyUtils;
import app.language.LanguageViewHolder;
import app.model.BannerController;
import app.model.Transfer2;
import app.push.PushAuthStep;
import app.push.PushDeliveryState;
import app.push.PushExtraKey;
import app.push.PushType;
import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.actions.MultiActionHandler;
import app.ui.binding.MultiLayoutBinding;
import app.ui.screens.CurrencyChipHolder;
import app.util.BottomMenuHelper;
import app.util.PushUiHelper;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.PushActionClickListener;
import com.valritix.mbcphone.dialogs.PushListDialogFragment;
import com.valritix.mbcphone.dialogs.PushViewHolder;
import com.valritix.mbcphone.push.PushMessage;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.Banner;
import com.valritix.mbcphone.view.styled.StyledAppCompatCheckedTextView;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledMaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public final class MultiTypeAdapter extends RecyclerView.Adapter {

    /**
     * Row data whose element type depends on the mode: Account, Banner, PushMessage, MenuItem2 or
     * Transfer2. Only the mode 4 constructor creates this list, so other modes start with null.
     */
    public List items;
    /**
     * Helper whose type depends on the mode; the create and bind paths cast it without checking,
     * so a wrong type throws ClassCastException.
     */
    public Object extra;
    // selects which kind of list this adapter shows
    public final int viewType;

    @Override
    public int getItemCount() {
        // Modes 0 to 2 tolerate a null list and report 0 rows. In mode 0, more than one account
        // adds a totals row in front, so 3 accounts give 4 rows while a single account gives 1.
        switch (viewType) {
            case 0:
            case 1:
            case 2:
                if (items != null) {
                    return viewType == 0 && items.size() > 1 ? items.size() + 1 : items.size();
                } else {
                    return 0;
                }
            case 3:
                return items.size();
            default:
                return items.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // View types are layout ids only in mode 0; every other mode returns 0, and
        // onCreateViewHolder ignores the value there.
        switch (viewType) {
            case 0:
                // with several accounts the first row shows the totals per currency
                return getItemCount() > 1 && position == 0 ? LayoutIds.main_appbar_master_account_item : LayoutIds.main_appbar_account_item;
            default:
                return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder _holder, int position) {
        switch (viewType) {
            case 0: {
                // The master row rebuilds the per-currency totals and the chip row on every bind.
                if (getItemViewType(position) == LayoutIds.main_appbar_master_account_item) {
                    CurrencyChipHolder holder = ((BindingViewHolder) _holder).binding;
                    List accountList = items;

                    // The stored master currency wins; when it is null, the first chip created
                    // below becomes the selection.
                    holder.selectedCode = AccountUtils.getCurrentMasterIsoCode();

                    // Totals are cleared first so that repeated binds do not add the balances
                    // twice.
                    holder.amounts.clear();
                    Iterator it = accountList.iterator();
                    while (it.hasNext()) {
                        Account account = (Account) it.next();
                        String isoCode = account.currency.isoCode;
                        // RUB and RUR are merged under RUR, so accounts of 100 RUB and 50 RUR sum
                        // to RUR 150 with a single chip.
                        if ("RUB".equals(isoCode)) isoCode = "RUR";
                        Double isoCodeSum = (Double) holder.amounts.get(isoCode);
                        if (isoCodeSum == null) isoCodeSum = 0d;

                        // A null available balance counts as 0, so such an account still gets a
                        // chip for its currency.
                        double balance = account.availableBalance != null ? account.availableBalance : 0;

                        holder.amounts.put(isoCode, isoCodeSum + balance);
                    }

                    ChipGroup chipGroup = holder.chipGroup;
                    // Old chips are dropped so that each bind rebuilds exactly one chip per
                    // currency key.
                    chipGroup.removeAllViews();

                    // Stays 0 when no chip matches the selected code, for example when the account
                    // list is empty.
                    int checkId = 0;
                    Set<String> isoCodes = holder.amounts.keySet();
                    for (String isoCode : isoCodes) {
                        Context context = chipGroup.getContext();
                        // By index, chipColors gives the checked and unchecked background colours
                        // (0 and 1) and the checked and unchecked stroke colours (2 and 3).
                        int[] colors = CurrencyChipHolder.chipColors;
                        Chip chip = new Chip(context, null);
                        chip.setText(isoCode);
                        chip.setTag(isoCode);
                        chip.setCheckable(true);
                        chip.setClickable(true);
                        chip.setCheckedIconVisible(false);
                        chip.setTextColor(ContextCompat.getColor(context, ColorRes.white));
                        // Colours are applied only when the chip's drawable is a ChipDrawable;
                        // otherwise the chip keeps its default look.
                        if (chip.getChipDrawable() instanceof ChipDrawable) {
                            ChipDrawable chipDrawable = (ChipDrawable) chip.getChipDrawable();
                            int[] backgroundColors = new int[2];
                            // The first state entry matches checked chips and the negated
                            // attribute matches all others, pairing with the first and second
                            // colour of each array.
                            int[][] backgroundStates = {{android.R.attr.state_checked}, {-android.R.attr.state_checked}};
                            backgroundColors[0] = ContextCompat.getColor(context, colors[0]);
                            backgroundColors[1] = ContextCompat.getColor(context, colors[1]);
                            chipDrawable.setChipBackgroundColor(new ColorStateList(backgroundStates, backgroundColors));
                            int[] strokeColors = new int[2];
                            int[][] strokeStates = {{android.R.attr.state_checked}, {-android.R.attr.state_checked}};
                            strokeColors[0] = ContextCompat.getColor(context, colors[2]);
                            strokeColors[1] = ContextCompat.getColor(context, colors[3]);
                            chipDrawable.setChipStrokeColor(new ColorStateList(strokeStates, strokeColors));
                            chipDrawable.setChipStrokeWidth(2.0F);
                            chipDrawable.setChipCornerRadius(12.0F);
                        }
                        chipGroup.addView(chip);
                        // With no stored selection, the first currency iterated becomes selected,
                        // and later codes are compared against it.
                        if (holder.selectedCode == null) holder.selectedCode = isoCode;
                        // Only the matching chip's id is kept, so checkId ends as the id of the
                        // selected currency's chip.
                        if (isoCode.equals(holder.selectedCode)) checkId = chip.getId();
                    }
                    chipGroup.check(checkId);
                    // Runs last, once selectedCode, the totals and the checked chip are all in
                    // place.
                    holder.updateAmount();

                } else {
                    // Shifts past the totals row: with 3 accounts, row 1 shows account 0 and row 3
                    // shows account 2. A single account has no totals row and needs no shift.
                    if (getItemCount() > 1) position--;

                    Account account = (Account) items.get(position);
                    TextPairViewHolder holder = (TextPairViewHolder) _holder;
                    holder.titleView.setText(AccountUtils.shortenNumber(account.branchName, false));

                    int amountColor = ContextCompat.getColor(holder.titleView.getContext(), ColorRes.white);
                    int currencyColor = ContextCompat.getColor(holder.titleView.getContext(), ColorRes.lightGreyBlue);
                    double balance = account.availableBalance != null ? account.availableBalance : 0;
                    // The number is drawn in white and the currency code in light grey-blue; a
                    // null balance is shown as 0.
                    CurrencyUtils.setAmountColored(holder.valueView, balance, null, account.currency.isoCode, amountColor, currencyColor);

                    // The icon_alert view is shown only for an account with non-zero debit
                    // turnover or a non-zero operation count.
                    holder.dividerView.setVisibility(account.turnoverDebit != 0 || account.operationCount != 0 ? View.VISIBLE : View.GONE);
                }
                break;
            }
            case 1: {
                BannerViewHolder holder = (BannerViewHolder) _holder;
                Banner banner = (Banner) items.get(position);
                // The banner's linkUrl field is read as a colour with or without a leading #, so
                // "FF0000" becomes "#FF0000" before parsing.
                String colorText = banner.linkUrl;
                int backgroundColor;
                if (!TextUtils.isEmpty(colorText)) {
                    String hex = !colorText.startsWith("#") ? "#".concat(colorText) : colorText;
                    try {
                        backgroundColor = Color.parseColor(hex);
                    } catch (Exception e) {
                        // An unparseable value falls back to -1, the ARGB int of opaque white, as
                        // does an empty one below.
                        backgroundColor = -1;
                    }
                } else {
                    backgroundColor = -1;
                }
                app.ui.binding.PanelBinding binding = holder.binding;
                ((ImageView) binding.A).setBackgroundColor(backgroundColor);
                ((ImageView) binding.A).setImageDrawable(app.util.AppViewUtils.createDataUriDrawable(banner.subtitle));
                // The row and binding.z use the same listener class, passing 0 and 1 respectively
                // as its last argument.
                holder.itemView.setOnClickListener(new BannerClickListener(this, holder, 0));
                ((ImageView) binding.z).setOnClickListener(new BannerClickListener(this, holder, 1));
                break;
            }
            case 2: {
                PushViewHolder holder = (PushViewHolder) _holder;
                PushMessage message = (PushMessage) items.get(position);

                View itemView = holder.itemView;
                PushAuthStep step = PushUiHelper.getPushAction(itemView.getContext(), message);
                PushType type = message.type;

                // a processed actionable message shows its status text instead of the message text
                boolean hasBackground = type != PushType.INFO && message.hasMessageId && message.read && !message.isActionable();

                // hasAction shows the action button; hasStatus, false only for auth-code pushes,
                // shows the status button.
                boolean hasAction = step != null;
                boolean hasStatus = !PushUiHelper.isAuthCodePush(message);

                MultiLayoutBinding binding = holder.binding;
                ((TextView) binding.iconView).setText(message.data.getString("subject"));

                // The body text depends on type. Once a CODE or FRAUD message is read and still
                // actionable, its stored extra text replaces the original, while a PC message
                // instead gets a confirmation line appended.
                String text;
                switch (type) {
                    case CODE:
                        if (message.read && message.isActionable()) {
                            text = message.extras.getString(PushExtraKey.TEXT.name());
                            break;
                        }
                        text = message.data.getString("text");
                        break;
                    case INFO:
                        text = message.data.getString("text");
                        break;
                    case PC:
                        text = message.data.getString("text");
                        if (message.read && message.isActionable()) {
                            text = text.concat("\n")
                                    .concat(ResourceStrings.getString(MBSClient.instance, ResourceIds.pcPushStartConfirmation));
                        }
                        break;
                    case FRAUD:
                        // A FRAUD message whose category is AUTH_REQUIRED always shows a fixed
                        // prompt, checked before the read state.
                        if (message.category == PushDeliveryState.AUTH_REQUIRED) {
                            text = ResourceStrings.getString(MBSClient.instance, ResourceIds.fraudPushAuthRequired);
                            break;
                        }
                        if (message.read && message.isActionable()) {
                            text = message.extras.getString(PushExtraKey.TEXT.name());
                            break;
                        }
                        text = message.data.getString("text");
                        break;
                    default:
                        // Other types, INFO aside, get no body text.
                        text = null;
                        break;
                }

                ((TextView) binding.extraView).setText(text);
                ((TextView) binding.badgeView).setText(PushUiHelper.timeFormat.format(new Date(message.timestamp)));
                // The status text is a type-specific error line followed by message.tag on its own
                // line. With tag "X", an INFO message shows just "X", while a FRAUD one shows the
                // fraud error, a newline and "X".
                StringBuilder s = new StringBuilder();
                switch (type) {
                    case FRAUD:
                        s.append(ResourceStrings.getString(MBSClient.instance, ResourceIds.getPushFraudDataError));
                        break;
                    case PC:
                        s.append(ResourceStrings.getString(MBSClient.instance, ResourceIds.getPushPcKeyDataError));
                        break;
                    case CODE:
                        s.append(ResourceStrings.getString(MBSClient.instance, ResourceIds.getPushAuthCodeError));
                        break;
                    default:
                        break;
                }
                if (!TextUtils.isEmpty(message.tag)) {
                    // The newline is added only when an error line came first, so the text never
                    // starts with a blank line.
                    if (s.length() > 0) s.append("\n");
                    s.append(message.tag);
                }
                ((TextView) binding.progressView).setText(s.toString());

                ((TextView) binding.extraView).setVisibility(hasBackground ? View.GONE : View.VISIBLE);
                ((TextView) binding.progressView).setVisibility(hasBackground ? View.VISIBLE : View.GONE);

                // The action button's label comes from the step; a null step or a step not listed
                // leaves it without text.
                StyledMaterialButton actionButton = (StyledMaterialButton) binding.actionView;
                String actionText = null;
                if (step != null) {
                    switch (step) {
                        case RECEIVE_AUTH_CODE:
                            actionText = ResourceStrings.getString(MBSClient.instance, ResourceIds.pushActionRequestCode);
                            break;
                        case ENTER_AUTH_CODE:
                            actionText = ResourceStrings.getString(MBSClient.instance, ResourceIds.pushActionEnterCode);
                            break;
                        case CONFIRM_PC_TRANSACTION:
                        case CONFIRM_PC_OPERATION:
                            actionText = ResourceStrings.getString(MBSClient.instance, ResourceIds.yes);
                            break;
                        case CONFIRM_FRAUD_DOC:
                            actionText = ResourceStrings.getString(MBSClient.instance, ResourceIds.pushActionFraudDocConfirm);
                            break;
                        default:
                            actionText = null;
                            break;
                    }
                }
                actionButton.setText(actionText);
                actionButton.setOnClickListener(new PushActionClickListener(this, message, 0));
                // Re-enabled on every bind, since a recycled holder keeps whatever enabled state
                // its views last had.
                actionButton.setEnabled(true);
                actionButton.setVisibility(hasAction ? View.VISIBLE : View.GONE);
                // Weights split the button row. With both buttons shown, CONFIRM_FRAUD_DOC gives
                // 0.6 to the action and 0.4 to the status button, and other steps give 0.5 each; a
                // lone button gets weight 1.
                float actionWeight = 0.0f;
                if (hasAction && step != null) {
                    actionWeight = step == PushAuthStep.CONFIRM_FRAUD_DOC ? 0.6f : 0.5f;
                }
                ((LinearLayout.LayoutParams) actionButton.getLayoutParams()).weight = hasStatus && hasAction ? actionWeight : 1.0f;

                StyledMaterialButton statusButton = (StyledMaterialButton) binding.titleView;
                Context context = itemView.getContext();
                // The label is "no" for PC transaction or operation pushes and for the fraud
                // document step, otherwise "close". Auth-code pushes hide this button and get no
                // text.
                statusButton.setText(hasStatus
                        ? ResourceStrings.getString(context, !PushUiHelper.isPcTransactionPush(message) && !PushUiHelper.isPcOperationPush(message) && step != PushAuthStep.CONFIRM_FRAUD_DOC
                                ? ResourceIds.close : ResourceIds.no)
                        : null);
                statusButton.setOnClickListener(new PushActionClickListener(this, message, 1));
                statusButton.setEnabled(true);
                statusButton.setVisibility(hasStatus ? View.VISIBLE : View.GONE);
                ((LinearLayout.LayoutParams) statusButton.getLayoutParams()).weight = hasStatus && hasAction ? 1.0f - actionWeight : 1.0f;

                // The caption appears only when both buttons are shown.
                binding.caption.setVisibility(hasStatus && hasAction ? View.VISIBLE : View.GONE);

                // The content frame stays hidden unless a message with an id is still unread and
                // its type's condition holds. CODE needs category NOTIFICATION_READ or USER_READ,
                // PC needs nothing more, and FRAUD needs RECEIVED; INFO and other types never show
                // it.
                int contentVisible = View.GONE;
                switch (type) {
                    case CODE:
                        if (message.hasMessageId && !message.read && (message.category == PushDeliveryState.NOTIFICATION_READ || message.category == PushDeliveryState.USER_READ)) contentVisible = View.VISIBLE;
                        break;
                    case PC:
                        if (message.hasMessageId && !message.read) contentVisible = View.VISIBLE;
                        break;
                    case FRAUD:
                        if (message.hasMessageId && !message.read && message.category == PushDeliveryState.RECEIVED) contentVisible = View.VISIBLE;
                        break;
                    default:
                        break;
                }
                ((FrameLayout) binding.contentView).setVisibility(contentVisible);
                break;
            }
            case 3: {
                SettingsItemHolder holder = (SettingsItemHolder) _holder;
                MenuItem2 item = (MenuItem2) items.get(position);

                // Icon and title are looked up from the item's code rather than read from the
                // item.
                Drawable icon = BottomMenuHelper.getItemIcon(holder.itemView.getContext(), item.code, false);
                String title = BottomMenuHelper.getItemTitle(holder.itemView.getContext(), item.code);

                holder.icon.setImageDrawable(icon);
                holder.title.setText(title);

                // The subtitle is shown only for items whose visible flag is false.
                holder.subtitle.setVisibility(item.visible ? View.GONE : View.VISIBLE);

                // the listener is detached so that binding the state does not report a change
                holder.toggle.setOnCheckedChangeListener(null);
                holder.toggle.setChecked(item.checked);
                holder.toggle.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) extra);
                // Each toggle is tagged with its current adapter position, since the one listener
                // held in extra serves every row.
                holder.toggle.setTag(holder.getBindingAdapterPosition());
                // Only starred items can be switched.
                holder.toggle.setEnabled(item.starred);

                break;
            }
            default: {
                LanguageViewHolder holder = (LanguageViewHolder) _holder;
                // The row's check mark is set when its payer equals the payer of the Transfer2
                // held in extra, so extra must be a Transfer2 before binding.
                Transfer2 item = (Transfer2) this.items.get(position);
                app.bank.SessionService binding = holder.binding;
                ((StyledAppCompatCheckedTextView) binding.z).setText(item.sum);
                ((StyledAppCompatTextView) binding.y).setText(item.purpose);
                ((StyledAppCompatCheckedTextView) binding.z).setChecked(item.payer.equals(((Transfer2) extra).payer));
                break;
            }
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Switches on the adapter's mode, not on the viewType argument, except in mode 0, where
        // the argument picks between the totals row and an account row.
        switch (this.viewType) {
            case 0: {
                if (viewType == LayoutIds.main_appbar_master_account_item) {
                    View view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.main_appbar_master_account_item, viewGroup, false);
                    // Mode 0 requires extra to be a MultiActionHandler, since the totals row's
                    // chip holder is built with it.
                    MultiActionHandler handler = (MultiActionHandler) extra;
                    BindingViewHolder holder = new BindingViewHolder(view);
                    holder.binding = new CurrencyChipHolder(view, handler);
                    return holder;
                } else {
                    View view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.main_appbar_account_item, viewGroup, false);

                    TextPairViewHolder holder = new TextPairViewHolder(view);
                    // The account row keeps direct references to its account, amount and
                    // icon_alert views, which onBindViewHolder fills.
                    holder.titleView = (TextView) view.findViewById(ViewIds.account);
                    holder.valueView = (TextView) view.findViewById(ViewIds.amount);
                    holder.dividerView = view.findViewById(ViewIds.icon_alert);
                    return holder;
                }
            }
            case 1: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.banner_list_item, viewGroup, false);
                return new BannerViewHolder(view);
            }

            case 2: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.push_message_card, viewGroup, false);
                return new PushViewHolder(view);
            }

            case 3: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.bottom_menu_available_list_item, viewGroup, false);
                SettingsItemHolder holder = new SettingsItemHolder(view);
                holder.icon = (ImageView) view.findViewById(ViewIds.icon);
                holder.title = (TextView) view.findViewById(ViewIds.name);
                holder.subtitle = (TextView) view.findViewById(ViewIds.description);
                holder.toggle = (androidx.appcompat.widget.SwitchCompat) view.findViewById(ViewIds.used);
                return holder;
            }

            default: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.language_item, viewGroup, false);
                return new LanguageViewHolder(view);
            }
        }

    }

    /**
     * Only mode 4 gets an empty list here; every other mode leaves items null until it is
     * assigned.
     */
    public MultiTypeAdapter(int viewType) {
        this.viewType = viewType;
        if (viewType == 4) items = new ArrayList<Transfer2>();
    }

    /**
     * Settings mode: extra becomes a check listener built from this adapter and the given menu
     * listener.
     */
    public MultiTypeAdapter(BottomMenuListener listener) {
        this(3);
        extra = new BottomMenuCheckListener(this, listener);
    }

    /**
     * Banner mode keeps the controller in extra.
     */
    public MultiTypeAdapter(BannerController listener) {
        this(1);
        extra = listener;
    }

    /**
     * Push mode keeps the dialog fragment in extra.
     */
    public MultiTypeAdapter(final PushListDialogFragment listener) {
        this(2);
        extra = listener;
    }

    /**
     * Returns the first signed transfer, or the first transfer when none is signed. An empty list
     * makes get(0) throw IndexOutOfBoundsException.
     */
    public Transfer2 findDefaultItem() {
        for (Transfer2 item : (List<Transfer2>) items) {
            if (item.signed) {
                return item;
            }
        }
        return (Transfer2) items.get(0);
    }
}
