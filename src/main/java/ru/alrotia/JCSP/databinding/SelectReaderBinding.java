/*
 * Wraps the select_reader layout, whose LinearLayout root holds cancel and OK buttons, a reader
 * spinner, and header and text labels. Both inflate overloads inflate the layout, optionally add
 * it to a parent, and hand the root to bind. bind looks up each child by id and builds the holder
 * with them. getRoot returns the root. If any child is missing, bind throws, naming that id's
 * resource.
 */
package ru.alrotia.JCSP.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.binding.ViewBinding;

import views.ViewFinder;

import com.valritix.mbcphone.akbars.R;

public final class SelectReaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btCancel;

  @NonNull
  public final Button btOk;

  @NonNull
  public final Spinner spReader;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final TextView tvText;

  private SelectReaderBinding(@NonNull LinearLayout rootView, @NonNull Button btCancel,
      @NonNull Button btOk, @NonNull Spinner spReader, @NonNull TextView tvHeader,
      @NonNull TextView tvText) {
    this.rootView = rootView;
    this.btCancel = btCancel;
    this.btOk = btOk;
    this.spReader = spReader;
    this.tvHeader = tvHeader;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectReaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflated root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added separately so that root is the inflated view, not
    // the parent. When attachToParent is true, parent must be non-null because addView is called
    // on it.
    View root = inflater.inflate(R.layout.select_reader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectReaderBinding bind(@NonNull View rootView) {
    // On the first missing child view, breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.btCancel;
      Button btCancel = ViewFinder.findChild(rootView, id);
      if (btCancel == null) {
        break missingId;
      }

      id = R.id.btOk;
      Button btOk = ViewFinder.findChild(rootView, id);
      if (btOk == null) {
        break missingId;
      }

      id = R.id.spReader;
      Spinner spReader = ViewFinder.findChild(rootView, id);
      if (spReader == null) {
        break missingId;
      }

      id = R.id.tvHeader;
      TextView tvHeader = ViewFinder.findChild(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.id.tvText;
      TextView tvText = ViewFinder.findChild(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type fails here
      // with ClassCastException.
      return new SelectReaderBinding((LinearLayout) rootView, btCancel, btOk, spReader, tvHeader,
          tvText);
    }
    // Reached only through a break, so id still holds the failed lookup. For example, if btOk is
    // missing, id is R.id.btOk and its full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
