/*
 * Builds and holds the BoxedProductRequest being edited or created. createDocument first picks a
 * template by action. EDIT uses the server document itself, NEW or a null server document gets a
 * new empty request, and any other action gets a field-by-field copy of the server document, free
 * cells included. The hint, terms link and free cells are then overwritten from the client info
 * and the original document. For EDIT, stored product choices are carried into matching new cells;
 * every other action resets the status and fills the identity, date and package fields.
 */
package com.valritix.mbcphone.widget.forms;

import com.valritix.mbcphone.structures.BaseAbstractField;
import com.valritix.mbcphone.structures.BoxedProductCardCell;
import com.valritix.mbcphone.structures.BoxedProductRequest;

import app.document.actions.AccountUtils;
import app.model.ClientInfo2;

import java.util.ArrayList;
import java.util.List;

public class BoxedProductRequestDocumentHolder implements IDocumentHolder<BoxedProductRequest> {

    /**
     * Replaced by each createDocument call and by setDocument.
     */
    private BoxedProductRequest document;

    public BoxedProductRequest createDocument(BoxedProductRequest serverDocument, BoxedProductRequest original, ClientInfo2 clientInfo, String attachmentId, String documentId, long paperId, String documentAction) {
        BoxedProductRequest template = null;
        // EDIT reuses the server document object, so every write below changes it directly. EDIT
        // therefore needs a non-null serverDocument.
        if ("EDIT".equals(documentAction)) {
            template = serverDocument;
        } else if ("NEW".equals(documentAction) || serverDocument == null) {
            template = new BoxedProductRequest();
        } else {
            // Any other action with a server document starts from an empty request with its
            // metadata loaded. Each field is then read from the server document and written under
            // the same name.
            template = new BoxedProductRequest(0);
            template.loadMetadata("BoxedProductRequest");
            template.setFieldValue(serverDocument.getStringValue("CustomerBankRecordID"), "CustomerBankRecordID");
            template.setFieldValue(serverDocument.getStringValue("BranchBankRecordID"), "BranchBankRecordID");
            template.setFieldValue(serverDocument.getStringValue("Status"), "Status");
            template.setFieldValue(serverDocument.getStringValue("DocumentNumber"), "DocumentNumber");
            template.setFieldValue(serverDocument.getStringValue("DocumentDate"), "DocumentDate");
            template.setFieldValue(serverDocument.getStringValue("NoteFromBank"), "NoteFromBank");



            template.setFieldValue(serverDocument.getStringValue("PuResponseId"), "PuResponseId");
            template.setFieldValue(serverDocument.getStringValue("CurrentPackName"), "CurrentPackName");
            template.setFieldValue(serverDocument.getStringValue("NewPackName"), "NewPackName");
            template.setFieldValue(serverDocument.getStringValue("NewPackId"), "NewPackId");
            template.setFieldValue(serverDocument.getStringValue("NewPackSubtypeId"), "NewPackSubtypeId");
            template.setFieldValue(serverDocument.getStringValue("NewPackSubtypeName"), "NewPackSubtypeName");
            template.setFieldValue(serverDocument.getStringValue("PackDescription"), "PackDescription");
            // PackCost is read through getPackCost and AgreeFlag as an int, while the other fields
            // are copied as strings.
            template.setFieldValue(serverDocument.getPackCost("PackCost"), "PackCost");
            template.setFieldValue(serverDocument.getIntValue("AgreeFlag"), "AgreeFlag");
            template.setFieldValue(serverDocument.getStringValue("ChangeDateNotif"), "ChangeDateNotif");


            // FreeCells must be present and non-null on the server document. Each cell is rebuilt
            // the same way, field by field.
            List<BoxedProductCardCell> freeCells = (List<BoxedProductCardCell>) serverDocument.getMetaField("FreeCells").value;
            List<BoxedProductCardCell> cellsCopy = new ArrayList<>(freeCells.size());

            for (BoxedProductCardCell item : freeCells) {
                BoxedProductCardCell cellCopy = new BoxedProductCardCell(0);
                cellCopy.loadMetadata("BoxedProductCardCell");
                cellCopy.setStringValue("CellId", item.getStringValue("CellId"));
                cellCopy.setStringValue("CellInnerId", item.getStringValue("CellInnerId"));
                cellCopy.setStringValue("CellName", item.getStringValue("CellName"));
                BaseAbstractField cellNumberField = item.getMetaField("CellNumber");
                if (cellNumberField != null) {
                    cellNumberField.getIntegerOrDefault(0).intValue();
                }
                // CellNumber is written from the server cell's cellNumber field.
                cellCopy.setIntValue(item.cellNumber, "CellNumber");
                cellCopy.setStringValue("ProductInnerId", item.getStringValue("ProductInnerId"));
                cellCopy.setStringValue("ProductName", item.getStringValue("ProductName"));
                // AllowedProducts goes into a new list, so adding to or removing from it leaves
                // the server cell's list unchanged.
                cellCopy.setFieldValue(new ArrayList<>((List) item.getMetaField("AllowedProducts").value), "AllowedProducts");
                cellsCopy.add(cellCopy);
            }
            template.setFieldValue(cellsCopy, "FreeCells");
            template.setFieldValue(serverDocument.getStringValue("CardsHint"), "CardsHint");
            template.setFieldValue(serverDocument.getStringValue("TermsLink"), "TermsLink");
        }

        this.document = template;

        // Whatever the action, CardsHint comes from clientInfo.status and TermsLink from original,
        // overwriting the template. Both clientInfo and original must be non-null.
        document.setFieldValue(clientInfo.status, "CardsHint");
        document.setFieldValue(original.getStringValue("TermsLink"), "TermsLink");

        // The client info's links replace the document's FreeCells at the end.
        List<BoxedProductCardCell> newFreeCells = clientInfo.links;

        if ("EDIT".equals(documentAction)) {
            List<BoxedProductCardCell> prevFreeCells = (List<BoxedProductCardCell>) document.getMetaField("FreeCells").value;
            // Keep the values already stored for cells that are still offered
            for (BoxedProductCardCell newFreeCell : newFreeCells) {
                // Cells are matched by cellId, so a new cell with id A takes the document id and
                // product of the stored cell A. New cells without a match keep their own values.
                BoxedProductCardCell prevFreeCell = getCellById(prevFreeCells, newFreeCell.cellId);
                if (prevFreeCell != null) {
                    newFreeCell.documentId = prevFreeCell.documentId;
                    newFreeCell.productInnerId = prevFreeCell.productInnerId;
                    newFreeCell.productName = prevFreeCell.productName;
                }
            }
        } else {
            // For any action but EDIT the document is reset to status 0, and a null documentId
            // becomes an empty document number. The remaining fields come from paperId,
            // attachmentId, clientInfo and original.
            document.setFieldValue(0, "Status");
            document.setFieldValue(documentId != null ? documentId : "", "DocumentNumber");
            document.setFieldValue(AccountUtils.getCurrentCustomerId(), "CustomerBankRecordID");
            document.setFieldValue(paperId, "DocumentDate");
            document.setFieldValue(clientInfo.title, "PuResponseId");
            document.setFieldValue(attachmentId, "NewPackId");
            document.setFieldValue(original.getStringValue("CurrentPackName"), "CurrentPackName");
            document.setFieldValue(original.getStringValue("NewPackName"), "NewPackName");
            document.setFieldValue(original.getStringValue("PackDescription"), "PackDescription");
            document.setFieldValue(clientInfo.type, "ChangeDateNotif");


        }

        // Written last so that the EDIT merge above reads the old list before it is replaced.
        document.setFieldValue(newFreeCells, "FreeCells");

        return document;
    }

    private BoxedProductCardCell getCellById(List<BoxedProductCardCell> cells, String id) {
        for (BoxedProductCardCell cell : cells) {
            // Returns the first cell whose cellId equals id, or null; id must not be null.
            if (id.equals(cell.cellId))
                return cell;
        }
        return null;
    }

    @Override
    public BoxedProductRequest getDocument() {
        return document;
    }

    @Override
    public void setDocument(BoxedProductRequest document) {
        this.document = document;
    }
}
