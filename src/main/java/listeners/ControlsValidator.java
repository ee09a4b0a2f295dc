package listeners;

/**
 * Field logic of a form whose controls are checked before the form is accepted: checkControls
 * and setupForm are the ones the form's controller calls.
 */
public interface ControlsValidator extends FormFieldListener {
}
