/*
 * Displays a read-only summary of one corporate card. onCreate looks the card up by the
 * CORP_CARD_ID extra in MBSClient's encrypted database and resolves its branch from the push
 * controller's bank data. It then writes each card value into a MaskedDetailsBinding row added to
 * the content view. Up simply goes back.
 */
package com.valritix.mbcphone.activities;

import androidx.appcompat.widget.Toolbar;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.auth.ui.StatusBarColorActivity;
import app.ui.binding.MaskedDetailsBinding;
import app.attachment.upload.CurrencyDictionary;
import app.attachment.upload.ResourceStrings;
import app.model.BankData;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.util.ThemeUtils;
import app.document.actions.DateUtils;
import app.document.actions.DocumentUtils2;
import app.bank.PermissionChecker;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.CorpCard;

public class CorpCardFormActivity extends StatusBarColorActivity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (hasInitialized) return;

		setContentView(LayoutIds.corp_card_view_form_activity);

		Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		ThemeUtils.applyActionBarIcon(this);
		TextView titleViewTv = (TextView) findViewById(ViewIds.title);
		titleViewTv.setText(ResourceStrings.getString(this, ResourceIds.cardInfo));

		String cardId = getIntent().getStringExtra("CORP_CARD_ID");
		CorpCard card = MBSClient.instance.encryptedDatabase.findCorpCard(cardId);

		BankData bd = (BankData) MBSClient.instance.pushController.bankData;
		ViewGroup rootV = (ViewGroup) findViewById(ViewIds.content);
		// The holder is built over the content view with the value 9. Its payload is used as the
		// binding, whose row is attached to the content view before any field is filled.
		PermissionChecker holder = new PermissionChecker(rootV, 9);
		MaskedDetailsBinding binding = (MaskedDetailsBinding) holder.payload;
		rootV.addView(binding.row);
		String maskedNumber = DocumentUtils2.formatWithSpaces(card.getStringValue("CardNumberMasked"));
		binding.valueC.setText(maskedNumber);
		binding.valueK.setText(card.getStringValue("Type"));
		binding.valueJ.setText(card.getStringValue("StatusName"));
		Long expiryDateMillis = card.getLongValue("ExpiryDate");
		// A card without ExpiryDate shows --.---- instead of a date. Otherwise the stored
		// millisecond value is formatted with the server offset as a two-digit month and a
		// two-digit year separated by a slash.
		binding.valueG.setText(expiryDateMillis == null ? "--.----" : DateUtils.formatWithServerOffset(expiryDateMillis, "MM/yy"));

		binding.valueH.setText(card.getStringValue("OwnerName"));
		binding.valueI.setText(card.getStringValue("OwnerNameEmbossed"));

		String currCode = card.getStringValue("CurrCode");
		// The numeric currency code is shown as its alphabetic code when CurrencyDictionary knows
		// it, and as the raw CurrCode otherwise.
		String alphaCode = CurrencyDictionary.getInstance().getAlphaCode(currCode);
		binding.valueF.setText(alphaCode != null ? alphaCode : currCode);
		binding.maskedFirst.setTextMasked(card.getStringValue("AccountNumber"));
		// The branch is found in the bank data by BranchBankRecordID and supplies the BIC and
		// short name below.
		Branch branch = bd.findBranch(card.getStringValue("BranchBankRecordID"));

		binding.bicText.setText(branch.bic);
		binding.valueB.setText(branch.nameShort);
		// Balance and blocked funds are passed to setTextMasked as numbers, while the account
		// number above goes through the same method as a string.
		double balance = card.getDoubleValue("Balance");
		binding.maskedSecond.setTextMasked(balance);
		double blockedFunds = card.getDoubleValue("BlockedFunds");
		binding.maskedThird.setTextMasked(blockedFunds);
		int isDigitalValue = card.getIntValue("IsDigital");

		// Only an IsDigital value of 1 shows valueD and valueE. Any other value, 0 for example,
		// hides both, though valueD still receives its category text.
		boolean visible = isDigitalValue == 1;
		binding.valueD.setText(DocumentUtils2.getDigitalCategoryName(card));
		binding.valueE.setVisibility(visible ? View.VISIBLE : View.GONE);
		binding.valueD.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			super.onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
