package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.ColumnAffinity;

/**
 * Parcelable creator shared by the structure types from AcquiringCashier to ContractSign; kind
 * (9 to 29) selects the type, as app.model.StructureCreator does for the types after them.
 * Where a type's Parcel constructor reads only its superclass part, the fields its writeToParcel
 * adds are read here, in the same order.
 */
public final class StructureParcelCreator<T> implements Parcelable.Creator<T> {
    public final int kind;

    public StructureParcelCreator(int kind) {
        this.kind = kind;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T createFromParcel(Parcel source) {
        switch (kind) {
            case 9:
                return (T) new AcquiringCashier(source);
            case 10:
                return (T) new ActOfAcceptance(source);
            case 11: {
                AdditionalAccountsCurrency object = new AdditionalAccountsCurrency(source);
                object.swiftCode = source.readString();
                object.content = source.readString();
                object.agreementTerms = source.readString();
                object.agreementType = source.readString();
                object.currencyIsoCode = source.readString();
                object.currencyName = source.readString();
                object.isAttachmentsAllowed = source.readByte() == 1;
                object.isCommentAllowed = source.readByte() == 1;
                return (T) object;
            }
            case 12: {
                AdditionalAccountsType object = new AdditionalAccountsType(source);
                object.accountType = source.readString();
                object.currencyIsoCode = source.readString();
                return (T) object;
            }
            case 13:
                return (T) new Address(source);
            case 14: {
                AdvancedService object = new AdvancedService();
                object.serviceId = source.readInt();
                object.serviceName = source.readString();
                object.serviceDescription = source.readString();
                object.iconUrl = source.readString();
                object.serviceUrl = source.readString();
                object.sortOrder = source.readInt();
                object.category = source.readString();
                object.status = source.readString();
                object.contactInfo = source.readString();
                object.termsText = source.readString();
                return (T) object;
            }
            case 15: {
                Banner object = new Banner();
                object.title = source.readString();
                object.subtitle = source.readString();
                object.imageUrl = source.readString();
                object.linkUrl = source.readString();
                object.description = source.readString();
                object.sortOrder = source.readInt();
                object.displayType = source.readInt();
                return (T) object;
            }
            case 16:
                return (T) new BaseAbstractField(source);
            case 17:
                return (T) new BaseDictionaryData(source);
            case 18:
                return (T) new BaseDocument(source);
            case 19: {
                BaseMetaField object = new BaseMetaField(source);
                object.caption = source.readString();
                object.fieldGroup = source.readString();
                object.fieldCategory = (ColumnAffinity) source.readSerializable();
                object.displayName = source.readString();
                return (T) object;
            }
            case 20:
                return (T) new BasePayDocument(source);
            case 21:
                return (T) new BaseStructure(source);
            case 22:
                return (T) new Bill(source);
            case 23:
                return (T) new BlockCorpCardPetition(source);
            case 24: {
                BoxedProductCardCell object = new BoxedProductCardCell(source);
                object.cellId = source.readString();
                object.cellInnerId = source.readString();
                object.cellName = source.readString();
                object.cellNumber = source.readInt();
                object.productInnerId = source.readString();
                object.productName = source.readString();
                object.allowedProducts = source.readArrayList(BoxedProductCardCell.class.getClassLoader());
                return (T) object;
            }
            case 25:
                return (T) new CancellationRequest(source);
            case 26:
                return (T) new ChangeLimitCorpCardPetition(source);
            case 27: {
                CloseReason object = new CloseReason();
                object.code = source.readInt();
                object.name = source.readString();
                object.priority = source.readInt();
                return (T) object;
            }
            case 28: {
                ContractBindingInfo object = new ContractBindingInfo(source);
                object.customerBankRecordId = source.readString();
                object.branchBankRecordId = source.readString();
                object.contractDate = (Long) source.readValue(Long.class.getClassLoader());
                object.contractNumber = source.readString();
                object.tariffId = source.readString();
                object.tariffEnabled = source.readByte() == 1;
                return (T) object;
            }
            default: {
                ContractSign object = new ContractSign(source);
                object.type = source.readString();
                object.docs = source.readString();
                return (T) object;
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public T[] newArray(int size) {
        switch (kind) {
            case 9:
                return (T[]) new AcquiringCashier[size];
            case 10:
                return (T[]) new ActOfAcceptance[size];
            case 11:
                return (T[]) new AdditionalAccountsCurrency[size];
            case 12:
                return (T[]) new AdditionalAccountsType[size];
            case 13:
                return (T[]) new Address[size];
            case 14:
                return (T[]) new AdvancedService[size];
            case 15:
                return (T[]) new Banner[size];
            case 16:
                return (T[]) new BaseAbstractField[size];
            case 17:
                return (T[]) new BaseDictionaryData[size];
            case 18:
                return (T[]) new BaseDocument[size];
            case 19:
                return (T[]) new BaseMetaField[size];
            case 20:
                return (T[]) new BasePayDocument[size];
            case 21:
                return (T[]) new BaseStructure[size];
            case 22:
                return (T[]) new Bill[size];
            case 23:
                return (T[]) new BlockCorpCardPetition[size];
            case 24:
                return (T[]) new BoxedProductCardCell[size];
            case 25:
                return (T[]) new CancellationRequest[size];
            case 26:
                return (T[]) new ChangeLimitCorpCardPetition[size];
            case 27:
                return (T[]) new CloseReason[size];
            case 28:
                return (T[]) new ContractBindingInfo[size];
            default:
                return (T[]) new ContractSign[size];
        }
    }
}
