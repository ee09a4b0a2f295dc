/*
 * Shows one corporate card: onCreate reads the card id from the fragment arguments and loads the
 * CorpCard from the encrypted database, then onCreateView inflates the layout and fills it from
 * that card. Card fields set the status badge colors, masked number, holder name, expiry, type
 * logo and fund name, and may add a message taken from session settings. One CorpCardMenuListener,
 * built from the fragment, the push controller's bank data and the card, is attached to every
 * action item that stays active. Which items show depends on the digital flag, on the owner id
 * being found in the current customer's access list, and on the actions StatusHelper reports for
 * the card.
 */
package app.screens;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.attachment.upload.CorpCardMenuListener;
import app.attachment.upload.ResourceStrings;
import app.auth.ui.StatusBarColorActivity;
import app.document.actions.AccountUtils;
import app.document.actions.DateUtils;
import app.document.actions.DocumentUtils2;
import app.document.actions.StatusHelper;
import app.model.BankData;
import app.model.ConfigKey;
import app.model.PaymentDetails;
import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.binding.CoordinatorBinding;
import app.util.ThemeUtils;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.CorpCard;
import app.graphics.DrawableTint;
import java.util.ArrayList;
import java.util.Iterator;

import com.valritix.mbcphone.screen.model.docs.auth.GetAvailableAccessResponse;
import java.util.List;

/**
 * Corporate card fragment.
 */
public class CorpCardFragment extends BaseFragment {

    /**
     * Set in onCreateView; it stays null when that method returns early.
     */
    public CoordinatorBinding binding;

    /**
     * Loaded in onCreate and read throughout onCreateView, so onCreate must have filled it first.
     */
    public CorpCard corpCard;

    /**
     * Fails fast with a RuntimeException when the CORP_CARD_ID argument is missing or no card
     * matches it. The host activity must be a StatusBarColorActivity for the cast to succeed. When
     * its hasInitialized flag is set, the method returns early and leaves corpCard null.
     */
    @Override
    public final void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        if ( getActivity() != null && ( ( StatusBarColorActivity ) getActivity() ).hasInitialized ) {
            return;
        }
        if ( getArguments() == null || !getArguments().containsKey( "CORP_CARD_ID" ) ) {
            throw new RuntimeException( "Required argument CORP_CARD_ID not present" );
        }
        String cardId = getArguments().getString( "CORP_CARD_ID" );
        corpCard = MBSClient.instance.encryptedDatabase.findCorpCard( cardId );
        if ( corpCard == null ) {
            throw new RuntimeException( "Required data for CORP_CARD_ID not found" );
        }
    }

    /**
     * Mirrors the hasInitialized guard of onCreate and returns no view in that case, so it never
     * touches the null corpCard. Otherwise it builds and returns the filled card screen.
     */
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if ( getActivity() != null && ( ( StatusBarColorActivity ) getActivity() ).hasInitialized ) {
            return null;
        }
        View rootView = inflater.inflate(LayoutIds.fragment_corp_card, container, false);

        binding = CoordinatorBinding.bind(rootView);
        // Stored on the inherited rootView before setupToolbar runs and before the title lookup
        // below uses it.
        this.rootView = rootView;

        setupToolbar();

        ( ( androidx.appcompat.app.AppCompatActivity ) getActivity() ).getSupportActionBar().setDisplayHomeAsUpEnabled( true );

        ThemeUtils.applyActionBarIcon( ( androidx.appcompat.app.AppCompatActivity ) getActivity() );

        // set toolbar title
        String toolbarTitle = ResourceStrings.getString( getActivity(), ResourceIds.corpCardTitle );
        TextView titleTextView = this.rootView.findViewById( ViewIds.title );
        titleTextView.setText( toolbarTitle );

        // get bank data
        BankData bankData = ( BankData ) client.pushController.bankData;

        // setup static data
        String statusName = corpCard.getStringValue( "StatusName" );
        String status = corpCard.getStringValue( "Status" );
        // A null or empty status becomes "", because a switch on a null String throws. The empty
        // value then falls to the default branch in both switches.
        String statusCode = TextUtils.isEmpty( status ) ? "" : status;
        int backgroundKey;
        int colorDefault;
        // This switch and the next use the same three groups: inactive states, active states and
        // everything else. Each group takes a themed key with a color fallback, and
        // ThemeUtils.resolveColor picks the final color. For example, STATE_IN_USE takes the
        // active keys.
        switch ( statusCode ) {
            case "STATE_CANCELLED":
            case "STATE_FORBIDDEN":
            case "STATE_EXPIRED":
            case "STATE_REISSUING":
            case "STATE_BLOCKED":
                backgroundKey = ResourceIds.key_cardTypeInactiveStatusBgColor;
                colorDefault = ColorRes.corp_card_status_inactive_bg_color;
                break;
            case "STATE_GOT_BY_CARDHOLDER":
            case "STATE_IN_USE":
                backgroundKey = ResourceIds.key_cardTypeActiveStatusBgColor;
                colorDefault = ColorRes.corp_card_status_active_bg_color;
                break;
            default:
                backgroundKey = ResourceIds.key_cardTypeDefaultStatusBgColor;
                colorDefault = ColorRes.corp_card_status_others_bg_color;
                break;
        }
        int background = ThemeUtils.resolveColor( getContext(), backgroundKey, colorDefault );
        int textColorKey;
        int textColorDefault;
        switch ( statusCode ) {
            case "STATE_CANCELLED":
            case "STATE_FORBIDDEN":
            case "STATE_EXPIRED":
            case "STATE_REISSUING":
            case "STATE_BLOCKED":
                textColorKey = ResourceIds.key_cardTypeInactiveStatusTextColor;
                textColorDefault = ColorRes.corp_card_status_inactive_text_color;
                break;
            case "STATE_GOT_BY_CARDHOLDER":
            case "STATE_IN_USE":
                textColorKey = ResourceIds.key_cardTypeActiveStatusTextColor;
                textColorDefault = ColorRes.corp_card_status_active_text_color;
                break;
            default:
                textColorKey = ResourceIds.key_cardTypeDefaultStatusTextColor;
                textColorDefault = ColorRes.corp_card_status_others_text_color;
                break;
        }
        int textColor = ThemeUtils.resolveColor( getContext(), textColorKey, textColorDefault );
        String maskedCardNumber = DocumentUtils2.maskLastFourDigits( corpCard.getStringValue( "CardNumberMasked" ) );
        String ownerNameEmbossed = corpCard.getStringValue( "OwnerNameEmbossed" );
        Long expiryDate = corpCard.getLongValue( "ExpiryDate" );
        // A missing ExpiryDate shows the placeholder. Otherwise the timestamp is formatted with
        // the MM/yy pattern.
        String expiryDateAsString = expiryDate == null ? "--.----" : DateUtils.formatMoscow( ( long ) expiryDate, "MM/yy" );
        Drawable typeLogo = DocumentUtils2.getCardTypeIcon( getContext(), corpCard.getStringValue( "TypeLogo" ) );
        String fundName = DocumentUtils2.getDigitalCategoryName( corpCard );
        int isDigital = corpCard.getIntValue( "IsDigital" );

        binding.footerView.setText( statusName );
        binding.footerView.setTextColor( textColor );
        Drawable statusBackground = binding.footerView.getBackground();
        // Tints the badge's existing background drawable rather than replacing it, so the layout
        // keeps its shape.
        DrawableTint.setTint( statusBackground, background );
        binding.secondTextView.setText( maskedCardNumber );
        binding.valueView.setText( ownerNameEmbossed );
        binding.subtitleView.setText( expiryDateAsString );
        binding.imageView.setImageDrawable( typeLogo );
        binding.firstTextView.setText( fundName );
        // The fund name shows only for digital cards that have a name. IsDigital 1 with a
        // non-empty name shows it; IsDigital 0 or an empty name hides it.
        binding.firstTextView.setVisibility( isDigital == 1 && !TextUtils.isEmpty( fundName ) ? View.VISIBLE : View.GONE );

        // islam banking message
        int isIslamBanking = corpCard.getIntValue( "IsIslamBanking" );
        // The message and styledView become visible only when the setting exists and is non-empty.
        // Otherwise both keep the visibility set in the layout.
        if ( isIslamBanking == 1 ) {
            String formType = "CorpCard";
            String key = ConfigKey.CORP_CARD_ISLAM_BANKING_MESSAGE.toString();
            String islamBankingMessage = MBSClient.instance.sessionManager.getSettings().getSetting( formType, key );
            if ( !TextUtils.isEmpty( islamBankingMessage ) ) {
                binding.textView.setText( islamBankingMessage );
                binding.textView.setVisibility( View.VISIBLE );
                binding.styledView.setVisibility( View.VISIBLE );
            }
        }

        // corp card menu items
        CorpCardMenuListener corpCardMenuListener = new CorpCardMenuListener( this, bankData, corpCard );
        LinearLayout cardsActionContainer = binding.layout;

        View info = cardsActionContainer.findViewById( ViewIds.action_item_info );
        View operations = cardsActionContainer.findViewById( ViewIds.action_item_operations );
        View limits = cardsActionContainer.findViewById( ViewIds.action_item_limits );

        // Info, operations and limits always get the shared listener and are never hidden here.
        info.setOnClickListener( corpCardMenuListener );
        operations.setOnClickListener( corpCardMenuListener );
        limits.setOnClickListener( corpCardMenuListener );

        // determine which extended menu items must be displayed
        long digitalFlag = corpCard.getIntValue( "IsDigital" );
        boolean isPz = digitalFlag == 1;
        String idFromCard = corpCard.getStringValue( "OwnerId" );
        // The value 8 equals View.GONE, so the full number and secret code items stay hidden
        // unless the check below succeeds.
        int expand = 8; // by default don't show
        if ( isPz && !TextUtils.isEmpty( idFromCard ) ) {
            String accountId = AccountUtils.getCurrentCustomerId();
            // The customer's persons of the access reply (CompatWrapper), matched by their id.
            List<GetAvailableAccessResponse.Person> downloadedDocs = ( List<GetAvailableAccessResponse.Person> ) MBSClient.instance.pushController.screenState.filters.get( accountId );
            // A missing or empty list for the current customer keeps the items hidden. Otherwise
            // the loop stops at the first person whose id equals OwnerId. A match shows both items
            // and no match hides them.
            if ( downloadedDocs != null && !downloadedDocs.isEmpty() ) {
                boolean isIdFound = false;
                Iterator< GetAvailableAccessResponse.Person > iterator = downloadedDocs.iterator();
                while ( !isIdFound && iterator.hasNext() ) {
                    GetAvailableAccessResponse.Person next = iterator.next();
                    isIdFound = idFromCard.equals( next.id );
                }
                expand = isIdFound ? View.VISIBLE : View.GONE;
            }
        }

        View showFullCardNo = cardsActionContainer.findViewById( ViewIds.action_item_full_number );
        View showCvc      = cardsActionContainer.findViewById( ViewIds.action_item_secret_code );

        // Listeners are attached even when the items end up hidden.
        showFullCardNo.setOnClickListener( corpCardMenuListener );
        showCvc.setOnClickListener( corpCardMenuListener );

        showFullCardNo.setVisibility( expand );
        showCvc.setVisibility( expand );

        View abroad         = cardsActionContainer.findViewById( ViewIds.action_item_using_abroad );
        View reissue        = cardsActionContainer.findViewById( ViewIds.action_item_reissue );
        TextView lockUnlock   = ( TextView ) cardsActionContainer.findViewById( ViewIds.action_item_block_unblock );

        // Collects the card actions that StatusHelper allows. The list is only queried with
        // contains, so the order of additions does not matter.
        List< String > actions = new ArrayList<>();
        if ( StatusHelper.isActionAvailable( corpCard, "CorpCardBlock" ) ) {
            actions.add( "CorpCardBlock" );
        }
        if ( StatusHelper.isActionAvailable( corpCard, "CorpCardUnblock" ) ) {
            actions.add( "CorpCardUnblock" );
        }
        if ( StatusHelper.isActionAvailable( corpCard, "CorpCardReissue" ) ) {
            actions.add( "CorpCardReissue" );
        }
        if ( StatusHelper.isActionAvailable( corpCard, "CorpCardAbroadOperReq" ) ) {
            actions.add( "CorpCardAbroadOperReq" );
        }

        // abroad
        if ( actions.contains( "CorpCardAbroadOperReq" ) ) {
            abroad.setOnClickListener( corpCardMenuListener );
        }
        else {
            abroad.setVisibility( View.GONE );
        }
        // reissue
        if ( actions.contains( "CorpCardReissue" ) ) {
            reissue.setOnClickListener( corpCardMenuListener );
        }
        else {
            reissue.setVisibility( View.GONE );
        }
        // lock/unlock
        if ( !actions.contains( "CorpCardBlock" ) &&
             !actions.contains( "CorpCardUnblock" ) ) {
            // When neither block nor unblock is allowed, the divider is hidden together with the
            // lock item.
            View divider = cardsActionContainer.findViewById( ViewIds.divider );
            divider.setVisibility( View.GONE );
            lockUnlock.setVisibility( View.GONE );
        }
        else {
            // When CorpCardBlock is available, the item shows the block title, block icon and tag
            // "CorpCardBlock". Otherwise only unblock can be available, so the unblock variants
            // are used. If both were available, block would win.
            boolean isNeedToUnlock = actions.contains( "CorpCardBlock" );
            int titleResId = isNeedToUnlock ? ResourceIds.blockCard : ResourceIds.unblockCard;
            String fieldName = isNeedToUnlock ? "CorpCardBlock" : "CorpCardUnblock";
            int iconKey = isNeedToUnlock ? ResourceIds.key_cardBlockIcon : ResourceIds.key_cardUnblockIcon;
            int defIconResId = isNeedToUnlock ? Drawables.ic_lock : Drawables.ic_unlock;
            Fragment fragment = corpCardMenuListener.fragment;
            // Loads the themed icon for iconKey and falls back to ic_lock or ic_unlock.
            Drawable icon = ThemeUtils.loadDrawable( fragment.getContext(), iconKey, defIconResId, false, false );

            lockUnlock.setText( ResourceStrings.getString( fragment.getContext(), titleResId ) );
            // The tag carries the name of the selected action on the view the shared listener
            // receives.
            lockUnlock.setTag( fieldName );
            lockUnlock.setCompoundDrawablesWithIntrinsicBounds( icon, null, null, null );
            // Converts the dimension resource to whole pixels for the gap between icon and text.
            int compoundDrawablePadding = cardsActionContainer.getResources().getDimensionPixelSize( DimenRes.medium_vertical_padding );
            lockUnlock.setCompoundDrawablePadding( compoundDrawablePadding );
            lockUnlock.setOnClickListener( corpCardMenuListener );
        }

        return this.rootView;
    } // onCreateView( LayoutInflater, ViewGroup, Bundle )
} // CorpCardFragment
