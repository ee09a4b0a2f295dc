/*
 * Builds a list of exchange deal types, each paired with its debit and credit accounts, from SAX
 * events. startElement opens a deal on "d" and fills it from its attributes, starts a fresh
 * account list on "accounts", and hands "debetAccount" and "creditAccount" elements to
 * readAccount. readAccount appends to that list only while a deal is open. endElement closes the
 * deal on "d" by pairing it with the current list and clearing currentDeal. The caller must assign
 * deals and customerId before parsing, since nothing here creates the list or sets the id.
 */
package app.xml;

import android.util.Pair;

import app.attachment.upload.CurrencyDictionary;
import app.model.ExchangeRateType;
import app.model.PaymentType;
import app.util.FormUtils;

import com.valritix.mbcphone.structures.ExchangeAccount;
import com.valritix.mbcphone.structures.ExchangeDealType;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public final class ExchangeDealHandler2 extends BaseXmlHandler {

	/**
	 * Receives one pair per closed "d" element, in document order; endElement adds to it directly,
	 * so it must not be null when the first deal ends.
	 */
	public ArrayList<Pair<ExchangeDealType, ArrayList<ExchangeAccount>>> deals;
	/**
	 * Replaced only when an "accounts" element starts and never cleared at deal end, so a deal
	 * with no "accounts" element of its own is paired with the same list object as the deal before
	 * it.
	 */
	public ArrayList<ExchangeAccount> accounts;
	public ExchangeDealType currentDeal;
	public int customerId;

	/**
	 * Accounts seen outside an open deal, or before any "accounts" element, are dropped. Each
	 * account takes the current deal's bank record id as dealTypeId, so it has to appear between
	 * that deal's start and end tags.
	 */
	public void readAccount(PaymentType type, Attributes attributes) {
		if(currentDeal != null && accounts != null) {
			ExchangeAccount account = new ExchangeAccount();
			account.accountType = type;
			account.dealTypeId = currentDeal.bankRecordId;
			for(int i = 0; i < attributes.getLength(); i++) {
				// Lowercasing makes attribute matching ignore case; attributes under names not
				// listed below are skipped.
				String localName = attributes.getLocalName(i).toLowerCase();
				String value = attributes.getValue(i);
				switch(localName) {
					case "id": {
						account.setBankRecordId(value);
						break;
					}
					case "acc": {
						account.accountNumber = value;
						break;
					}
					case "bic": {
						account.bic = value;
						break;
					}
					case "branchid": {
						account.branchBankRecordId = value;
						break;
					}
					case "rest": {
						account.availableRest = FormUtils.objectToDouble(value, null);
						break;
					}
					case "isocode": {
						account.currCodeIso = value;
						// The alphabetic code is kept as given; a code the dictionary lacks yields
						// an empty currCode rather than null.
						String numericCurrency = (String) CurrencyDictionary.getInstance().alphaToNumeric.get(value);
						if(numericCurrency == null) {
							numericCurrency = "";
						}
						account.currCode = numericCurrency;
						break;
					}
				}
			}

			accounts.add(account);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name) {
		super.endElement(uri, localName, name);
		if(localName.equalsIgnoreCase("d")) {
			// Clearing currentDeal makes account elements after this point be ignored until the
			// next deal opens.
			deals.add(new Pair<>(currentDeal, accounts));
			currentDeal = null;
		}
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) {
		super.startElement(uri, localName, name, attributes);
		if(localName.equalsIgnoreCase("d")) {
			currentDeal = new ExchangeDealType();
			currentDeal.customerId = customerId;
			for(int i = 0; i < attributes.getLength(); i++) {
				String attributeName = attributes.getLocalName(i).toLowerCase();
				String value = attributes.getValue(i);

				switch(attributeName) {
					case "desc": {
						currentDeal.comment = value;
						break;
					}
					case "name": {
						currentDeal.name = value;
						break;
					}
					case "id": {
						currentDeal.setBankRecordId(value);
						break;
					}
					case "showaddinfo": {
						// Each flag becomes true only for the exact string "1"; any other text,
						// such as "true" or "01", gives false.
						currentDeal.isCommentRequired = "1".equals(value);
						break;
					}
					case "showfioandtel": {
						currentDeal.isExecutorRequired = "1".equals(value);
						break;
					}
					case "allcurpairs": {
						currentDeal.areAllCurPairsAllowed = "1".equals(value);
						break;
					}
					case "allowtwoamounts": {
						currentDeal.areTwoAmountsAllowed = "1".equals(value);
						break;
					}
					case "allowexternalpayment": {
						currentDeal.isExternalPaymentAllowed = "1".equals(value);
						break;
					}
					case "checkcurpair": {
						currentDeal.checkCurPair = "1".equals(value);
						break;
					}
					case "checkcurpaircrqts": {
						currentDeal.checkCurPairCrqts = "1".equals(value);
						break;
					}
					case "ratetypesysname": {
						currentDeal.rateTypeCode = value;
						break;
					}
					case "ratetypeint": {
						Integer rateTypeInt = FormUtils.objectToIntOrDefault(value, null);
						ExchangeRateType rateType = null;
						// 3 always means SMART_FX, other values index the enum directly
						if(rateTypeInt != null && rateTypeInt == 3) {
							rateType = ExchangeRateType.SMART_FX;
						} else if(rateTypeInt != null && rateTypeInt < ExchangeRateType.values().length) {
							rateType = ExchangeRateType.values()[rateTypeInt];
						}

						currentDeal.rateType = rateType;
						break;
					}
					case "ratetypename": {
						currentDeal.rateTypeName = value;
						break;
					}
					case "ratenotexistsysname": {
						currentDeal.rateNotExistCode = value;
						break;
					}
					case "ratenotexistname": {
						currentDeal.rateNotExistText = value;
						break;
					}
					case "praimnotexistsysname": {
						currentDeal.praimNotExistCode = value;
						break;
					}
					case "praimnotexistname": {
						currentDeal.praimNotExistText = value;
						break;
					}
					case "timenotexistsysname": {
						currentDeal.timeNotExistCode = value;
						break;
					}
					case "timenotexistname": {
						currentDeal.timeNotExistText = value;
						break;
					}
					case "notenoughmoneysysname": {
						currentDeal.notEnoughMoneyCode = value;
						break;
					}
					case "notenoughmoneyname": {
						currentDeal.notEnoughMoneyText = value;
						break;
					}
					case "roundtypesysname": {
						currentDeal.roundTypeCode = value;
						break;
					}
					case "roundtypename": {
						currentDeal.roundTypeName = value;
					}
				}

			}
		} else if(localName.equalsIgnoreCase("accounts")) {
			accounts = new ArrayList<>();
		} else if(localName.equalsIgnoreCase("debetAccount")) {
			readAccount(PaymentType.DEBIT, attributes);
		} else if(localName.equalsIgnoreCase("creditAccount")) {
			readAccount(PaymentType.CREDIT, attributes);
		}
	}
}
