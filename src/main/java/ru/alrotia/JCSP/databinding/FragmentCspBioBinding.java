/*
 * Binds the fragment_csp_bio layout: a LinearLayout root holding a container layout, a cancel
 * button, a progress bar and a title text. inflate creates the tree and bind looks up each child
 * by id in a fixed order. The first child that is missing stops the lookup with a
 * NullPointerException naming its resource. mainLayout is the root view itself.
 */
package ru.alrotia.JCSP.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.akbars.R;

import views.ViewFinder;

public final class FragmentCspBioBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bioFrameLayout;

  @NonNull
  public final Button btCancel;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final ProgressBar pbBioBar;

  @NonNull
  public final TextView tvTitle;

  private FragmentCspBioBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bioFrameLayout, @NonNull Button btCancel,
      @NonNull LinearLayout mainLayout, @NonNull ProgressBar pbBioBar,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bioFrameLayout = bioFrameLayout;
    this.btCancel = btCancel;
    this.mainLayout = mainLayout;
    this.pbBioBar = pbBioBar;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCspBioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCspBioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the layout root for bind instead of parent;
    // parent, which must be non-null if attachToParent is true, gives the layout params and then
    // receives the view through addView.
    View root = inflater.inflate(R.layout.fragment_csp_bio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCspBioBinding bind(@NonNull View rootView) {
    // On the first missing child view, id holds its resource id for the error message.
    int id;
    // The labeled block can only be left without a return through break missingId, so the error
    // lines after it run only when a view is missing.
    missingId: {
      id = R.id.bioFrameLayout;
      LinearLayout bioFrameLayout = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (bioFrameLayout == null) {
        break missingId;
      }

      id = R.id.btCancel;
      Button btCancel = (Button) ViewFinder.findChildView(rootView, id);
      if (btCancel == null) {
        break missingId;
      }

      // mainLayout needs no lookup because it is the root, so id is left unchanged here.
      LinearLayout mainLayout = (LinearLayout) rootView;

      id = R.id.pbBioBar;
      ProgressBar pbBioBar = (ProgressBar) ViewFinder.findChildView(rootView, id);
      if (pbBioBar == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new FragmentCspBioBinding((LinearLayout) rootView, bioFrameLayout, btCancel, mainLayout,
          pbBioBar, tvTitle);
    }
    // getResourceName turns the failed id into its full resource name for the message; an id with
    // no name would throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
