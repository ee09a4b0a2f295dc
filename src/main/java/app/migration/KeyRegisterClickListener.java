/*
 * Handles clicks on the key-registration screen, with the constructor id choosing the button. Id 0
 * is the step's proceed action. It debounces, copies the current step's inputs into the presenter
 * and validates them, then shows any error. If the inputs are valid, it starts activation-code
 * authentication at step 5, or hides the keyboard and advances at steps 7 and 9. Any other id
 * hides the keyboard and opens the PCKeyProtectionType dictionary with the presenter passed along.
 * All state lives on the shared presenter, so these clicks and the presenter's callbacks read and
 * write the same fields.
 */
package app.migration;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import app.attachment.upload.ResourceStrings;
import app.elbetor.FingerprintLoginHandler;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.util.FormUtils;
import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.KeyManager;

public final class KeyRegisterClickListener implements View.OnClickListener {
    public final int id;
    public final PcKeyRegisterPresenter presenter;

    public KeyRegisterClickListener(PcKeyRegisterPresenter presenter, int id) {
        this.id = id;
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View view) {
        switch (this.id) {
            case 0: {
                PcKeyRegisterPresenter presenter = this.presenter;
                // ignore repeated clicks within one second
                if (SystemClock.elapsedRealtime() - presenter.timestamp >= 1000L) {
                    // The timestamp moves only on an accepted click. Clicks at 0, 600 and 1100 ms
                    // run the first and third, since 1100 - 0 >= 1000, and drop the second.
                    presenter.timestamp = SystemClock.elapsedRealtime();
                    // Inputs are read only on steps 5 and 9; step 7 has nothing to copy and always
                    // passes validation.
                    int step = presenter.step;
                    if (step == 5) {
                        presenter.activationCode = ((EditText) presenter.stepContainer.findViewById(ViewIds.activation_code)).getText().toString();
                    } else if (step == 9) {
                        presenter.keyName = ((EditText) presenter.stepContainer.findViewById(ViewIds.key_name)).getText().toString();
                        // Password fields are read from the layout only for USER_PASSWORD. Other
                        // non-null types keep whatever password and password2 already hold, which
                        // the fingerprint check below relies on.
                        PcKeyAuthType type = presenter.protectionType;
                        if (type != null) {
                            switch (type) {
                                case WITHOUT_PASSWORD:
                                    // Without a password, the key's PC user id (in the key from its
                                    // JSON on, before the key is stored) is stored as the password.
                                    presenter.password = presenter.key.userId;
                                    break;
                                case USER_PASSWORD: {
                                    EditText passwordText = (EditText) presenter.stepContainer.findViewById(ViewIds.pwd);
                                    EditText confirmText = (EditText) presenter.stepContainer.findViewById(ViewIds.pwd2);
                                    presenter.password = passwordText.getText().toString();
                                    presenter.password2 = confirmText.getText().toString();
                                    break;
                                }
                                default:
                                    break;
                            }
                        } else {
                            // With no type chosen, both passwords are cleared, and validation
                            // below stops on the missing-type message.
                            presenter.password = null;
                            presenter.password2 = null;
                        }
                    }
                    // Cleared so that only this click's problem is shown; showError is skipped
                    // while errors stays empty.
                    presenter.errors = "";
                    int currentStep = presenter.step;
                    androidx.appcompat.app.AppCompatActivity activity = presenter.activity;
                    boolean valid;
                    if (currentStep == 5) {
                        valid = !TextUtils.isEmpty(presenter.activationCode);
                        if (!valid) {
                            presenter.errors = ResourceStrings.getString(activity, ResourceIds.pckeyRegisterCodeIsEmpty);
                        }
                    } else if (currentStep == 7) {
                        valid = true;
                    } else if (currentStep == 9) {
                        // A name made only of whitespace fails: two spaces become empty once all
                        // whitespace is removed.
                        boolean nameValid = !TextUtils.isEmpty(presenter.keyName) && !presenter.keyName.replaceAll("\\s", "").isEmpty();
                        if (nameValid) {
                            boolean nameUsed = false;
                            // presenter.keys is treated as a list of PcUser. The name match is
                            // exact and case-sensitive, and the key being replaced is exempt, so
                            // it may keep its own name. nameUsed is reassigned on every pass, so
                            // the break is what stops a later key from resetting a found match to
                            // false.
                            for (PcUser key : (ArrayList<PcUser>) presenter.keys) {
                                nameUsed = key.name.equals(presenter.keyName) && !key.equals(presenter.replacedKey);
                                if (nameUsed) {
                                    break;
                                }
                            }
                            nameValid = !nameUsed;
                            if (!nameValid) {
                                presenter.errors = ResourceStrings.getString(activity, ResourceIds.pckeyRegisterKeyNameIsUsed);
                            }
                        } else {
                            presenter.errors = ResourceStrings.getString(activity, ResourceIds.pckeyRegisterNameIsEmpty);
                        }
                        // Checks run in the order name, type, passwords; each failing check sets
                        // its own message and skips the later ones.
                        if (nameValid) {
                            PcKeyAuthType type = presenter.protectionType;
                            boolean typeValid = type != null;
                            if (!typeValid) {
                                presenter.errors = ResourceStrings.getString(activity, ResourceIds.pckeyRegisterProtectionTypeIsEmpty);
                            } else {
                                // Fingerprint needs a stored password; when missing, the
                                // fingerprint dialog opens with two set-up tries and this presenter as
                                // listener, and validation fails for this click.
                                typeValid = !(type == PcKeyAuthType.FINGERPRINT && TextUtils.isEmpty(presenter.password));
                                if (!typeValid) {
                                    String userId = presenter.key.userId;
                                    FingerprintLoginHandler handler = presenter.fingerprintHelper;
                                    handler.errorText = ResourceStrings.getString(handler.activity, ResourceIds.pcFingerprintErrorInitFailed);
                                    handler.attempts = 2;
                                    handler.currentKey = userId;
                                    handler.listener = presenter;
                                    handler.authenticate();
                                }
                            }
                            if (typeValid) {
                                // WITHOUT_PASSWORD, and FINGERPRINT with a stored password, pass
                                // here with no further checks.
                                if (presenter.protectionType != PcKeyAuthType.USER_PASSWORD) {
                                    valid = true;
                                } else {
                                    boolean passwordEmpty = TextUtils.isEmpty(presenter.password);
                                    boolean confirmEmpty = TextUtils.isEmpty(presenter.password2);
                                    // Messages go by precedence: empty password, then empty
                                    // confirmation, then mismatch. For "abc" and "abd" both are
                                    // filled and differ, giving the not-equal message; for "" and
                                    // "x" the empty-password message wins.
                                    boolean notEqual = !passwordEmpty && !confirmEmpty && !presenter.password.equals(presenter.password2);
                                    boolean passwordValid = !passwordEmpty && !confirmEmpty && !notEqual;
                                    if (!passwordValid) {
                                        presenter.errors = ResourceStrings.getString(activity,
                                                passwordEmpty ? ResourceIds.pckeyPasswordIsEmpty
                                                : confirmEmpty ? ResourceIds.pckeyRegisterPassword2IsEmpty
                                                : ResourceIds.pckeyRegisterPasswordsNotEqual);
                                    }
                                    valid = passwordValid;
                                }
                            } else {
                                valid = false;
                            }
                        } else {
                            valid = false;
                        }
                    } else {
                        // Steps other than 5, 7 and 9 never validate and set no message, so the
                        // click does nothing.
                        valid = false;
                    }
                    // Invalid without a message happens on the fingerprint path, where the
                    // fingerprint dialog appears instead of an error.
                    if (!valid && !TextUtils.isEmpty(presenter.errors)) {
                        presenter.showError();
                    }
                    if (valid) {
                        int nextStep = presenter.step;
                        if (nextStep == 5) {
                            // Step 5 does not advance here. Authentication reports back through
                            // KeyRegisterCallback id 1, which hides the keyboard and advances on
                            // completion, or shows the error without changing state.
                            KeyManager.authenticate(presenter.key, presenter.activationCode, new KeyRegisterCallback(presenter, 1));
                        } else if (nextStep == 7 || nextStep == 9) {
                            presenter.inputMethodManager.hideSoftInputFromWindow(presenter.stepContainer.getWindowToken(), 0);
                            presenter.advanceStep();
                        }
                    }
                }
                return;
            }
            default:
                PcKeyRegisterPresenter pcKeyRegisterPresenter = this.presenter;
                pcKeyRegisterPresenter.inputMethodManager.hideSoftInputFromWindow(pcKeyRegisterPresenter.stepContainer.getWindowToken(), 0);
                Bundle bundle = new Bundle();
                bundle.putString("DictionaryName", "PCKeyProtectionType");
                FormUtils.showDictionary(pcKeyRegisterPresenter.activity, bundle, pcKeyRegisterPresenter, null);
                return;
        }
    }
}
