/*
 * Drives the requisites screen for one account: the constructor loads the shared bank data and
 * finds the account from the "AccountID" fragment argument, and drawForm hands both to a
 * RequisitesViewFormBuilder that fills the fragment's root view. The builder calls back into
 * onRequisitesItemLongClick when a row is long-pressed, and the value is copied to the clipboard.
 * shareRequisites reads the rows back from the builder and sends them as plain text, so it needs
 * drawForm to have built the form first.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.widget.Toast;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.Customer;

import java.util.List;

import app.model.BankData;
import app.resources.ResourceIds;
import app.screens.BaseFragment;
import app.attachment.upload.ResourceStrings;

public class RequisitesFormController implements RequisitesViewFormBuilder.OnItemLongClickListener {
    private BaseFragment context;
    private BankData bankData;
    private Account account;
    private RequisitesViewFormBuilder formBuilder;

    public RequisitesFormController(BaseFragment context) {
        this.context = context;
        bankData = (BankData) MBSClient.instance.pushController.bankData;

        // A missing argument becomes -1. The lookup result is kept unchecked and later read by
        // drawForm and sharePlainTextRequisites.
        int accountID = context.getArguments().getInt("AccountID", -1);
        account = bankData.findAccountById(accountID);
        formBuilder = new RequisitesViewFormBuilder(this);
    }

    public void drawForm() {
        // A form view that is already set means the list was built, so repeated calls do nothing
        // and do not add a second adapter or divider decoration.
        if (formBuilder.getFormView() == null) {
            formBuilder.setFormView(context.rootView);
            formBuilder.buildForm(bankData, account);
        }
    }

    @Override
    public void onRequisitesItemLongClick(Pair<String, String> nameValuePair) {
        // The fragment may be detached, and then getActivity returns null. In that case the
        // long-press is ignored.
        if (context.getActivity() != null) {
            ClipboardManager clipboard = (ClipboardManager) context.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                // Only the value is copied, used as both clip label and text. The row's name is
                // dropped.
                ClipData clipData = ClipData.newPlainText(nameValuePair.second, nameValuePair.second);
                clipboard.setPrimaryClip(clipData);

                String copiedToClipboardText = ResourceStrings.getString(context.getContext(), ResourceIds.copied);
                // The toast text is the resource string joined directly to the value with no
                // separator.
                Toast.makeText(context.getActivity(), copiedToClipboardText + nameValuePair.second, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void shareRequisites() {
        sharePlainTextRequisites();
    }

    private void sharePlainTextRequisites() {
        // The customer is looked up by the account number, and its shortName goes into the
        // heading.
        Customer myOrg = bankData.findCustomer(account.accountNumber);
        StringBuilder builder = new StringBuilder(ResourceStrings.getString(context.getContext(), ResourceIds.requisites))
                .append(" ")
                .append(myOrg.shortName)
                .append(COLON)
                .append(System.lineSeparator())
                .append(System.lineSeparator());
        // The rows come from the built adapter, so this fails if drawForm has not run yet.
        List<Pair<String, String>> items = formBuilder.getRequisitesItems();
        // Each row becomes "name:", the value on the next line, then a blank line. An INN row with
        // value 123 adds "INN:\n123\n\n" after the "requisites ShortName:" heading and its blank
        // line.
        for (Pair<String, String> item : items) {
            builder.append(item.first)
                    .append(COLON)
                    .append(System.lineSeparator())
                    .append(item.second)
                    .append(System.lineSeparator())
                    .append(System.lineSeparator());
        }
        // The implicit ACTION_SEND intent is started directly from the fragment, without a
        // chooser.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, builder.toString());
        intent.setType("text/plain");
        context.startActivity(intent);
    }

    private static final char COLON = ':';
}
