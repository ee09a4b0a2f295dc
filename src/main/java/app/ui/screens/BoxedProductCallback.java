/*
 * Fills a product detail screen from a loaded BoxedProductItem and handles taps on its link and
 * action button. onRequestDone stores the item in details, dismisses the loading dialog, colours
 * the app bar and texts, and then shows the status, caption, link, notice and button blocks
 * according to the item's status. onClick reads details, and it can only fire after onRequestDone
 * because that method is the one that attaches the listeners. A failed request shows the message
 * as a toast and closes the activity.
 */
package app.ui.screens;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import app.util.AppViewUtils;

import app.document.actions.StatusHelper;
import listeners.RequestCallback;
import com.valritix.mbcphone.activities.BoxedProductRequestFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import app.attachment.upload.ResourceStrings;
import app.attachment.upload.StyleCache;
import app.graphics.DrawableTint;
import app.screens.BaseFragment;
import androidx.core.text.HtmlCompat;
import app.model.BankData;
import app.model.BoxedProductItem;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.util.DialogHelper;
import app.util.ThemeUtils;

public final class BoxedProductCallback implements RequestCallback, View.OnClickListener {
    public final BaseFragment fragment;
    public final BankData dataPresenter;
    public final String bankRecordId;
    /**
     * Null until onRequestDone runs.
     */
    public BoxedProductItem details;

    public BoxedProductCallback(BaseFragment baseFragment) {
        this.fragment = baseFragment;
        // Bank data comes from the push controller of the client singleton, not from the fragment.
        this.dataPresenter = (BankData) MBSClient.instance.pushController.bankData;
        this.bankRecordId = baseFragment.getArguments().getString("BankRecordID");
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int id = view.getId();
        BaseFragment baseFragment = this.fragment;
        if (id == ViewIds.pageLink) {
            String str = this.details.linkUrl;
            if (!str.startsWith("http")) {
                str = String.format("http://%s", str);
            }
            // An invalid URL is ignored silently, with no message.
            if (URLUtil.isValidUrl(str)) {
                baseFragment.getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str)));
                return;
            }
            return;
        }
        if (id == ViewIds.actionsButton) {
            FragmentActivity activity = baseFragment.getActivity();
            Intent intent = new Intent(activity, BoxedProductRequestFormActivity.class);
            intent.putExtra("PackageId", this.details.packageId);
            // The request form opens in NEW mode for this product's package.
            intent.putExtra("ActionID", "NEW");
            activity.startActivity(intent);
        }
    }

    @Override // listeners.RequestCallback
    public final void onRequestDone(Bundle bundle, Object obj) {
        this.details = (BoxedProductItem) obj;
        BaseFragment baseFragment = this.fragment;
        DialogHelper.dismissDefaultDialog((AppCompatActivity) baseFragment.getActivity());
        String str = this.details.backgroundColor;
        int[] iArr = ThemeUtils.colorKeys;
        Integer parseColor = StyleCache.parseColor(str);
        Integer parsedTextColor = StyleCache.parseColor(this.details.textColor);
        // -16777216 is opaque black (0xFF000000), the background used when the item's colour does
        // not parse. Text falls back to -1, opaque white.
        int intValue = parseColor != null ? parseColor.intValue() : -16777216;
        int textColor = parsedTextColor != null ? parsedTextColor.intValue() : -1;
        Context context = baseFragment.getContext();
        View view = baseFragment.rootView;
        View findViewById = view.findViewById(ViewIds.appbarBackground);
        Toolbar toolbar = (Toolbar) view.findViewById(ViewIds.toolbar);
        TextView textView = (TextView) view.findViewById(ViewIds.pageTitle);
        TextView subtitleView = (TextView) view.findViewById(ViewIds.pageSubtitle);
        ImageView imageView = (ImageView) view.findViewById(ViewIds.pageImage);
        ImageView statusIndicator = (ImageView) view.findViewById(ViewIds.statusIndicator);
        TextView statusLabel = (TextView) view.findViewById(ViewIds.statusLabel);
        View captionFlow = view.findViewById(ViewIds.pageCaptionFlow);
        TextView captionPrimaryView = (TextView) view.findViewById(ViewIds.pageCaptionPrimary);
        TextView captionSecondaryView = (TextView) view.findViewById(ViewIds.pageCaptionSecondary);
        TextView descriptionView = (TextView) view.findViewById(ViewIds.pageDescription);
        TextView linkView = (TextView) view.findViewById(ViewIds.pageLink);
        TextView notifyView = (TextView) view.findViewById(ViewIds.pageNotify);
        Button button = (Button) view.findViewById(ViewIds.actionsButton);
        String notifyText = null;
        String buttonText = null;
        boolean showStatus = true;
        boolean hasCaption = false;
        // Status 0 hides the status block and shows either the connect button (when connected is
        // true) or a notice. Status 2 shows the item's notifyText, or a default in-progress text
        // when that is null. Status 1 or 3 shows the caption block if the primary caption is
        // non-empty. Any other status only shows the status block.
        int i = this.details.status;
        if (i == 0) {
            if (this.details.connected) {
                buttonText = ResourceStrings.getString(context, ResourceIds.boxedProductConnect);
            } else {
                notifyText = ResourceStrings.getString(context, ResourceIds.boxedProductNotifyHaveConnected);
            }
            showStatus = false;
        } else if (i == 2) {
            notifyText = this.details.notifyText;
            if (notifyText == null) {
                notifyText = ResourceStrings.getString(context, ResourceIds.boxedProductNotifyInProgress);
            }
        } else if (i == 1 || i == 3) {
            hasCaption = !TextUtils.isEmpty(this.details.captionPrimary);
        }
        findViewById.setBackgroundColor(intValue);
        DrawableTint.tint(toolbar.getNavigationIcon(), textColor);
        textView.setText(ResourceStrings.getFormattedString(context, ResourceIds.productName, this.details.productName));
        textView.setTextColor(textColor);
        subtitleView.setText(this.details.subtitle);
        subtitleView.setTextColor(textColor);
        // The image view is made visible only when there is an image URL; otherwise it keeps its
        // layout state.
        if (!TextUtils.isEmpty(this.details.imageUrl)) {
            imageView.setImageDrawable(AppViewUtils.createDataUriDrawable(this.details.imageUrl));
            imageView.setVisibility(View.VISIBLE);
        }
        if (showStatus) {
            Drawable boxedProductIcon = StatusHelper.getBoxedProductIcon(context, this.details.status);
            if (boxedProductIcon != null) {
                statusIndicator.setImageDrawable(boxedProductIcon);
                statusIndicator.setVisibility(View.VISIBLE);
            }
            // This stays 0 for any status other than 1, 2 or 3.
            int statusTextId = 0;
            int status = this.details.status;
            if (status != 1) {
                if (status == 2) {
                    statusTextId = ResourceIds.productInProcessing;
                } else if (status == 3) {
                    statusTextId = ResourceIds.productFrozen;
                }
            } else {
                statusTextId = ResourceIds.productOn;
            }
            statusLabel.setText(ResourceStrings.getString(context, statusTextId));
            statusLabel.setTextColor(textColor);
            statusLabel.setVisibility(View.VISIBLE);
        }
        if (hasCaption) {
            captionFlow.setVisibility(View.VISIBLE);
            captionPrimaryView.setText(this.details.captionPrimary);
            captionPrimaryView.setTextColor(textColor);
            captionSecondaryView.setText(this.details.captionSecondary);
            captionSecondaryView.setTextColor(textColor);
        }
        // Flags 0 is HtmlCompat's legacy mode; the description is rendered as HTML.
        descriptionView.setText(HtmlCompat.fromHtml(this.details.description, 0));
        if (!TextUtils.isEmpty(this.details.linkUrl)) {
            SpannableString spannableString = new SpannableString(ResourceStrings.getString(context, ResourceIds.linkBankWebSite));
            // The underline covers the whole link label.
            spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
            linkView.setText(spannableString);
            // The listener is set only when linkUrl is non-empty, so the link branch in onClick
            // never sees an empty URL.
            linkView.setOnClickListener(this);
            linkView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(notifyText)) {
            notifyView.setText(notifyText);
            notifyView.setVisibility(View.VISIBLE);
        }
        // buttonText is set only for status 0 with connected true, so the button appears only
        // then.
        if (!TextUtils.isEmpty(buttonText)) {
            button.setText(buttonText);
            button.setOnClickListener(this);
            button.setVisibility(View.VISIBLE);
        }
    }

    @Override // listeners.RequestCallback
    public final void onRequestFailed(Bundle bundle, String str, String str2) {
        BaseFragment baseFragment = this.fragment;
        DialogHelper.dismissDefaultDialog((AppCompatActivity) baseFragment.getActivity());
        DialogHelper.showToast(baseFragment.getContext(), str);
        // The activity is closed after the toast, so the screen is never left empty.
        baseFragment.getActivity().finish();
    }
}
