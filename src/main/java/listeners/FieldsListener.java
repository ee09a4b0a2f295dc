package listeners;

/**
 * A document form's field logic: builds the fields, checks them before the document is saved,
 * and takes the document number the bank assigns.
 */
public interface FieldsListener extends FieldsListener2, DictionaryListener2 {

    default void setupForm() {
    }

    /** Whether every field holds an acceptable value; a form without checks accepts. */
    default boolean checkControls() {
        return true;
    }

    default void updateDocumentNumber(String number) {
    }

    /** The list adapter that shows the form's fields, when the form has one. */
    default Object getAdapter() {
        return null;
    }
}
