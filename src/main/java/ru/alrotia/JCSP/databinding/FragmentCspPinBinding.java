/*
 * Binds fragment_csp_pin: a NestedScrollView root with two text-input layouts that wrap the PIN
 * and confirmation fields, plus two message texts. bind finds six children by id in the order
 * etConfirmPinField, etPinField, tilConfirmPin, tilPin, tvAddMessage, tvPinMessage. The first null
 * result ends the lookup with a NullPointerException naming that id. scrollView is the root
 * itself.
 */
package ru.alrotia.JCSP.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import com.valritix.mbcphone.akbars.R;

import views.ViewFinder;

public final class FragmentCspPinBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextInputEditText etConfirmPinField;

  @NonNull
  public final TextInputEditText etPinField;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextInputLayout tilConfirmPin;

  @NonNull
  public final TextInputLayout tilPin;

  @NonNull
  public final TextView tvAddMessage;

  @NonNull
  public final TextView tvPinMessage;

  private FragmentCspPinBinding(@NonNull NestedScrollView rootView,
      @NonNull TextInputEditText etConfirmPinField, @NonNull TextInputEditText etPinField,
      @NonNull NestedScrollView scrollView, @NonNull TextInputLayout tilConfirmPin,
      @NonNull TextInputLayout tilPin, @NonNull TextView tvAddMessage,
      @NonNull TextView tvPinMessage) {
    this.rootView = rootView;
    this.etConfirmPinField = etConfirmPinField;
    this.etPinField = etPinField;
    this.scrollView = scrollView;
    this.tilConfirmPin = tilConfirmPin;
    this.tilPin = tilPin;
    this.tvAddMessage = tvAddMessage;
    this.tvPinMessage = tvPinMessage;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCspPinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCspPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false yields the NestedScrollView root rather than parent;
    // parent only lends layout params until addView attaches the view, and it must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_csp_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCspPinBinding bind(@NonNull View rootView) {
    // On the first missing child view, id holds its resource id for the error message.
    int id;
    // Each break missingId skips the constructor with id still set to the view that failed. For
    // example, if tilPin is absent, id holds R.id.tilPin and the error names that resource, while
    // the views already found are dropped.
    missingId: {
      id = R.id.etConfirmPinField;
      // Each cast assumes the id maps to the listed widget type; a view of another type fails with
      // a ClassCastException rather than the missing-view error.
      TextInputEditText etConfirmPinField = (TextInputEditText) ViewFinder.findChildView(rootView, id);
      if (etConfirmPinField == null) {
        break missingId;
      }

      id = R.id.etPinField;
      TextInputEditText etPinField = (TextInputEditText) ViewFinder.findChildView(rootView, id);
      if (etPinField == null) {
        break missingId;
      }

      // Taking the root as scrollView leaves id unchanged and cannot fail, except with a
      // ClassCastException when the root is of another type.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      id = R.id.tilConfirmPin;
      TextInputLayout tilConfirmPin = (TextInputLayout) ViewFinder.findChildView(rootView, id);
      if (tilConfirmPin == null) {
        break missingId;
      }

      id = R.id.tilPin;
      TextInputLayout tilPin = (TextInputLayout) ViewFinder.findChildView(rootView, id);
      if (tilPin == null) {
        break missingId;
      }

      id = R.id.tvAddMessage;
      TextView tvAddMessage = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvAddMessage == null) {
        break missingId;
      }

      id = R.id.tvPinMessage;
      TextView tvPinMessage = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvPinMessage == null) {
        break missingId;
      }

      return new FragmentCspPinBinding((NestedScrollView) rootView, etConfirmPinField, etPinField,
          scrollView, tilConfirmPin, tilPin, tvAddMessage, tvPinMessage);
    }
    // Reached only after a break, with id naming the first child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
