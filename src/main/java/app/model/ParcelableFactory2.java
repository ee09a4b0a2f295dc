/*
 * Rebuilds one of 29 model structures, or a Tooltip for any other kind, from an Android Parcel,
 * and makes typed arrays of them, through one creator class whose kind field picks the structure.
 * A parcel holds no field names or type tag for the structure, so each case reads its values in a
 * fixed sequence that must match, value for value, the order in which the writer put them in. Some
 * cases hand the parcel to the structure's own constructor, some build an empty object and read
 * every field here, and some do both. Nested lists are read through other creators, so one call
 * can read a whole tree of objects. createFromParcel and newArray use the same kind-to-type table,
 * and the two must be changed together.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valritix.mbcphone.structures.CustomField;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.OneTimeServiceType;
import com.valritix.mbcphone.structures.OrgProceeds;
import com.valritix.mbcphone.structures.PaymentOrder;
import com.valritix.mbcphone.structures.PaymentPeriodicity;
import com.valritix.mbcphone.structures.ReferenceParams;
import com.valritix.mbcphone.structures.ReferencePetition;
import com.valritix.mbcphone.structures.ReissueCorpCardPetition;
import com.valritix.mbcphone.structures.ReissuePCKeyPetition;
import com.valritix.mbcphone.structures.RestrictionItem;
import com.valritix.mbcphone.structures.SalaryAccount;
import com.valritix.mbcphone.structures.SalePoint;
import com.valritix.mbcphone.structures.SbpB2BPayment;
import com.valritix.mbcphone.structures.SbpBackPayment;
import com.valritix.mbcphone.structures.SbpMemberBank;
import com.valritix.mbcphone.structures.SbpOperation;
import com.valritix.mbcphone.structures.SbpPayment;
import com.valritix.mbcphone.structures.ServiceDocsBlock;
import com.valritix.mbcphone.structures.ServiceParams;
import com.valritix.mbcphone.structures.SimpleDictItem;
import com.valritix.mbcphone.structures.SpinnerParam;
import com.valritix.mbcphone.structures.StatementDistribution;
import com.valritix.mbcphone.structures.StatementDoc;
import com.valritix.mbcphone.structures.StatementParams;
import com.valritix.mbcphone.structures.Story;
import com.valritix.mbcphone.structures.StorySlide;
import com.valritix.mbcphone.structures.Tariff;
import com.valritix.mbcphone.structures.TariffConnectionDocument;
import com.valritix.mbcphone.structures.TariffGroup;
import com.valritix.mbcphone.structures.Template;
import com.valritix.mbcphone.structures.Tooltip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// Shared Parcelable creator; kind selects which structure is read from the parcel.
public final class ParcelableFactory2 implements Parcelable.Creator {

    /**
     * Kinds 0 to 28 map to the cases below; any other value is read as a Tooltip.
     */
    public final int kind;

    /**
     * The kind is stored once and never changed, so an instance always builds the same structure,
     * and nothing in the parcel checks that it matches what was written.
     */
    public ParcelableFactory2(int kind) {
        this.kind = kind;
    }

    /**
     * A read that is out of step with the writer shifts every later read, so later fields get
     * wrong values, or a cast of a readValue result fails with ClassCastException.
     */
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Every case returns, so no case falls through into the next.
        switch (this.kind) {
            case 0:
                // Built with the no-argument constructor, so this case alone sets every field the
                // parcel carries.
                OneTimeServiceType serviceType = new OneTimeServiceType();
                // The four strings come in the order code, name, description, group; readString
                // gives null where the writer wrote a null string.
                serviceType.code = parcel.readString();
                serviceType.name = parcel.readString();
                serviceType.description = parcel.readString();
                serviceType.group = parcel.readString();
                // Booleans are stored as bytes, and only 1 counts as true.
                serviceType.enabled = parcel.readByte() == 1;
                // Same byte rule as the line above: a byte of 2 would give false here, not true.
                serviceType.required = parcel.readByte() == 1;
                // readValue is used for fields that may be null, because the value carries its own
                // type tag.
                serviceType.sortOrder = (Integer) parcel.readValue((Integer.class).getClassLoader());
                // The visible flag comes after the nullable sort order, so the writer must put it
                // in that position.
                serviceType.visible = parcel.readByte() == 1;
                // createStringArrayList gives null, not an empty list, when the writer wrote a
                // null list.
                serviceType.tags = parcel.createStringArrayList();

                // If a field name appears twice, the later one replaces the earlier one in the
                // map.
                List<CustomField> parcelableItems = parcel.createTypedArrayList(CustomField.CREATOR);
                // A null list gives an empty map, not a null one.
                HashMap hashMap = new HashMap(parcelableItems != null ? parcelableItems.size() : 0);

                // Without this check a null list would throw NullPointerException in the loop; the
                // map made above stays empty.
                if (parcelableItems != null) {
                    for (CustomField customField: parcelableItems) {
                        // HashMap accepts a null key, so a field with a null name is stored under
                        // null rather than failing.
                        hashMap.put(customField.name, customField);
                    }
                }

                // Only the map is kept; the list the fields were read into is not stored on the
                // object.
                serviceType.itemsByKey = hashMap;
                // The blocks are read after the custom fields, so the writer must put them last; a
                // null list gives null items.
                serviceType.items = parcel.createTypedArrayList(ServiceDocsBlock.CREATOR);
                return serviceType;
            case 1:
                // The whole structure is read by its own constructor, so its field order lives
                // with that class.
                return new OrgProceeds(parcel);
            case 2:
                // The constructor reads from the parcel first, and the fields below follow on from
                // where it stops.
                PaymentOrder paymentOrder = new PaymentOrder(parcel);
                // Payer fields, then receiver fields, then the amount; changing this order breaks
                // every parcel written in the old one.
                paymentOrder.payer = parcel.readString();
                paymentOrder.payerInn = parcel.readString();
                paymentOrder.payerAccount = parcel.readString();
                paymentOrder.payerBic = parcel.readString();
                paymentOrder.receiver = parcel.readString();
                paymentOrder.receiverInn = parcel.readString();
                paymentOrder.receiverAccount = parcel.readString();
                paymentOrder.receiverBic = parcel.readString();
                paymentOrder.receiverBankName = parcel.readString();
                // A plain double with no null marker, so a missing amount cannot be told apart
                // from 0.0.
                paymentOrder.amount = parcel.readDouble();
                paymentOrder.cbcCode = parcel.readString();
                paymentOrder.templateName = parcel.readString();
                // nds can come back null; if the writer stored some other boxed type here, the
                // cast throws ClassCastException.
                paymentOrder.nds = (Double) parcel.readValue((Double.class).getClassLoader());
                paymentOrder.payerPropertyType = parcel.readString();
                paymentOrder.orderPayer = parcel.readString();
                paymentOrder.payerKpp = parcel.readString();
                paymentOrder.orderPayerAccount = parcel.readString();
                paymentOrder.payerCorrAccount = parcel.readString();
                paymentOrder.payerBankName = parcel.readString();
                paymentOrder.payerBankType = parcel.readString();
                paymentOrder.payerPlace = parcel.readString();
                paymentOrder.payerPlaceType = parcel.readString();
                paymentOrder.receiverPropertyType = parcel.readString();
                paymentOrder.orderReceiver = parcel.readString();
                paymentOrder.orderReceiverAccount = parcel.readString();
                paymentOrder.receiverCorrAccount = parcel.readString();
                paymentOrder.receiverBankType = parcel.readString();
                paymentOrder.receiverPlace = parcel.readString();
                paymentOrder.receiverPlaceType = parcel.readString();
                paymentOrder.paymentUrgent = parcel.readString();
                paymentOrder.operType = parcel.readString();
                paymentOrder.sendType = parcel.readString();
                paymentOrder.knfCode = parcel.readString();
                paymentOrder.receiverKpp = parcel.readString();
                paymentOrder.stat1256 = parcel.readString();
                paymentOrder.okatoCode = parcel.readString();
                paymentOrder.payGrndParam = parcel.readString();
                paymentOrder.taxPeriodParam1 = parcel.readString();
                paymentOrder.taxPeriodParam2 = parcel.readString();
                paymentOrder.taxPeriodParam3 = parcel.readString();
                paymentOrder.docNumParam1 = parcel.readString();
                paymentOrder.docNumParam2 = parcel.readString();
                paymentOrder.docDateParam1 = parcel.readString();
                paymentOrder.docDateParam2 = parcel.readString();
                paymentOrder.docDateParam3 = parcel.readString();
                paymentOrder.payTypeParam = parcel.readString();
                // These int, long and double reads have no null marker, so the writer must always
                // write a value for them.
                paymentOrder.checkedFraud = parcel.readInt();
                paymentOrder.accepted = parcel.readInt();
                // dateTimeAccept is a plain long, while payUntil further down is a nullable Long;
                // the two are written differently.
                paymentOrder.dateTimeAccept = parcel.readLong();
                paymentOrder.acceptType = parcel.readInt();
                paymentOrder.acceptComment = parcel.readString();
                paymentOrder.codeUip = parcel.readString();
                paymentOrder.fixInfo = parcel.readInt();
                // A null payUntil survives the round trip only because readValue carries its own
                // null marker.
                paymentOrder.payUntil = (Long) parcel.readValue((Long.class).getClassLoader());
                paymentOrder.sendTypeCode = parcel.readString();
                // ndsCalculationType is nullable, unlike paymentType and massPayment below, which
                // are read as plain ints.
                paymentOrder.ndsCalculationType = (Integer) parcel.readValue((Integer.class).getClassLoader());
                paymentOrder.ndsPercent = (Double) parcel.readValue((Double.class).getClassLoader());
                paymentOrder.ground = parcel.readString();
                paymentOrder.ndsSystemName = parcel.readString();
                paymentOrder.paymentType = parcel.readInt();
                paymentOrder.massPayment = parcel.readInt();
                paymentOrder.ndsTemplate = parcel.readString();
                paymentOrder.operCode = parcel.readString();
                paymentOrder.trafficLightColor = parcel.readString();
                paymentOrder.trafficLightDescription = parcel.readString();
                paymentOrder.reserv23 = parcel.readString();
                paymentOrder.incomeTypeCode = parcel.readString();
                paymentOrder.phone = parcel.readString();
                paymentOrder.email = parcel.readString();
                paymentOrder.error = parcel.readString();
                // Every listed field has been read by now; any extra data the writer appended
                // stays unread in the parcel.
                return paymentOrder;
            case 3:
                // As with the other constructor-only cases, all reading and its order are left to
                // the class.
                return new PaymentPeriodicity(parcel);
            case 4:
                return new ReferenceParams(parcel);
            case 5:
                return new ReferencePetition(parcel);
            case 6:
                return new ReissueCorpCardPetition(parcel);
            case 7:
                return new ReissuePCKeyPetition(parcel);
            case 8:
                return new RestrictionItem(parcel);
            case 9:
                // The constructor reads first, then the account number and branch id follow in
                // that order.
                SalaryAccount salaryAccount = new SalaryAccount(parcel);
                salaryAccount.accountNumber = parcel.readString();
                salaryAccount.branchId = parcel.readString();
                return salaryAccount;
            case 10:
                // registrationDate is a plain long read right after the constructor, so a missing
                // date cannot be marked.
                SalePoint salePoint = new SalePoint(parcel);
                salePoint.registrationDate = parcel.readLong();
                salePoint.name = parcel.readString();
                salePoint.customName = parcel.readString();
                salePoint.mccCode = parcel.readString();
                salePoint.mccName = parcel.readString();
                salePoint.customerId = parcel.readString();
                salePoint.sbpCustomerId = parcel.readString();
                salePoint.customerName = parcel.readString();
                salePoint.country = parcel.readString();
                salePoint.postCode = parcel.readString();
                salePoint.registrationDivisionCode = parcel.readString();
                salePoint.city = parcel.readString();
                salePoint.address = parcel.readString();
                salePoint.phone = parcel.readString();
                salePoint.bankName = parcel.readString();
                salePoint.bankPhone = parcel.readString();
                salePoint.bankAddress = parcel.readString();
                return salePoint;
            case 11:
                return new SbpB2BPayment(parcel);
            case 12:
                return new SbpBackPayment(parcel);
            case 13:
                return new SbpMemberBank(parcel);
            case 14:
                // Unlike the other cases, this one does not hand the parcel to its constructor;
                // every field is read here.
                SbpOperation operation = new SbpOperation(0);
                // Every field is read here in a long fixed sequence; a field added in the middle
                // has to be added at the same spot in the writer.
                operation.operationId = parcel.readString();
                operation.operationType = parcel.readString();
                operation.amount = parcel.readDouble();
                operation.status = parcel.readString();
                operation.payerName = parcel.readString();
                operation.payerAccount = parcel.readString();
                operation.payerBankBic = parcel.readString();
                operation.payerInn = parcel.readString();
                operation.receiverName = parcel.readString();
                operation.receiverAccount = parcel.readString();
                // A zero byte marks a missing value.
                if (parcel.readByte() == 0) {
                    operation.createdDate = null;
                } else {
                    // Any non-zero byte, not only 1, means a long follows, unlike the boolean
                    // flags in case 0 where only 1 means true; a byte of 2 reads a date here but
                    // gives false there.
                    operation.createdDate = parcel.readLong();
                }
                operation.receiverBankBic = parcel.readString();
                operation.receiverBankName = parcel.readString();
                operation.receiverInn = parcel.readString();
                operation.comment = parcel.readString();
                operation.ground = parcel.readString();
                operation.currency = parcel.readString();
                operation.merchantId = parcel.readString();
                operation.merchantName = parcel.readString();
                operation.merchantMcc = parcel.readString();
                operation.merchantAddress = parcel.readString();
                operation.qrCid = parcel.readString();
                operation.qrType = parcel.readString();
                operation.payload = parcel.readString();
                operation.responseCode = parcel.readString();
                operation.responseDescription = parcel.readString();
                operation.sbpOperationId = parcel.readString();
                operation.ndsPercent = parcel.readString();
                operation.ndsSum = parcel.readString();
                // Same marker as above: a 0 byte means null, otherwise a long follows.
                operation.operationDateMillis = parcel.readByte() == 0 ? null : parcel.readLong();
                operation.ndsSign = parcel.readString();
                operation.ndsCalculationType = parcel.readString();
                operation.ndsSystemName = parcel.readString();
                operation.callbackUrl = parcel.readString();
                operation.commissionText = parcel.readString();
                // commissionAmount and refundAmount are plain doubles, so a missing value comes
                // back as 0.0.
                operation.commissionAmount = parcel.readDouble();
                operation.bankMessageAuthor = parcel.readString();
                operation.operationDate = parcel.readString();
                operation.operationSbpId = parcel.readString();
                operation.receiverOrgName = parcel.readString();
                operation.paymentGround = parcel.readString();
                operation.receiverUip = parcel.readString();
                operation.payerUip = parcel.readString();
                operation.payerSbpBankMemberId = parcel.readString();
                operation.payerBankName = parcel.readString();
                operation.payerOrgSbpId = parcel.readString();
                operation.merchantRegName = parcel.readString();
                operation.merchantIdAgent = parcel.readString();
                operation.voidOperationId = parcel.readString();
                operation.refundAmount = parcel.readDouble();
                operation.refOperationId = parcel.readString();
                operation.receiverSbpBankName = parcel.readString();
                operation.receiverSbpBankBic = parcel.readString();
                operation.receiverSbpBankMemberId = parcel.readString();
                operation.receiverAccountNumber = parcel.readString();
                operation.receiverPam = parcel.readString();
                operation.receiverMiddleName = parcel.readString();
                operation.receiverSurname = parcel.readString();
                return operation;
            case 15:
                return new SbpPayment(parcel);
            case 16:
                // Built without the parcel, so its fields are all read here; this is the block
                // type that case 0 reads as a nested list.
                ServiceDocsBlock serviceDocsBlock = new ServiceDocsBlock();
                serviceDocsBlock.blockName = parcel.readString();
                serviceDocsBlock.blockType = parcel.readInt();
                serviceDocsBlock.blockTitle = parcel.readString();
                serviceDocsBlock.required = parcel.readByte() == 1;
                serviceDocsBlock.blockDescription = parcel.readString();
                // templates and attachments each use their own creator; either may come back null
                // if the writer wrote a null list.
                serviceDocsBlock.templates = parcel.createTypedArrayList(ServiceDocsBlock.Template.CREATOR);
                serviceDocsBlock.attachments = parcel.createTypedArrayList(DocumentAttachment.CREATOR);
                return serviceDocsBlock;
            case 17:
                return new ServiceParams(parcel);
            case 18:
                return new SimpleDictItem(parcel);
            case 19:
                // The constructor reads first, and the name is the one field read after it.
                SpinnerParam spinnerParam = new SpinnerParam(parcel);
                spinnerParam.name = parcel.readString();
                return spinnerParam;
            case 20:
                return new StatementDistribution(parcel);
            case 21:
                // Built with the no-argument constructor, so each field is read in this case.
                StatementDoc statementDoc = new StatementDoc();
                statementDoc.operationId = parcel.readString();
                statementDoc.memo = parcel.readString();
                statementDoc.docNumber = parcel.readString();
                // amount and natAmount are plain doubles with no null marker.
                statementDoc.amount = parcel.readDouble();
                statementDoc.natAmount = parcel.readDouble();
                statementDoc.contractor = parcel.readString();
                statementDoc.priority = parcel.readString();
                statementDoc.bankBic = parcel.readString();
                statementDoc.status = parcel.readString();
                statementDoc.budgetPayment = parcel.readString();
                statementDoc.paymentKind = parcel.readString();
                statementDoc.bankName = parcel.readString();
                statementDoc.extraInfo = parcel.readString();
                // date is the only nullable value in this case, read with readValue so a null date
                // is kept.
                statementDoc.date = (Long) parcel.readValue(Long.class.getClassLoader());
                statementDoc.docType = parcel.readString();
                // The order is not grouped by name, taxPeriodParam2 comes before taxPeriodParam1;
                // it has to stay exactly as the writer wrote it.
                statementDoc.taxPeriodParam2 = parcel.readString();
                statementDoc.stat1256 = parcel.readString();
                statementDoc.cbcCode = parcel.readString();
                statementDoc.taxPeriodParam1 = parcel.readString();
                statementDoc.okatoCode = parcel.readString();
                statementDoc.bankRecordId = parcel.readString();
                statementDoc.kpp = parcel.readString();
                statementDoc.payGrndParam = parcel.readString();
                statementDoc.taxPaymentCode = parcel.readString();
                statementDoc.taxPeriodParam3 = parcel.readString();
                statementDoc.docNumParam2 = parcel.readString();
                statementDoc.docDateParam3 = parcel.readString();
                statementDoc.docDateParam2 = parcel.readString();
                statementDoc.docDateParam1 = parcel.readString();
                statementDoc.accountNumber = parcel.readString();
                statementDoc.ground = parcel.readString();
                statementDoc.innContractor = parcel.readString();
                // direction is a plain int, read between two strings; moving it shifts both
                // neighbours.
                statementDoc.direction = parcel.readInt();
                statementDoc.bankCorrAccount = parcel.readString();
                statementDoc.targetAccount = parcel.readString();
                return statementDoc;
            case 22:
                // After the constructor come ten plain doubles, two nullable Longs and one byte
                // flag, in that order.
                StatementParams statementParams = new StatementParams(parcel);
                statementParams.totalSum = parcel.readDouble();
                statementParams.incomingSum = parcel.readDouble();
                statementParams.outgoingSum = parcel.readDouble();
                statementParams.openingBalance = parcel.readDouble();
                statementParams.closingBalance = parcel.readDouble();
                statementParams.debitSum = parcel.readDouble();
                statementParams.creditSum = parcel.readDouble();
                statementParams.averageSum = parcel.readDouble();
                statementParams.minSum = parcel.readDouble();
                statementParams.maxSum = parcel.readDouble();
                // dateFrom and dateTo can each be null on their own, because each value carries
                // its own marker.
                statementParams.dateFrom = (Long) parcel.readValue((Long.class).getClassLoader());
                statementParams.dateTo = (Long) parcel.readValue((Long.class).getClassLoader());
                // Only a byte of 1 makes includeDetails true.
                statementParams.includeDetails = parcel.readByte() == 1;
                return statementParams;
            case 23:
                Story story = new Story();
                story.bankRecordId = parcel.readString();
                story.position = parcel.readInt();
                // viewed is read from a full int, not a byte, so the writer must use an int for
                // it; a byte write here would shift the reads that follow.
                story.viewed = parcel.readInt() == 1;
                return story;
            case 24:
                StorySlide storySlide = new StorySlide();
                storySlide.id = parcel.readString();
                storySlide.name = parcel.readString();
                storySlide.title = parcel.readString();
                storySlide.htmlText = parcel.readString();
                storySlide.textColor = parcel.readString();
                storySlide.bgColor = parcel.readString();
                storySlide.link = parcel.readString();
                storySlide.buttonColor = parcel.readString();
                storySlide.buttonText = parcel.readString();
                storySlide.buttonTextColor = parcel.readString();
                // priority is the last value of the slide; it is a plain int.
                storySlide.priority = parcel.readInt();
                return storySlide;
            case 25:
                Tariff tariff = new Tariff();
                tariff.tariffId = parcel.readString();
                tariff.tariffName = parcel.readString();
                tariff.tariffCode = parcel.readString();
                tariff.tariffDescription = parcel.readString();
                tariff.currency = parcel.readString();
                tariff.period = parcel.readString();
                tariff.status = parcel.readString();
                tariff.order = parcel.readInt();
                // The lists are created before reading because readList adds to an existing list.
                tariff.connectionDocuments = new ArrayList();
                tariff.extraItems = new ArrayList();
                tariff.documentTypes = new ArrayList();
                // The class loaders let readList rebuild the stored objects as these types; the
                // three lists are read in this order.
                parcel.readList(tariff.connectionDocuments, (TariffConnectionDocument.class).getClassLoader());
                parcel.readList(tariff.extraItems, (CustomField.class).getClassLoader());
                // The class loader only matters for non-primitive entries; the strings are read
                // without it.
                parcel.readList(tariff.documentTypes, (String.class).getClassLoader());
                // All three lists exist even if nothing was read into them, so callers do not get
                // null from these fields.
                return tariff;
            case 26:
                TariffConnectionDocument tariffConnectionDocument = new TariffConnectionDocument();
                // status comes first as an int, before the two strings.
                tariffConnectionDocument.status = parcel.readInt();
                tariffConnectionDocument.docId = parcel.readString();
                tariffConnectionDocument.contractId = parcel.readString();
                return tariffConnectionDocument;
            case 27:
                TariffGroup tariffGroup = new TariffGroup();
                tariffGroup.groupId = parcel.readString();
                tariffGroup.groupName = parcel.readString();
                tariffGroup.groupCode = parcel.readString();
                // Like the flag in case 23, active is read from an int, and only the value 1 gives
                // true.
                tariffGroup.active = parcel.readInt() == 1;
                tariffGroup.description = parcel.readString();
                tariffGroup.note = parcel.readString();
                tariffGroup.sortOrder = parcel.readInt();
                // The list is created before readList adds to it; each nested Tariff brings its
                // own three lists with it.
                tariffGroup.items = new ArrayList();
                parcel.readList(tariffGroup.items, (Tariff.class).getClassLoader());
                return tariffGroup;
            case 28:
                // Built with the no-argument constructor; all its fields are read here.
                Template template = new Template();
                template.templateType = parcel.readString();
                template.bankRecordId = parcel.readString();
                template.customerBankRecordId = parcel.readString();
                template.branchBankRecordId = parcel.readString();
                template.amount = parcel.readDouble();
                template.currCode = parcel.readString();
                template.templateName = parcel.readString();
                template.receiverAccount = parcel.readString();
                template.inn = parcel.readString();
                template.kpp = parcel.readString();
                template.documentNumber = parcel.readInt();
                // documentDate and payUpToDate are plain longs, so neither can be null after
                // reading.
                template.documentDate = parcel.readLong();
                template.receiver = parcel.readString();
                template.payerAccount = parcel.readString();
                template.paymentType = parcel.readInt();
                template.bic = parcel.readString();
                template.bankName = parcel.readString();
                template.corrAccount = parcel.readString();
                template.receiverName = parcel.readString();
                template.payerName = parcel.readString();
                template.payerJurAddress = parcel.readString();
                template.messageForPayer = parcel.readString();
                template.payUpToDate = parcel.readLong();
                return template;
            default:
                // Reached for any kind outside 0 to 28, negative values included.
                Tooltip tooltip = new Tooltip(parcel);
                tooltip.documentName = parcel.readString();
                tooltip.fieldName = parcel.readString();
                tooltip.tooltipText = parcel.readString();
                // Passing a null loader works for a boxed Boolean, which the framework can read
                // without it.
                tooltip.isRequired = (Boolean) parcel.readValue(null);
                tooltip.requiredError = parcel.readString();
                // maxLength is a plain int; a missing limit cannot be told apart from 0.
                tooltip.maxLength = parcel.readInt();
                tooltip.maxLengthError = parcel.readString();
                return tooltip;
        }
    }

    /**
     * The array's element type must match what createFromParcel returns for the same kind, since
     * callers store those results in it.
     */
    @Override
    public final Object[] newArray(int size) {
        // Same kind numbers as createFromParcel, so adding a structure means adding a case with
        // the same number in both switches.
        switch (this.kind) {
            case 0:
                return new OneTimeServiceType[size];
            case 1:
                return new OrgProceeds[size];
            case 2:
                return new PaymentOrder[size];
            case 3:
                return new PaymentPeriodicity[size];
            case 4:
                return new ReferenceParams[size];
            case 5:
                return new ReferencePetition[size];
            case 6:
                return new ReissueCorpCardPetition[size];
            case 7:
                return new ReissuePCKeyPetition[size];
            case 8:
                return new RestrictionItem[size];
            case 9:
                return new SalaryAccount[size];
            case 10:
                return new SalePoint[size];
            case 11:
                return new SbpB2BPayment[size];
            case 12:
                return new SbpBackPayment[size];
            case 13:
                return new SbpMemberBank[size];
            case 14:
                return new SbpOperation[size];
            case 15:
                return new SbpPayment[size];
            case 16:
                return new ServiceDocsBlock[size];
            case 17:
                return new ServiceParams[size];
            case 18:
                return new SimpleDictItem[size];
            case 19:
                return new SpinnerParam[size];
            case 20:
                return new StatementDistribution[size];
            case 21:
                return new StatementDoc[size];
            case 22:
                return new StatementParams[size];
            case 23:
                return new Story[size];
            case 24:
                return new StorySlide[size];
            case 25:
                return new Tariff[size];
            case 26:
                return new TariffConnectionDocument[size];
            case 27:
                return new TariffGroup[size];
            case 28:
                return new Template[size];
            default:
                // Matches the default of createFromParcel, so any unknown kind gives Tooltip
                // arrays.
                return new Tooltip[size];
        }
    }

}
