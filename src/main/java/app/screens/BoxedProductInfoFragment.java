/*
 * Shows boxed product details that a background worker loads. onCreate creates the
 * BoxedProductCallback presenter only while the activity's hasInitialized flag is false.
 * onCreateView, under the same condition, inflates the layout and shows the default dialog. It
 * then starts the worker through the push controller, passing the presenter's dataPresenter, a
 * tag, and arguments naming the current customer and the presenter's bankRecordId.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import app.auth.ui.StatusBarColorActivity;
import app.document.actions.AccountUtils;
import app.base.BaseActivity;
import app.request.XmlUtils;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.ui.screens.BoxedProductCallback;
import app.util.DialogHelper;
import com.valritix.mbcphone.application.MBSClient;

public class BoxedProductInfoFragment extends BaseFragment {
    public BoxedProductCallback productInfoPresenter;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized) {
            return null;
        }
        this.rootView = inflater.inflate(LayoutIds.fragment_boxed_product_info, container, false);
        setupToolbar();
        // Starts the background worker that loads the boxed product details.
        BoxedProductCallback presenter = productInfoPresenter;
        // The dialog, the root-view tags and the worker all use the presenter's fragment field,
        // not this, so they act on whichever fragment the presenter holds.
        BaseFragment fragment = presenter.fragment;
        DialogHelper.showDefaultTextDialog((AppCompatActivity) fragment.getActivity());
        String tag = XmlUtils.appendSuffix(new StringBuilder("com.valritix.mbcphone.threads.worker.BoxedProductsDataWorker."));
        Bundle args = new Bundle();
        args.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        args.putString("BankRecordID", presenter.bankRecordId);
        // The same tag string handed to startWorker is stored on the root view, and the presenter
        // is stored under PresenterObjectTag.
        fragment.rootView.setTag(tag);
        fragment.rootView.setTag(ViewIds.PresenterObjectTag, presenter);
        MBSClient.instance.pushController.startWorker(presenter.fragment, tag, presenter.dataPresenter, 300, args);
        return this.rootView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized) {
            return;
        }
        this.productInfoPresenter = new BoxedProductCallback(this);
    }
}
