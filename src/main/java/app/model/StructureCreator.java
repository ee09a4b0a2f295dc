/*
 * Rebuilds model objects from an Android Parcel for many structure types, picking the type by an
 * integer kind set once in the constructor. createFromParcel and newArray switch on the same kind
 * and give the same class for each value, so elements and arrays stay in step. For most kinds the
 * type's own constructor consumes the first part of the parcel and the branch here reads the rest.
 * For kinds 21, 23 and 25 the object is built without the parcel and every field is read here. The
 * only state is the final kind, so one instance gives the same result type on every call.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valritix.mbcphone.structures.Contractor;
import com.valritix.mbcphone.structures.ContractorsGroup;
import com.valritix.mbcphone.structures.ContractorsGroupRequisites;
import com.valritix.mbcphone.structures.ControlQuestions;
import com.valritix.mbcphone.structures.Conversation;
import com.valritix.mbcphone.structures.CorpCard;
import com.valritix.mbcphone.structures.CorpCardDeliveryType;
import com.valritix.mbcphone.structures.CorpCardLimit;
import com.valritix.mbcphone.structures.CorpCardLimitType;
import com.valritix.mbcphone.structures.CorpCardOperation;
import com.valritix.mbcphone.structures.CorpCardServiceReason;
import com.valritix.mbcphone.structures.CorpCardUsingAbroadType;
import com.valritix.mbcphone.structures.CorrAccount;
import com.valritix.mbcphone.structures.Country;
import com.valritix.mbcphone.structures.CreateQRCodeB2BPetition;
import com.valritix.mbcphone.structures.CreateQRCodePetition;
import com.valritix.mbcphone.structures.CreditContract;
import com.valritix.mbcphone.structures.CreditDocs;
import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.structures.CreditPetitionChangeRequest;
import com.valritix.mbcphone.structures.CreditTerms;
import com.valritix.mbcphone.structures.CryptoKeyInfo;
import com.valritix.mbcphone.structures.CurConversion;
import com.valritix.mbcphone.structures.CurDeal;
import com.valritix.mbcphone.structures.CurTransfer;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.CustomField;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.CustomerAddress;
import com.valritix.mbcphone.structures.DeliveryType;

import java.util.ArrayList;

/**
 * One Parcelable creator covering many structure types; kind selects the type. Values 0 to 28 map
 * to specific classes, and any other value creates a DeliveryType.
 */
public final class StructureCreator<T> implements Parcelable.Creator<T> {
    /**
     * Read by both switches on every call and never reassigned, so an instance always yields one
     * type: kind 13 yields Country objects and Country arrays, while 42 or -1 yields DeliveryType.
     */
    public final int kind;

    /**
     * The parcel arrives positioned at the start of one object's data, and on return its position
     * must sit exactly at the end of that object, or the next value read from the same parcel
     * starts in the wrong place. The cast to T is unchecked because of erasure, so a caller that
     * declares the wrong T fails only later, where the result is used as T.
     */
    @SuppressWarnings("unchecked")
    @Override
    public T createFromParcel(Parcel source) {
        // Each branch must read the fields in exactly the order and with the exact types that the
        // matching writeToParcel wrote them; any mismatch shifts every later read.
        switch (kind) {
            // Contractor has the longest tail: seventeen strings, two flag bytes, then two more
            // strings, twenty-one values after the constructor's part.
            case 0: {
                // The constructor consumes the shared leading fields from the parcel; the extra
                // fields after it are read in writeToParcel's order: strings, two flags, strings.
                Contractor object = new Contractor(source);
                // All seventeen values here are plain strings, so moving a line puts a value in
                // the wrong field without any error being raised.
                object.contractorId = source.readString();
                object.account = source.readString();
                object.address = source.readString();
                object.bic = source.readString();
                object.bankName = source.readString();
                object.bankPlace = source.readString();
                object.bankPlaceType = source.readString();
                object.bankType = source.readString();
                object.corrAccount = source.readString();
                object.fiscalReasonCode = source.readString();
                object.ground = source.readString();
                object.inn = source.readString();
                object.nameShort = source.readString();
                object.remark = source.readString();
                object.legalAddress = source.readString();
                object.email = source.readString();
                object.phone = source.readString();
                // Boolean values are stored as one byte each, and only the value 1 reads as true.
                object.isBudget = source.readByte() == 1;
                object.isConfirmed = source.readByte() == 1;
                // The two traffic-light strings come after the flag bytes and are the last values
                // for this kind, as they are for kind 2.
                object.trafficLightColorCode = source.readString();
                object.trafficLightShortReportText = source.readString();
                return (T) object;
            }
            case 1: {
                // Each of these branches reads all its fields inside the type's own constructor.
                ContractorsGroup object = new ContractorsGroup(source);
                return (T) object;
            }
            // Eight strings follow the constructor, ending with the same two traffic-light strings
            // as kind 0, but nameShort, legalAddress and inn come in a different order than in
            // Contractor.
            case 2: {
                ContractorsGroupRequisites object = new ContractorsGroupRequisites(source);
                object.nameShort = source.readString();
                object.legalAddress = source.readString();
                object.inn = source.readString();
                object.kpp = source.readString();
                object.ground = source.readString();
                object.remark = source.readString();
                object.trafficLightColorCode = source.readString();
                object.trafficLightShortReportText = source.readString();
                return (T) object;
            }
            case 3: {
                // Only one value follows the constructor's part: the question text.
                ControlQuestions object = new ControlQuestions(source);
                object.question = source.readString();
                return (T) object;
            }
            case 4: {
                // All twelve message fields, including messageDate and messageCanReply, are read
                // as strings and kept in text form on the object.
                Conversation object = new Conversation(source);
                object.customerId = source.readString();
                object.messageTitle = source.readString();
                object.messageAttachments = source.readString();
                object.messageType = source.readString();
                object.messageText = source.readString();
                object.messageDate = source.readString();
                object.messageStatus = source.readString();
                object.messageCanReply = source.readString();
                object.messageConversationType = source.readString();
                object.messageBranchBankRecordId = source.readString();
                object.messageConversationId = source.readString();
                object.messageSignForMessageType = source.readString();
                return (T) object;
            }
            case 5: {
                // Like kind 1, CorpCard depends entirely on its constructor; any extra value read
                // here would need a matching value written after the constructor's part.
                CorpCard object = new CorpCard(source);
                return (T) object;
            }
            case 6: {
                // The name string comes before the single flag byte.
                CorpCardDeliveryType object = new CorpCardDeliveryType(source);
                object.name = source.readString();
                object.isAddressRequired = source.readByte() == 1;
                return (T) object;
            }
            case 7: {
                // Kind 7 reads nothing beyond what its constructor reads.
                CorpCardLimit object = new CorpCardLimit(source);
                return (T) object;
            }
            case 8: {
                // Three strings in the order name, description, typeId.
                CorpCardLimitType object = new CorpCardLimitType(source);
                object.name = source.readString();
                object.description = source.readString();
                object.typeId = source.readString();
                return (T) object;
            }
            case 9: {
                CorpCardOperation object = new CorpCardOperation(source);
                return (T) object;
            }
            case 10: {
                // After the name come two flag bytes: the first sets isOtherReason and the second
                // sets isChangeHolderNameReason, so swapping these lines swaps their meanings.
                CorpCardServiceReason object = new CorpCardServiceReason(source);
                object.name = source.readString();
                object.isOtherReason = source.readByte() == 1;
                object.isChangeHolderNameReason = source.readByte() == 1;
                return (T) object;
            }
            case 11: {
                // The name string is followed by one flag byte.
                CorpCardUsingAbroadType object = new CorpCardUsingAbroadType(source);
                object.name = source.readString();
                object.isSelectively = source.readByte() == 1;
                return (T) object;
            }
            case 12: {
                // Two strings are followed by a four-byte int; reading that int as a string would
                // consume different bytes and throw off every later read.
                CorrAccount object = new CorrAccount(source);
                object.bic = source.readString();
                object.accountNumber = source.readString();
                // isDefault is read as an int, not a string.
                object.isDefault = source.readInt();
                return (T) object;
            }
            case 13: {
                // The name comes first, then the three ISO 3166 codes, all as strings, so a
                // numeric code such as 040 keeps its leading zero.
                Country object = new Country(source);
                object.name = source.readString();
                object.isoAlpha2Code = source.readString();
                object.isoAlpha3Code = source.readString();
                object.isoNumericCode = source.readString();
                return (T) object;
            }
            case 14: {
                // Kinds 14 to 20 build the object from the parcel in the constructor and read
                // nothing more here.
                CreateQRCodeB2BPetition object = new CreateQRCodeB2BPetition(source);
                return (T) object;
            }
            case 15: {
                CreateQRCodePetition object = new CreateQRCodePetition(source);
                return (T) object;
            }
            case 16: {
                CreditContract object = new CreditContract(source);
                return (T) object;
            }
            case 17: {
                CreditDocs object = new CreditDocs(source);
                return (T) object;
            }
            case 18: {
                CreditOffer object = new CreditOffer(source);
                return (T) object;
            }
            case 19: {
                CreditPetitionChangeRequest object = new CreditPetitionChangeRequest(source);
                return (T) object;
            }
            case 20: {
                CreditTerms object = new CreditTerms(source);
                return (T) object;
            }
            case 21: {
                // CryptoKeyInfo does not read from the parcel in its constructor; every field is
                // read here, with algorithm read as a Serializable.
                CryptoKeyInfo object = new CryptoKeyInfo(0);
                object.name = source.readString();
                // readSerializable returns null when null was written, and the cast then leaves
                // algorithm null.
                object.algorithm = (ConfirmationMethod) source.readSerializable();
                // keySize and version are ints and primary is one flag byte, in the order string,
                // Serializable, int, string, string, int, byte.
                object.keySize = source.readInt();
                object.value = source.readString();
                object.owner = source.readString();
                object.version = source.readInt();
                object.primary = source.readByte() == 1;
                return (T) object;
            }
            case 22: {
                CurConversion object = new CurConversion(source);
                return (T) object;
            }
            case 23: {
                // CurDeal is built with no arguments and every field is read here, including its
                // three typed lists.
                CurDeal object = new CurDeal();
                // Two strings come first, then the two dates as longs around nothing else, then
                // the currency fields.
                object.dealId = source.readString();
                object.dealType = source.readString();
                // readLong gives a primitive long that is boxed into startDate, which is what lets
                // the check below replace it with null; a stored 0 stays 0.
                object.startDate = source.readLong();
                // -1 is the marker for a missing time, so both dates become null when it is read.
                if (object.startDate == -1) {
                    object.startDate = null;
                }
                // endDate follows the same rule: a written -1 becomes null, and any other value,
                // such as 5, is kept.
                object.endDate = source.readLong();
                if (object.endDate == -1) {
                    object.endDate = null;
                }
                object.currencyFirst = source.readString();
                object.currencySecond = source.readString();
                // rate is read as an eight-byte double between the second currency string and the
                // comment.
                object.rate = source.readDouble();
                object.comment = source.readString();
                // isExecuted is stored as a string and is true only when it is exactly "1".
                object.isExecuted = "1".equals(source.readString());
                // Each list is created just before readTypedList fills it, using the nested type's
                // CREATOR.
                object.operations = new ArrayList();
                // Each readTypedList reads an entry count and then that many entries, building the
                // non-null ones with the nested CREATOR; the lists must be read in the order
                // operations, attachments, groundDocs.
                source.readTypedList(object.operations, CurDeal.Operation.CREATOR);
                object.attachments = new ArrayList();
                source.readTypedList(object.attachments, CurDeal.Attachment.CREATOR);
                object.groundDocs = new ArrayList();
                source.readTypedList(object.groundDocs, CurDeal.GroundDoc.CREATOR);
                return (T) object;
            }
            case 24: {
                CurTransfer object = new CurTransfer(source);
                return (T) object;
            }
            case 25: {
                // As with kind 21, the constructor gets 0 instead of the parcel, so isoCode,
                // numericCode and name are all read here.
                Currency object = new Currency(0);
                object.isoCode = source.readString();
                object.numericCode = source.readString();
                object.name = source.readString();
                return (T) object;
            }
            case 26: {
                // Kind 26 reads nothing beyond what its constructor reads.
                CustomField object = new CustomField(source);
                return (T) object;
            }
            case 27: {
                // Fourteen strings follow the constructor's part; inn and kpp come right after the
                // four name fields, and sbpId is read last.
                Customer object = new Customer(source);
                object.propertyType = source.readString();
                object.fullName = source.readString();
                object.shortName = source.readString();
                object.shortNameInt = source.readString();
                object.inn = source.readString();
                object.kpp = source.readString();
                object.bankRecordId = source.readString();
                object.ogrn = source.readString();
                object.country = source.readString();
                object.stateProvince = source.readString();
                object.locality = source.readString();
                object.code = source.readString();
                object.okpo = source.readString();
                object.sbpId = source.readString();
                return (T) object;
            }
            case 28: {
                // Three strings in the order addressType, addressKey, addressValue.
                CustomerAddress object = new CustomerAddress(source);
                object.addressType = source.readString();
                object.addressKey = source.readString();
                object.addressValue = source.readString();
                return (T) object;
            }
            // Any kind outside 0 to 28 reaches this branch.
            default: {
                // A kind of 29, 500 or -1 lands here and is read as the constructor's part
                // followed by one name string.
                DeliveryType object = new DeliveryType(source);
                object.name = source.readString();
                return (T) object;
            }
        }
    }

    /**
     * Returns an array of the requested size whose slots are all null, to be filled with objects
     * from createFromParcel; a negative size makes the array creation throw
     * NegativeArraySizeException.
     */
    @SuppressWarnings("unchecked")
    @Override
    public T[] newArray(int size) {
        // The kind mapping here must match createFromParcel so arrays and elements have the same
        // type.
        switch (kind) {
            // Each kind uses the same class here as in createFromParcel, and the arrays have that
            // concrete class, so storing an object of another kind in one throws
            // ArrayStoreException.
            case 0: {
                Contractor[] array = new Contractor[size];
                return (T[]) array;
            }
            case 1: {
                ContractorsGroup[] array = new ContractorsGroup[size];
                return (T[]) array;
            }
            case 2: {
                ContractorsGroupRequisites[] array = new ContractorsGroupRequisites[size];
                return (T[]) array;
            }
            case 3: {
                ControlQuestions[] array = new ControlQuestions[size];
                return (T[]) array;
            }
            case 4: {
                Conversation[] array = new Conversation[size];
                return (T[]) array;
            }
            case 5: {
                CorpCard[] array = new CorpCard[size];
                return (T[]) array;
            }
            case 6: {
                CorpCardDeliveryType[] array = new CorpCardDeliveryType[size];
                return (T[]) array;
            }
            case 7: {
                CorpCardLimit[] array = new CorpCardLimit[size];
                return (T[]) array;
            }
            case 8: {
                CorpCardLimitType[] array = new CorpCardLimitType[size];
                return (T[]) array;
            }
            case 9: {
                CorpCardOperation[] array = new CorpCardOperation[size];
                return (T[]) array;
            }
            case 10: {
                CorpCardServiceReason[] array = new CorpCardServiceReason[size];
                return (T[]) array;
            }
            case 11: {
                CorpCardUsingAbroadType[] array = new CorpCardUsingAbroadType[size];
                return (T[]) array;
            }
            case 12: {
                CorrAccount[] array = new CorrAccount[size];
                return (T[]) array;
            }
            case 13: {
                Country[] array = new Country[size];
                return (T[]) array;
            }
            case 14: {
                CreateQRCodeB2BPetition[] array = new CreateQRCodeB2BPetition[size];
                return (T[]) array;
            }
            case 15: {
                CreateQRCodePetition[] array = new CreateQRCodePetition[size];
                return (T[]) array;
            }
            case 16: {
                CreditContract[] array = new CreditContract[size];
                return (T[]) array;
            }
            case 17: {
                CreditDocs[] array = new CreditDocs[size];
                return (T[]) array;
            }
            case 18: {
                CreditOffer[] array = new CreditOffer[size];
                return (T[]) array;
            }
            case 19: {
                CreditPetitionChangeRequest[] array = new CreditPetitionChangeRequest[size];
                return (T[]) array;
            }
            case 20: {
                CreditTerms[] array = new CreditTerms[size];
                return (T[]) array;
            }
            case 21: {
                // Kinds 21, 23 and 25 still get arrays of their concrete class, even though their
                // objects are built without the parcel in the constructor.
                CryptoKeyInfo[] array = new CryptoKeyInfo[size];
                return (T[]) array;
            }
            case 22: {
                CurConversion[] array = new CurConversion[size];
                return (T[]) array;
            }
            case 23: {
                CurDeal[] array = new CurDeal[size];
                return (T[]) array;
            }
            case 24: {
                CurTransfer[] array = new CurTransfer[size];
                return (T[]) array;
            }
            case 25: {
                Currency[] array = new Currency[size];
                return (T[]) array;
            }
            case 26: {
                CustomField[] array = new CustomField[size];
                return (T[]) array;
            }
            case 27: {
                Customer[] array = new Customer[size];
                return (T[]) array;
            }
            case 28: {
                CustomerAddress[] array = new CustomerAddress[size];
                return (T[]) array;
            }
            default: {
                // Matches the default in createFromParcel, so any kind outside 0 to 28 gets a
                // DeliveryType array.
                DeliveryType[] array = new DeliveryType[size];
                return (T[]) array;
            }
        }
    }

    /**
     * The kind value passed in fixes which structure type this creator handles.
     */
    public StructureCreator(int kind) {
        // The value is not checked, so creators with kind 5 and kind 500 are both built, and the
        // second one handles DeliveryType.
        this.kind = kind;
    }
}
