package listeners;

import com.valritix.mbcphone.widget.fields.model.BaseField;

import java.util.Map;

/** The list adapter of a form, holding the form's fields by name. */
public interface FormAdapter {

    Map<String, BaseField> getFields();

    default Map<String, BaseField> getAllFields() {
        return getFields();
    }

    default Map<String, BaseField> getFieldsMap() {
        return getFields();
    }

    default Map<String, BaseField> getFormData() {
        return getFields();
    }

    default Map<String, BaseField> getFieldMap() {
        return getFields();
    }

    default Map<String, BaseField> getFormFields() {
        return getFields();
    }

    default Map<String, BaseField> getFieldsById() {
        return getFields();
    }

    default Map<String, BaseField> getValues() {
        return getFields();
    }
}
