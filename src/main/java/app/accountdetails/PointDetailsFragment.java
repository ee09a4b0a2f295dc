/*
 * Shows the details of a bank point, either an Office or an Atm, in a bottom sheet. onCreate
 * restores the Point from saved state or arguments, and createContentView fills the fields and
 * hides empty ones. onClick dials the phone, builds a route in an external navigation app, or
 * returns the chosen office to the calling activity. location, routeDisabled and mapFragment are
 * public fields set by the caller, and onDismiss uses mapFragment to reset the selected map
 * marker.
 */
package app.accountdetails;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.attachment.upload.ResourceStrings;
import app.offices.MapFragment;
import app.offices.OfficesFragment;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.binding.LayoutPointDetailsBinding;
import app.util.DialogHelper;
import app.util.FormUtils;
import views.ViewFinder;

import com.valritix.mbcphone.ms.maps.GoogleApiMapProvider;
import com.valritix.mbcphone.screen.model.docs.bank.Atm;
import com.valritix.mbcphone.screen.model.docs.bank.Office;
import com.valritix.mbcphone.screen.model.docs.bank.Point;

public class PointDetailsFragment extends BottomSheetFragment implements View.OnClickListener {

    public final static String TAG = PointDetailsFragment.class.getSimpleName() + "_TAG";

    public Location location;
    public boolean routeDisabled;
    public MapFragmentHolder mapFragment;
    /**
     * Anything that is not an Office is cast to Atm in createContentView.
     */
    public Point point;

    public LayoutPointDetailsBinding binding;

    @Override
    public final View createContentView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {

        if (point == null)
            return null;

        binding = LayoutPointDetailsBinding.inflate(layoutInflater, parent, false);

        String title;
        if (point instanceof Office) {
            title = ((Office) point).name;
        } else {
            title = ((Atm) point).name;
        }

        final String address   = point.address;
        // Only offices have a phone. ATMs get an empty string, which hides both phone views below.
        final String phone     = (point instanceof Office) ? ((Office) point).phone : "";
        final String time      = point.workingTime;
        // Each flag is true only for an Office whose field equals "1"; null or any other value
        // gives false, and ATMs are always false.
        final boolean fiz      = (point instanceof Office) && TextUtils.equals(((Office) point).fiz, "1");
        final boolean ur       = (point instanceof Office) && TextUtils.equals(((Office) point).legal, "1");

        binding.name.setText(title);
        binding.phoneNumber.setText(phone);
        binding.address.setText(address);
        binding.workingTime.setText(time);

        binding.name.setVisibility(!TextUtils.isEmpty(title) ? View.VISIBLE : View.GONE);
        binding.address.setVisibility(!TextUtils.isEmpty(address) ? View.VISIBLE : View.GONE);
        binding.working.setVisibility(!TextUtils.isEmpty(time) ? View.VISIBLE : View.GONE);
        binding.workingTime.setVisibility(!TextUtils.isEmpty(time) ? View.VISIBLE : View.GONE);
        binding.individualEntityContainer.setVisibility(fiz || ur ? View.VISIBLE : View.GONE);
        // The container shows when either flag is set; each row follows its own flag.
        binding.workingEntity.setVisibility(ur ? View.VISIBLE : View.GONE);
        binding.workingIndividual.setVisibility(fiz ? View.VISIBLE : View.GONE);
        binding.phoneContainer.setVisibility(!TextUtils.isEmpty(phone) ? View.VISIBLE : View.GONE);
        binding.phoneNumber.setVisibility(!TextUtils.isEmpty(phone) ? View.VISIBLE : View.GONE);
        // The route button and the choose-department label are mutually exclusive through
        // routeDisabled: disabling routes swaps the button for the label.
        binding.buildRouteBtn.setVisibility(!TextUtils.isEmpty(String.valueOf(point.lat)) && !TextUtils.isEmpty(String.valueOf(point.lon)) && !routeDisabled ? View.VISIBLE : View.GONE);
        binding.labelChooseDepartment.setVisibility(routeDisabled ? View.VISIBLE : View.GONE);

        binding.phoneContainer.setOnClickListener(this);
        binding.buildRouteBtn.setOnClickListener(this);
        binding.labelChooseDepartment.setOnClickListener(this);

        // The binding's linear container becomes the sheet content that the base class adds to its
        // container.
        return binding.getLinearContainer();
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over arguments, matching the key written in onSaveInstanceState.
        Bundle bundle = savedInstanceState;
        if (savedInstanceState == null) {
            if (getArguments() == null) {
                return;
            } else {
                bundle = getArguments();
            }
        }

        point = bundle.getParcelable("Document");
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("Document", point);
    }

    @Override
    public final void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        if (point != null && mapFragment != null) {
            // The map page is taken from the holder's pager cache at index 0, with the holder
            // treated as an OfficesFragment.
            MapFragment mapFragment = (MapFragment) ((OfficesFragment) this.mapFragment).pagerAdapter.getCachedFragment(0);
            if (mapFragment.mapProvider.isMapReady()) {
                GoogleApiMapProvider mapProvider = mapFragment.mapProvider;
                // Gives the tapped marker its normal icon back once the map is ready; the markers
                // exist only after that.
                if (mapProvider.isMapReady())
                    mapProvider.clearSelection();
            }
        }
    }

    @Override
    public final void onClick(View v) {

        final int id = v.getId();

        if (id == ViewIds.phone_container) {

            // Uses the text shown in the phone row. ACTION_DIAL opens the dialer with a tel: URI,
            // for example tel:+74950000000, without placing the call.
            String phoneNumber = binding.phoneNumber.getText().toString();

            if (getContext() == null) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            getContext().startActivity(intent);
        } else if (id == ViewIds.build_route_btn) {
            // With no known location, a dialog reporting the disabled GPS service is shown instead
            // of a route.
            if (location != null) {

                final String packageNameYandexNavigator = "ru.yandex.yandexnavi";
                final String packageNameGoogleMaps = "com.google.android.apps.maps";

                // Each template takes four %f values: the current location as the start, then the
                // point's position as the destination.
                Uri yandexNaviUri = ViewFinder.formatUri("yandexnavi://build_route_on_map?lat_from=%f&lon_from=%f&lat_to=%f&lon_to=%f", location, point.getPosition());
                Uri googleMapsUri = ViewFinder.formatUri("http://maps.google.com/maps?saddr=%f,%f&daddr=%f,%f", location, point.getPosition());

                boolean requestMarket = true;

                // The first package is tried, then the second. The market page for the first
                // package opens only when neither check reports true.
                if (ViewFinder.isAppAvailable(getActivity(), packageNameYandexNavigator, yandexNaviUri)) {
                    requestMarket = false;
                } else if (ViewFinder.isAppAvailable(getActivity(), packageNameGoogleMaps, googleMapsUri)) {
                    requestMarket = false;
                }

                if (requestMarket)
                    FormUtils.openMarketPage(getActivity(), packageNameYandexNavigator);
            } else {

                String errorMessage = ResourceStrings.getString(getContext(), ResourceIds.messageGpsServiceDisabled);
                DialogHelper.showInfo((AppCompatActivity) getContext(), errorMessage);
            }
        } else if (id == ViewIds.label_choose_department) {
            // Returns the selected office to the calling activity. Its original extras are copied,
            // and the id, name, phone and address are added under DictionaryItemData before
            // RESULT_OK and finish.
            Intent intent = new Intent();
            intent.putExtras(getActivity().getIntent().getExtras());

            ContentValues cvValues = new ContentValues();
            cvValues.put("BankRecordID", point.id);
            cvValues.put("Name", ((Office)point).name);
            cvValues.put("TELEPHONE", ((Office)point).phone);
            cvValues.put("ADDRESS", ((Office)point).address);
            intent.putExtra("DictionaryItemData", cvValues);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }
}
