/*
 * Common base for documents sent in SOAP requests. It holds customer and branch references on both
 * sides, status, number, date, a bank note, user text and a signature, and most of these are kept
 * both as a Java field and as a metadata value. The typed setters and setFieldValue keep those two
 * copies aligned, and getStrValueByFieldName reads them back as text. The append methods write
 * them as XML elements into a Document supplied by the caller. Parcel writing chains through
 * BaseDictionaryData and BaseStructure before adding the document fields in a fixed order.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.document.actions.DateUtils;
import app.util.FormUtils;

/**
 * Базовая структура для всех типов документов
 * поддерживает сохранение в поток Parcel
 * <p>
 * поведение: для каждого поля храним значение в представлении Java-класса
 * <p>
 * для получения значения в виде строки используем getStrValueByFieldName
 */
public class BaseDocument extends BaseDictionaryData {

    //Клиент
    public String customerBankRecordId;
    //Филиал
    public String branchBankRecordId;
    //Клиент (на стороне ДБО)
    public int customerId;
    //Филиал (на стороне ДБО)
    public int branchId;
    //Состояние документа
    public int status;
    /**
     * Null when no date is set; getStrValueByFieldName formats it with the server offset.
     */
    public Long documentDate;
    public String noteFromBank;
    /**
     * Written as the u element next to the signature; it has no metadata counterpart and is kept
     * only in this field and the Parcel.
     */
    public String userText;
    //Номер документа в ДБО
    public String documentNumber;
    //Подпись для подтверждения на клиенте
    public String signature;



    /**
     * Copies the references, status, number and date from doc. The copy starts with an empty
     * BankRecordID, signature, bank note and user text, so it carries no record id, signature or
     * note of its own.
     */
    public BaseDocument(BaseDocument doc) {
        super(doc);
        bankRecordId = "";
        setBankRecordId("");
        setCustomerBankRecordId(doc.customerBankRecordId);
        setBranchBankRecordId(doc.branchBankRecordId);
        setCustomerId(doc.customerId);
        setBranchId(doc.branchId);
        setStatus(doc.status);
        setDocumentNumber(doc.documentNumber);
        setDocumentDate(doc.documentDate);
        signature = "";
        setFieldValue("", "MobileSignatures");
        setNoteFromBank("");
        userText = "";
    }

    /**
     * Defaults are empty strings, -1 for both numeric ids, status 0 and no date. Each value goes
     * through its setter so the metadata receives the same defaults.
     */
    public BaseDocument() {
        setBankRecordId("");
        setCustomerBankRecordId("");
        setBranchBankRecordId("");
        setCustomerId(-1);
        setBranchId(-1);
        setStatus(0);
        setDocumentNumber("");
        setDocumentDate(null);
        signature = "";
        setFieldValue("", "MobileSignatures");
        setNoteFromBank("");
        userText = "";
    }

    /**
     * Adds one addparams element under the root, holding an addparam with id from the name and v
     * from the hint for each custom field. For example, a field X with hint 5 gives id="X" v="5",
     * and a null hint gives v="". A null or empty list adds nothing.
     */
    public static void appendCustomFields(List customFields, Document soapDocument) {
        if (customFields != null && !customFields.isEmpty()) {
            Element addparams = soapDocument.createElement("addparams");
            for (CustomField cf : (List<CustomField>) customFields) {
                Element addparam = soapDocument.createElement("addparam");
                addparam.setAttribute("id", cf.name);
                addparam.setAttribute("v", cf.hint != null ? cf.hint : "");
                addparams.appendChild(addparam);
            }
            soapDocument.getDocumentElement().appendChild(addparams);
        }
    }

    /**
     * SavedDocID is read from the BankRecordID metadata value, not from the bankRecordId field,
     * and a null value becomes an empty string. When savedDocIdTag is true, getMetaField must find
     * BankRecordID.
     */
    public final void appendRequestedAction(Document doc, Element params, String action, boolean savedDocIdTag) {
        Element requestedAction = doc.createElement("RequestedAction");
        requestedAction.setAttribute("v", action);
        if (savedDocIdTag) {
            requestedAction.setAttribute("SavedDocID", FormUtils.toStringOrDefault(getMetaField("BankRecordID").value, ""));
        }
        params.appendChild(requestedAction);
    }

    /**
     * Writes u and then sign, each only when its text is non-empty, so a document with neither
     * produces no nodes.
     */
    public final void appendSignatureNodes(Document doc, Element params) {
        if (userText != null && userText.length() > 0) {
            Element u = doc.createElement("u");
            u.setTextContent(userText);
            params.appendChild(u);
        }

        if (signature != null && signature.length() > 0) {
            Element s = doc.createElement("sign");
            s.setTextContent(signature);
            params.appendChild(s);
        }
    }

    /**
     * The tag is defval, and the field name and value go into the n and v attributes; for example,
     * doc, Status, 3, f gives an f element with n="Status" v="3". A null value raises an exception
     * naming the field, so callers must pass empty strings rather than null.
     */
    @Override
    public final Element createXmlElement(Document doc, String name, String value, String defval) throws Exception {
        Element el = doc.createElement(defval);
        el.setAttribute("n", name);
        el.setAttribute("v", value);
        if (value == null) throw new Exception("Null on >" + name);
        return el;
    }

    /**
     * Adds one s element per attachment, with j from AttachmentID, f from AttachmentTempID and i
     * from FileName, each defaulting to an empty string. Elements must be DocumentAttachment
     * instances. A null list adds nothing.
     */
    public void appendAttachments( Document doc, Element params, List attachments) {
        if (attachments == null) return;
        for (int i = 0;i < attachments.size();i++) {
            DocumentAttachment a = (DocumentAttachment) attachments.get(i);

            Element s = doc.createElement("s");
            s.setAttribute("j", FormUtils.toStringOrDefault(a.getMetaField("AttachmentID").value, ""));
            s.setAttribute("f", FormUtils.toStringOrDefault(a.getMetaField("AttachmentTempID").value, ""));
            s.setAttribute("i", FormUtils.toStringOrDefault(a.getMetaField("FileName").value, ""));
            params.appendChild(s);
        }
    }

    /**
     * Writes BankRecordID, Status, DocumentDate and DocumentNumber, then the user text and
     * signature. A null date becomes an empty string here, but a null bankRecordId or
     * documentNumber makes createXmlElement throw.
     */
    public void appendCommonFields(String defval, Document doc, Element params) throws Exception {
        params.appendChild(createXmlElement(doc, "BankRecordID", bankRecordId, defval));
        params.appendChild(createXmlElement(doc,"Status", Integer.toString(this.status), defval));
        params.appendChild(createXmlElement(doc, "DocumentDate", documentDate != null ? String.valueOf(documentDate) : "", defval));
        params.appendChild(createXmlElement(doc,"DocumentNumber", documentNumber, defval));
        appendSignatureNodes(doc, params);
    }

    /**
     * Возвращает наименование типа документа
     *
     * @return простое имя класса документа
     */
    @Override
    public String getDocumentType() {
        // Each subclass reports its own simple class name.
        return getClass().getSimpleName();
    }

    /**
     * Добавляет параметры действия в XML-документ для отправки в ДБО
     *
     * @param doc    xml-документ SOAP-запроса
     * @param params добавляемый узел для размещения параметров
     * @param action текущее действие
     * @param docId  идентификатор документа в ДБО (не путать с BankRecordID)
     */
    public final void appendActionRequest(Document doc, Element params, String action, String docId) {
        // Unlike appendRequestedAction, the id comes from the caller and goes into DocID. The user
        // text and signature are added only for DATAFORSIGN, SIGNATURE and PC_INTERNAL_CHECK;
        // other actions get just the RequestedAction element.
        Element requestedAction = doc.createElement("RequestedAction");
        requestedAction.setAttribute("v", action);
        requestedAction.setAttribute("DocID", docId);
        params.appendChild(requestedAction);
        switch (action) {
            case "DATAFORSIGN":
            case "SIGNATURE":
            case "PC_INTERNAL_CHECK":
                appendSignatureNodes(doc, params);
                break;
        }
    }

    /**
     * Each setter below writes the Java field and then passes the same value to setFieldValue,
     * which reads the field back from the metadata value when that metadata field exists. The
     * metadata key can differ from the field name, for example Branch_ID and Customer_ID.
     */
    public final void setBranchBankRecordId(String branchBankRecordId) {
        this.branchBankRecordId = branchBankRecordId;
        setFieldValue(branchBankRecordId, "BranchBankRecordID");
    }

    /**
     * ID банка на стороне ДБО
     */
    public final void setBranchId(int branchId) {
        this.branchId = branchId;
        setFieldValue(branchId, "Branch_ID");
    }

    /**
     * Номер клиента в аналитике
     */
    public final void setCustomerBankRecordId(String customerBankRecordId) {
        this.customerBankRecordId = customerBankRecordId;
        setFieldValue(customerBankRecordId, "CustomerBankRecordID");
    }

    /**
     * ID клиента на стороне ДБО
     */
    public final void setCustomerId(int customerId) {
        this.customerId = customerId;
        setFieldValue(customerId, "Customer_ID");
    }

    /**
     * Дата создания документа на стороне ДБО
     */
    public final void setDocumentDate(Long documentDate) {
        // Null clears the date; setFieldValue converts the metadata value back into a Long, or
        // null when it does not convert.
        this.documentDate = documentDate;
        setFieldValue(documentDate, "DocumentDate");
    }

    /**
     * Номер документа в ДБО
     */
    public final void setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
        setFieldValue(documentNumber, "DocumentNumber");
    }

    /**
     * Примечание от банка
     */
    public final void setNoteFromBank(String noteFromBank) {
        this.noteFromBank = noteFromBank;
        setFieldValue(noteFromBank, "NoteFromBank");
    }

    /**
     * Состояние документа на стороне ДБО
     */
    public final void setStatus(int status) {
        this.status = status;
        setFieldValue(status, "Status");
    }

    /**
     * Names are compared ignoring case; ints become decimal text and the date is formatted as
     * dd.MM.yyyy with the server offset. userText cannot be reached by name, and unknown names
     * return an empty string.
     */
    public String getStrValueByFieldName(String fieldName) {
        if (fieldName.equalsIgnoreCase("BankRecordID")) return bankRecordId;
        if (fieldName.equalsIgnoreCase("CustomerBankRecordID")) return customerBankRecordId;
        if (fieldName.equalsIgnoreCase("BranchBankRecordID")) return branchBankRecordId;
        if (fieldName.equalsIgnoreCase("Customer_ID")) return Integer.toString(customerId);
        if (fieldName.equalsIgnoreCase("Branch_ID")) return Integer.toString(branchId);
        if (fieldName.equalsIgnoreCase("Status")) return Integer.toString(status);
        if (fieldName.equalsIgnoreCase("DocumentNumber")) return documentNumber;
        if (fieldName.equalsIgnoreCase("DocumentDate"))
            return DateUtils.formatWithServerOffset(documentDate, "dd.MM.yyyy");
        if (fieldName.equalsIgnoreCase("MobileSignatures"))
            return signature;
        if (fieldName.equalsIgnoreCase("NoteFromBank")) return noteFromBank;
        return "";
    }

    @Override
    public boolean setFieldValue(Object value, String fieldName) {
        // Only names the parents decline reach the switch, which matches them exactly, unlike
        // getStrValueByFieldName. There the value is read back from the metadata field: integer
        // fields default to 0 when it does not convert, and the date defaults to null.
        boolean ret = super.setFieldValue(value, fieldName);
        if (ret) return ret;
        BaseMetaField mf = this.getMetaField(fieldName);
        if (mf == null) return false;
        switch (fieldName) {
            case "Customer_ID":
                customerId = mf.getIntegerOrDefault(0);
                break;
            case "Branch_ID":
                branchId = mf.getIntegerOrDefault(0);
                break;
            case "CustomerBankRecordID":
                customerBankRecordId = (String) mf.value;
                break;
            case "BranchBankRecordID":
                branchBankRecordId = (String) mf.value;
                break;
            case "Status":
                status = mf.getIntegerOrDefault(0);
                break;
            case "DocumentNumber":
                documentNumber = (String) mf.value;
                break;
            case "DocumentDate":
                documentDate = FormUtils.objectToLongOrDefault(mf.value, null);
                break;
            case "MobileSignatures":
                signature = (String) mf.value;
                break;
            case "NoteFromBank":
                noteFromBank = (String) mf.value;
                break;
            default:
                break;
        }
        return false;
    }

    //---------------------- parcelable section ---------------------------------

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // After the parent's data come two strings, three ints, the date as a nullable value, then
        // signature, note and user text; the Parcel constructor reads in the same order.
        out.writeString(customerBankRecordId);
        out.writeString(branchBankRecordId);
        out.writeInt(customerId);
        out.writeInt(branchId);
        out.writeInt(status);
        out.writeString(documentNumber);
        out.writeValue(documentDate);
        out.writeString(signature);
        out.writeString(noteFromBank);
        out.writeString(userText);
    }

    public BaseDocument(Parcel in) {
        super(in);
        this.customerBankRecordId = in.readString();
        this.branchBankRecordId = in.readString();
        this.customerId = in.readInt();
        this.branchId = in.readInt();
        this.status = in.readInt();
        this.documentNumber = in.readString();
        // readValue restores null when no date was written.
        this.documentDate = (Long) in.readValue(Long.class.getClassLoader());
        this.signature = in.readString();
        this.noteFromBank = in.readString();
        this.userText = in.readString();
    }

    public static final Parcelable.Creator<BaseDocument> CREATOR = new StructureParcelCreator(18);
}
