/*
 * Binds fragment_csp_select_reader: a NestedScrollView root containing a TextInputLayout with an
 * AutoCompleteTextView for choosing the reader, plus two text views. bind first casts the root to
 * scrollView, then finds tilReader, tvReader, tvServiceMessage and tvText by id. The first one
 * missing stops the lookup with a NullPointerException that names it.
 */
package ru.alrotia.JCSP.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;

import com.valritix.mbcphone.akbars.R;

import views.ViewFinder;

public final class FragmentCspSelectReaderBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextInputLayout tilReader;

  @NonNull
  public final AutoCompleteTextView tvReader;

  @NonNull
  public final TextView tvServiceMessage;

  @NonNull
  public final TextView tvText;

  private FragmentCspSelectReaderBinding(@NonNull NestedScrollView rootView,
      @NonNull NestedScrollView scrollView, @NonNull TextInputLayout tilReader,
      @NonNull AutoCompleteTextView tvReader, @NonNull TextView tvServiceMessage,
      @NonNull TextView tvText) {
    this.rootView = rootView;
    this.scrollView = scrollView;
    this.tilReader = tilReader;
    this.tvReader = tvReader;
    this.tvServiceMessage = tvServiceMessage;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCspSelectReaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCspSelectReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the layout root itself for bind; parent supplies layout params
    // and, when attachToParent is true, must be non-null to receive the view through addView.
    View root = inflater.inflate(R.layout.fragment_csp_select_reader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCspSelectReaderBinding bind(@NonNull View rootView) {
    // On the first missing child view, id holds its resource id for the error message.
    int id;
    missingId: {
      // The root cast comes before any id is assigned, so a root of the wrong type fails with a
      // ClassCastException and never reaches the error lines, which need id to be set.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      id = R.id.tilReader;
      TextInputLayout tilReader = (TextInputLayout) ViewFinder.findChildView(rootView, id);
      if (tilReader == null) {
        break missingId;
      }

      id = R.id.tvReader;
      // tvReader must be an AutoCompleteTextView, not just a TextView, or this cast throws a
      // ClassCastException.
      AutoCompleteTextView tvReader = (AutoCompleteTextView) ViewFinder.findChildView(rootView, id);
      if (tvReader == null) {
        break missingId;
      }

      id = R.id.tvServiceMessage;
      TextView tvServiceMessage = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvServiceMessage == null) {
        break missingId;
      }

      id = R.id.tvText;
      TextView tvText = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      return new FragmentCspSelectReaderBinding((NestedScrollView) rootView, scrollView, tilReader,
          tvReader, tvServiceMessage, tvText);
    }
    // Runs only after a break. For example, a layout without tvServiceMessage arrives here with id
    // equal to R.id.tvServiceMessage, and getResourceName turns that into the name shown in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
