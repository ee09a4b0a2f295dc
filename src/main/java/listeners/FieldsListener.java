package listeners;

/** A document form's field logic: builds the fields, checks them, and takes the document number. */
public interface FieldsListener {

    void setupForm();

    boolean checkControls();

    void updateDocumentNumber(String number);
}
