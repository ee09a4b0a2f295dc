/*
 * Rebuilds banking data structures from Android Parcels through one Parcelable.Creator, whose
 * integer kind is fixed at construction and picks the type. createFromParcel and newArray switch
 * on the same kind values, 0 through 28, so one instance creates objects and arrays of matching
 * classes; any other kind falls to OneTimeService in both. Some kinds hand the whole parcel to the
 * target class's Parcel constructor. Others build the object here and read its fields in sequence,
 * and nested values go through ExchangeRate.CREATOR or class-loader based reads.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valritix.mbcphone.structures.DocFromBank;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.EnableServicePetition;
import com.valritix.mbcphone.structures.Errors;
import com.valritix.mbcphone.structures.ExchangeAccount;
import com.valritix.mbcphone.structures.ExchangeDealInfo;
import com.valritix.mbcphone.structures.ExchangeDealParams;
import com.valritix.mbcphone.structures.ExchangeDealType;
import com.valritix.mbcphone.structures.ExchangeRate;
import com.valritix.mbcphone.structures.FilingItem;
import com.valritix.mbcphone.structures.FilterStatement$Statement;
import com.valritix.mbcphone.structures.FreeDocumentFromBank;
import com.valritix.mbcphone.structures.FreeDocumentToBank;
import com.valritix.mbcphone.structures.Goods;
import com.valritix.mbcphone.structures.IncomeType;
import com.valritix.mbcphone.structures.InvestmentDeal;
import com.valritix.mbcphone.structures.InvestmentOffer;
import com.valritix.mbcphone.structures.InvestmentsFilterOptions;
import com.valritix.mbcphone.structures.InvoiceGoods;
import com.valritix.mbcphone.structures.InvoiceNds;
import com.valritix.mbcphone.structures.IssueAdditionalAccountPetition;
import com.valritix.mbcphone.structures.IssueCorpCardPetition;
import com.valritix.mbcphone.structures.IssueCreditPetition;
import com.valritix.mbcphone.structures.IssueDepositPetition;
import com.valritix.mbcphone.structures.IssueNsoPetition;
import com.valritix.mbcphone.structures.LegalForm;
import com.valritix.mbcphone.structures.MainScreenNotification;
import com.valritix.mbcphone.structures.MarketAccessControl;
import com.valritix.mbcphone.structures.MarketRegistration;
import com.valritix.mbcphone.structures.OneTimeService;

import java.util.ArrayList;

/**
 * Shared Parcelable creator; {@code kind} selects which structure is created.
 */
public final class ParcelableFactory implements Parcelable.Creator
{
    /**
     * Final, so an instance serves one type for its whole life. Values 0 to 28 each map to one
     * class; every other value, negative ones included, yields OneTimeService.
     */
    public final int kind;
    
    /**
     * No range check happens here; an unmapped kind only shows up as the OneTimeService fallback
     * in both methods.
     */
    public ParcelableFactory(final int kind) {
        super();
        this.kind = kind;
    }
    
    /**
     * Parcel fields carry no names or tags and are read positionally, so each branch must read in
     * exactly the order and with the same widths (int, byte, string, value, serializable) that the
     * writer used. One misplaced read shifts every later field. The returned object's class is set
     * by kind; for example kind 3 yields an Errors.
     */
    public final Object createFromParcel(final Parcel parcel) {
        final int kind = this.kind;
        // Starts false and becomes true only when the value just read equals 1. Only the branches
        // for kinds 27 and 7 use it, and each call takes just one branch.
        boolean flag = false;
        switch (kind) {
            // Reached for any kind other than 0 through 28, such as 29 or -1, matching the default
            // in newArray.
            default: {
                return new OneTimeService(parcel);
            }
            // Branches that are a single constructor call give the whole parcel to that class,
            // which then sets its own read order.
            case 28: {
                return new MarketRegistration(parcel);
            }
            case 27: {
                // Built with the no-argument constructor, so all four fields are filled here in
                // the order key, title, enabled, entries.
                Object marketAccessControl = new MarketAccessControl();
                ((MarketAccessControl)marketAccessControl).key = parcel.readString();
                ((MarketAccessControl)marketAccessControl).title = parcel.readString();
                // The enabled value is stored as a full int, and only exactly 1 counts as true; 0,
                // 2 or -1 all give false.
                if (parcel.readInt() == 1) {
                    flag = true;
                }
                ((MarketAccessControl)marketAccessControl).enabled = flag;
                ((MarketAccessControl)marketAccessControl).entries = new ArrayList();
                // readList appends into the list passed in, so the list must exist first. The User
                // class loader lets the parcel resolve the element classes it reads.
                parcel.readList(((MarketAccessControl)marketAccessControl).entries, MarketAccessControl.User.class.getClassLoader());
                return marketAccessControl;
            }
            case 26: {
                return new MainScreenNotification(parcel);
            }
            case 25: {
                // The LegalForm constructor reads from the parcel first; shortName and fullName
                // are then read from wherever that constructor left the read position.
                Object legalForm = new LegalForm(parcel);
                ((LegalForm)legalForm).shortName = parcel.readString();
                ((LegalForm)legalForm).fullName = parcel.readString();
                return legalForm;
            }
            case 24: {
                return new IssueNsoPetition(parcel);
            }
            case 23: {
                return new IssueDepositPetition(parcel);
            }
            case 22: {
                return new IssueCreditPetition(parcel);
            }
            case 21: {
                return new IssueCorpCardPetition(parcel);
            }
            case 20: {
                return new IssueAdditionalAccountPetition(parcel);
            }
            case 19: {
                return new InvoiceNds(parcel);
            }
            case 18: {
                return new InvoiceGoods(parcel);
            }
            case 17: {
                return new InvestmentsFilterOptions(parcel);
            }
            case 16: {
                return new InvestmentOffer(parcel);
            }
            case 15: {
                return new InvestmentDeal(parcel);
            }
            case 14: {
                // As with LegalForm, the constructor consumes its part of the parcel before code
                // and description are read.
                Object incomeType = new IncomeType(parcel);
                ((IncomeType)incomeType).code = parcel.readString();
                ((IncomeType)incomeType).description = parcel.readString();
                return incomeType;
            }
            case 13: {
                return new Goods(parcel);
            }
            case 12: {
                return new FreeDocumentToBank(parcel);
            }
            case 11: {
                return new FreeDocumentFromBank(parcel);
            }
            case 10: {
                return new FilterStatement$Statement(parcel);
            }
            case 9: {
                return new FilingItem(parcel);
            }
            case 8: {
                // Each readValue below takes a type tag and then the payload, so every one of
                // these fields must have been written as a value, not a bare string or double. The
                // branch makes thirteen reads in all: two strings, four Doubles, then seven
                // strings.
                int i = 0;
                // Fields are read below in a fixed sequence; the rates and their deltas use readValue
                // so a null written for any of them comes back as null.
                Object exchangeRate = new ExchangeRate(i);
                ((ExchangeRate)exchangeRate).baseCurrency = parcel.readString();
                ((ExchangeRate)exchangeRate).quoteCurrency = parcel.readString();
                ((ExchangeRate)exchangeRate).bidRate = ((Double)parcel.readValue(Double.class.getClassLoader()));
                ((ExchangeRate)exchangeRate).askRate = ((Double)parcel.readValue(Double.class.getClassLoader()));
                ((ExchangeRate)exchangeRate).bidRateDelta = ((Double)parcel.readValue(Double.class.getClassLoader()));
                ((ExchangeRate)exchangeRate).askRateDelta = ((Double)parcel.readValue(Double.class.getClassLoader()));
                ((ExchangeRate)exchangeRate).fromCurrency = (String) parcel.readValue(String.class.getClassLoader());
                ((ExchangeRate)exchangeRate).toCurrency = (String) parcel.readValue(String.class.getClassLoader());
                ((ExchangeRate)exchangeRate).rateDate = (String) parcel.readValue(String.class.getClassLoader());
                ((ExchangeRate)exchangeRate).rateSource = (String) parcel.readValue(String.class.getClassLoader());
                ((ExchangeRate)exchangeRate).rateKind = (String) parcel.readValue(String.class.getClassLoader());
                ((ExchangeRate)exchangeRate).rateComment = (String) parcel.readValue(String.class.getClassLoader());
                ((ExchangeRate)exchangeRate).rateStatus = (String) parcel.readValue(String.class.getClassLoader());
                return exchangeRate;
            }
            case 7: {
                // Booleans here are one byte each, 1 meaning true; for example bytes 1,0,1,0,0
                // give areAllCurPairsAllowed and isExternalPaymentAllowed true, the rest false.
                Object exchangeDealType = new ExchangeDealType(parcel);
                ((ExchangeDealType)exchangeDealType).customerId = parcel.readInt();
                ((ExchangeDealType)exchangeDealType).areAllCurPairsAllowed = (parcel.readByte() == 1);
                ((ExchangeDealType)exchangeDealType).areTwoAmountsAllowed = (parcel.readByte() == 1);
                ((ExchangeDealType)exchangeDealType).isExternalPaymentAllowed = (parcel.readByte() == 1);
                ((ExchangeDealType)exchangeDealType).checkCurPair = (parcel.readByte() == 1);
                ((ExchangeDealType)exchangeDealType).checkCurPairCrqts = (parcel.readByte() == 1);
                ((ExchangeDealType)exchangeDealType).comment = parcel.readString();
                ((ExchangeDealType)exchangeDealType).name = parcel.readString();
                ((ExchangeDealType)exchangeDealType).notEnoughMoneyText = parcel.readString();
                ((ExchangeDealType)exchangeDealType).notEnoughMoneyCode = parcel.readString();
                ((ExchangeDealType)exchangeDealType).praimNotExistText = parcel.readString();
                ((ExchangeDealType)exchangeDealType).praimNotExistCode = parcel.readString();
                ((ExchangeDealType)exchangeDealType).rateNotExistText = parcel.readString();
                ((ExchangeDealType)exchangeDealType).rateNotExistCode = parcel.readString();
                ((ExchangeDealType)exchangeDealType).rateTypeName = parcel.readString();
                ((ExchangeDealType)exchangeDealType).rateTypeCode = parcel.readString();
                ((ExchangeDealType)exchangeDealType).roundTypeName = parcel.readString();
                ((ExchangeDealType)exchangeDealType).roundTypeCode = parcel.readString();
                ((ExchangeDealType)exchangeDealType).isCommentRequired = (parcel.readByte() == 1);
                // isExecutorRequired goes through the shared flag rather than an inline
                // comparison, with the same outcome: true only for byte 1.
                if (parcel.readByte() == 1) {
                    flag = true;
                }
                ((ExchangeDealType)exchangeDealType).isExecutorRequired = flag;
                ((ExchangeDealType)exchangeDealType).timeNotExistText = parcel.readString();
                ((ExchangeDealType)exchangeDealType).timeNotExistCode = parcel.readString();
                ((ExchangeDealType)exchangeDealType).rateType = ((ExchangeRateType)parcel.readSerializable());
                // rateType comes last through readSerializable, so it must be the final value
                // written for this type; a null written there reads back as null.
                return exchangeDealType;
            }
            case 6: {
                // Made with the no-argument constructor, so all eleven fields come from the parcel
                // here: five strings, two Doubles via readValue, two more strings, then two
                // Serializable values.
                Object exchangeDealParams = new ExchangeDealParams();
                ((ExchangeDealParams)exchangeDealParams).dealId = parcel.readString();
                ((ExchangeDealParams)exchangeDealParams).dealType = parcel.readString();
                ((ExchangeDealParams)exchangeDealParams).currencySell = parcel.readString();
                ((ExchangeDealParams)exchangeDealParams).currencyBuy = parcel.readString();
                ((ExchangeDealParams)exchangeDealParams).rateType = parcel.readString();
                ((ExchangeDealParams)exchangeDealParams).rateValue = ((Double)parcel.readValue(Double.class.getClassLoader()));
                ((ExchangeDealParams)exchangeDealParams).amount = ((Double)parcel.readValue(Double.class.getClassLoader()));
                ((ExchangeDealParams)exchangeDealParams).contractNumber = parcel.readString();
                ((ExchangeDealParams)exchangeDealParams).contractDate = parcel.readString();
                ((ExchangeDealParams)exchangeDealParams).accountType = ((TransferDirection)parcel.readSerializable());
                ((ExchangeDealParams)exchangeDealParams).status = ((PayerType)parcel.readSerializable());
                return exchangeDealParams;
            }
            case 5: {
                // createTypedArrayList reads a length and then that many ExchangeRate entries
                // through ExchangeRate.CREATOR; a written length of -1 yields null instead of an
                // empty list. The later rate and params reads use readValue with their class
                // loaders, so each nested object can also come back null.
                Object exchangeDealInfo = new ExchangeDealInfo();
                ((ExchangeDealInfo)exchangeDealInfo).items = parcel.createTypedArrayList(ExchangeRate.CREATOR);
                ((ExchangeDealInfo)exchangeDealInfo).rate = ((ExchangeRate)parcel.readValue(ExchangeRate.class.getClassLoader()));
                ((ExchangeDealInfo)exchangeDealInfo).dealId = parcel.readString();
                ((ExchangeDealInfo)exchangeDealInfo).status = parcel.readString();
                ((ExchangeDealInfo)exchangeDealInfo).amount = ((Double)parcel.readValue(Double.class.getClassLoader()));
                ((ExchangeDealInfo)exchangeDealInfo).equivalent = ((Double)parcel.readValue(Double.class.getClassLoader()));
                ((ExchangeDealInfo)exchangeDealInfo).params = ((ExchangeDealParams)parcel.readValue(ExchangeDealParams.class.getClassLoader()));
                ((ExchangeDealInfo)exchangeDealInfo).note = parcel.readString();
                return exchangeDealInfo;
            }
            case 4: {
                // The ExchangeAccount constructor consumes its share first. availableRest can come
                // back null through readValue, and accountType comes back through
                // readSerializable.
                Object exchangeAccount = new ExchangeAccount(parcel);
                ((ExchangeAccount)exchangeAccount).accountNumber = parcel.readString();
                ((ExchangeAccount)exchangeAccount).currCodeIso = parcel.readString();
                ((ExchangeAccount)exchangeAccount).currCode = parcel.readString();
                ((ExchangeAccount)exchangeAccount).dealTypeId = parcel.readString();
                ((ExchangeAccount)exchangeAccount).availableRest = ((Double)parcel.readValue(Double.class.getClassLoader()));
                ((ExchangeAccount)exchangeAccount).accountType = ((PaymentType)parcel.readSerializable());
                ((ExchangeAccount)exchangeAccount).branchBankRecordId = parcel.readString();
                ((ExchangeAccount)exchangeAccount).bic = parcel.readString();
                return exchangeAccount;
            }
            case 3: {
                // Rebuilt with three positional reads: errorClass and number as ints, then message
                // as a string.
                Object errors = new Errors();
                ((Errors)errors).errorClass = parcel.readInt();
                ((Errors)errors).number = parcel.readInt();
                ((Errors)errors).message = parcel.readString();
                return errors;
            }
            case 2: {
                return new EnableServicePetition(parcel);
            }
            case 1: {
                return new DocumentAttachment(parcel);
            }
            // The cases run from high to low here; the order has no effect on which branch runs,
            // since each kind matches one case.
            case 0: {
                return new DocFromBank(parcel);
            }
        }
    }
    
    /**
     * Returns an array of n null slots whose element type matches the class createFromParcel
     * builds for the same kind; Parcel uses it when rebuilding typed arrays. For example kind 8
     * with n = 3 gives an ExchangeRate[3] of nulls, and a negative n throws
     * NegativeArraySizeException.
     */
    public final Object[] newArray(final int n) {
        switch (this.kind) {
            // Covers every kind outside 0 to 28, keeping arrays in step with the OneTimeService
            // objects createFromParcel makes for such kinds.
            default: {
                return new OneTimeService[n];
            }
            case 28: {
                return new MarketRegistration[n];
            }
            case 27: {
                return new MarketAccessControl[n];
            }
            case 26: {
                return new MainScreenNotification[n];
            }
            case 25: {
                return new LegalForm[n];
            }
            case 24: {
                return new IssueNsoPetition[n];
            }
            case 23: {
                return new IssueDepositPetition[n];
            }
            case 22: {
                return new IssueCreditPetition[n];
            }
            case 21: {
                return new IssueCorpCardPetition[n];
            }
            case 20: {
                return new IssueAdditionalAccountPetition[n];
            }
            case 19: {
                return new InvoiceNds[n];
            }
            case 18: {
                return new InvoiceGoods[n];
            }
            case 17: {
                return new InvestmentsFilterOptions[n];
            }
            case 16: {
                return new InvestmentOffer[n];
            }
            case 15: {
                return new InvestmentDeal[n];
            }
            case 14: {
                return new IncomeType[n];
            }
            case 13: {
                return new Goods[n];
            }
            case 12: {
                return new FreeDocumentToBank[n];
            }
            case 11: {
                return new FreeDocumentFromBank[n];
            }
            case 10: {
                return new FilterStatement$Statement[n];
            }
            case 9: {
                return new FilingItem[n];
            }
            case 8: {
                return new ExchangeRate[n];
            }
            case 7: {
                return new ExchangeDealType[n];
            }
            case 6: {
                return new ExchangeDealParams[n];
            }
            case 5: {
                return new ExchangeDealInfo[n];
            }
            case 4: {
                return new ExchangeAccount[n];
            }
            case 3: {
                return new Errors[n];
            }
            case 2: {
                return new EnableServicePetition[n];
            }
            case 1: {
                return new DocumentAttachment[n];
            }
            case 0: {
                // A kind added to one switch must be added to the other under the same number, or
                // the objects and arrays made for it will differ in type.
                return new DocFromBank[n];
            }
        }
    }
}
