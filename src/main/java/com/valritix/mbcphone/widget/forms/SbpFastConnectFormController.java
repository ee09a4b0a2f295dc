/*
 * Builds a read-only request form that shows the current customer's organization name, OGRN, INN
 * and an agreement link, with a title and description taken from the fragment arguments. The
 * constructor reads the arguments and bank data, and setupForm then fills the views of the
 * fragment's root view. Clicks on the link field open a browser. Any other click, such as the
 * action button, posts an empty fragment result under REQUEST_KEY for the host screen. The other
 * FieldsListener2 callbacks do nothing.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import listeners.FieldsListener2;
import app.model.BankData;
import app.model.FormatType;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;
import app.screens.BaseFragment;
import app.util.FormUtils;
import app.document.actions.AccountUtils;
import app.widget.field.TextWithLinkField;

import java.util.ArrayList;
import java.util.List;

/**
 * Контроллер для формы запроса на подключение к СБП
 */
public class SbpFastConnectFormController implements View.OnClickListener, FieldsListener2 {

    /**
     * Key of the empty fragment result posted by the action button; a result listener registered
     * with the same key on the activity's fragment manager receives it.
     */
    public static final String REQUEST_KEY = "sbp_fast_connect_key";
    private static final String LINK_HTTP_SCHEME = "http";
    private static final String LINK_HTTP_SCHEME_TEMPLATE = "http://%s";

    private final BaseFragment fragment;
    private final BankData bankData;
    private final String titleText;
    private final String descriptionText;
    private final String aggrementLink;

    /**
     * Title, Text and DATA_LINK are read once from the fragment arguments, so later changes to the
     * arguments are not seen by the form.
     */
    public SbpFastConnectFormController(@NonNull BaseFragment fragment) {
        this.fragment = fragment;
        bankData = (BankData) MBSClient.instance.pushController.bankData;
        Bundle bundle = fragment.getArguments();

        titleText = bundle.getString("Title");
        descriptionText = bundle.getString("Text");
        aggrementLink = bundle.getString("DATA_LINK");
    }

    /** Сформировать общее поле */
    private BaseField createTextField(int nameResId, String text) {
        // The localized caption goes into code and the shown value into defaultValue, giving a
        // plain string field.
        BaseField textField = new BaseField();
        textField.type = WidgetType.TEXT;
        textField.code = ResourceStrings.getString(fragment.getContext(), nameResId);
        textField.defaultValue = text;
        textField.layoutParams = FormatType.STRING;
        return textField;
    }

    /** Сформировать поле-ссылку */
    private BaseField createTextWithLinkField(int nameResId, String link) {
        // The caption becomes the visible text, the link is kept in url and the "more" string is
        // the link text; onClick later reads url back from the field view.
        BaseField textField = new BaseField();
        textField.type = WidgetType.TEXT_WITH_LINK;
        textField.defaultValue = ResourceStrings.getString(fragment.getContext(), nameResId);
        textField.url = link;
        textField.linkText = ResourceStrings.getString(fragment.getContext(), ResourceIds.more);
        textField.collapsible = true;
        textField.label = "onClick";
        return textField;
    }

    @Override
    public void onClick(View v) {
        // The branch depends on the view type: a TextWithLinkField opens its link, and every other
        // view ends the form through the fragment result.
        if (v instanceof TextWithLinkField) {
            TextWithLinkField textWithLinkField = (TextWithLinkField) v;
            String link = textWithLinkField.getFormField().url;
            openBrowser(link);
        } else {
            // The result bundle is empty because only the signal matters to the receiver.
            fragment.getActivity()
                    .getSupportFragmentManager()
                    .setFragmentResult(REQUEST_KEY, new Bundle());
        }
    }

    /** Выполнить настройку полей формы */
    public void setupForm() {
        Context context = fragment.getContext();
        // All views are looked up in fragment.rootView, so setupForm must run after that view
        // exists.
        TextView formTitleText = fragment.rootView.findViewById(ViewIds.formTitleText);
        TextView formSubtitleText = fragment.rootView.findViewById(ViewIds.formSubtitleText);
        ViewGroup formLayout = fragment.rootView.findViewById(ViewIds.formContainer);
        Button button = fragment.rootView.findViewById(ViewIds.actionsButton);

        formTitleText.setText(titleText);
        formSubtitleText.setText(descriptionText);

        // The customer found by the current customer id supplies the first three field values.
        Customer actualCustomer = bankData.findCustomer(AccountUtils.getCurrentCustomerId());

        //Общие поля
        List<BaseField> textFields = new ArrayList<>();
        textFields.add(createTextField(ResourceIds.organization, actualCustomer.shortName));
        textFields.add(createTextField(ResourceIds.ogrn, actualCustomer.ogrn));
        textFields.add(createTextField(ResourceIds.inn, actualCustomer.inn));
        textFields.add(createTextWithLinkField(ResourceIds.acceptingOperation, aggrementLink));

        // Field layouts are added in list order, so the agreement link appears below the three
        // text fields.
        for (BaseField textField : textFields) {
            View fieldLayout = FormUtils.createFieldLayout(context, textField, this, null);
            formLayout.addView(fieldLayout);
        }

        button.setText(ResourceStrings.getString(context, ResourceIds.boxedProductConnect));
        // The button shares this listener and reaches the fragment-result branch of onClick.
        button.setOnClickListener(this);
    }

    private void openBrowser(String link) {
        if (!link.startsWith(LINK_HTTP_SCHEME)) {
            link = String.format(LINK_HTTP_SCHEME_TEMPLATE, link);
        }

        // A link that still fails URL validation after prefixing starts no activity and gives no
        // feedback.
        if (URLUtil.isValidUrl(link)) {
            Intent httpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            fragment.getContext().startActivity(httpIntent);
        }
    }

    /**
     * This callback and the ones after it are empty because the form has no editable fields,
     * dictionaries or dates.
     */
    @Override
    public void onChange(View view) {

    }

    @Override
    public void onCallDictionary(View view) {

    }

    @Override
    public void onCallDatePicker(View view) {

    }

    @Override
    public void onSelectDate(Bundle args) {

    }

    @Override
    public void onClearDate(Bundle args) {

    }
}
