/*
 * Shows the stored technician profile and points balance, lets the user edit the profile through
 * SetupDialog, and opens the catalog screen. refreshViews reads the profile from preferences each
 * time it runs. The SetupListener callbacks refresh the views and update channels after a save,
 * show failures in the activity's message dialog, and dismiss the setup dialog in both cases.
 * Returning from the catalog re-reads only the points.
 */
package com.lordalin.ci.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lordalin.ci.Application;
import com.lordalin.ci.R;
import com.lordalin.ci.activities.CatalogActivity;
import com.lordalin.ci.activities.MainActivity;
import com.lordalin.ci.dialogs.SetupDialog;
import com.lordalin.ci.models.Profile;
import com.lordalin.ci.util.AppUtils;

import java.text.NumberFormat;

/**
 * Fragment to display the technician info.
 */
public class ProfileFragment extends Fragment implements SetupDialog.SetupListener {

    @BindView(R.id.profile_company) TextView company;
    @BindView(R.id.profile_name) TextView name;
    @BindView(R.id.profile_phone) TextView phone;
    @BindView(R.id.profile_province) TextView province;
    @BindView(R.id.profile_points) TextView points;

    private Unbinder unbinder;

    private Profile profile;

    private SetupDialog setupDialog;
    /**
     * The request code identifies the catalog result in onActivityResult.
     */
    private final int catalogRequestCode;

    public ProfileFragment() {
        catalogRequestCode = 1001;
    }

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        unbinder = ButterKnife.bind(this, view);

        refreshViews();

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_profile, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_edit:
                // The current profile is passed in so the dialog opens prefilled; a new dialog is
                // created for each edit.
                setupDialog = new SetupDialog(getActivity(), this, profile);
                setupDialog.setTitle(getString(R.string.imac_update));
                setupDialog.show();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void refreshViews() {
        // Fill info
        profile = Application.getInstance().getPreferences().getProfile();
        // The profile is read again from preferences, which SetupDialog updates before calling
        // onProfileSaved, so the views show the saved values.
        name.setText(profile.getTecnico());
        phone.setText(profile.getMovil());
        company.setText(profile.getEcNombre());
        // The province is stored as a code, and its display name is looked up through AppUtils.
        province.setText(AppUtils.getProvince(getActivity(), profile.getProv()).getName());
        // Formats the points as an integer with the default locale's grouping; for example, 12345
        // becomes "12,345" in a US English locale.
        points.setText(NumberFormat.getIntegerInstance().format(Application.getInstance().getPreferences().getPoints()));
    }

    @OnClick void onCatalogClick() {
        // The result comes back to onActivityResult under catalogRequestCode.
        startActivityForResult(new Intent(getActivity(), CatalogActivity.class), catalogRequestCode);
    }

    @Override
    public void onProfileSaved(@NonNull Profile profile) {
        this.profile = profile;
        refreshViews();
        // Channels are updated after the new profile has been stored.
        Application.getInstance().updateChannels();

        // SetupDialog does not close itself, so it is dismissed here once the save succeeds.
        if (setupDialog != null) {
            setupDialog.dismiss();
        }
    }

    @Override
    public void onError(@NonNull String message) {
        ((MainActivity) getActivity()).showMessageDialog(getString(R.string.error_title), message);

        // The setup dialog is also closed on errors, so an edit has to be started again from the
        // menu.
        if (setupDialog != null) {
            setupDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == catalogRequestCode) {
            // Only the points are refreshed, and the result code is not checked, so a cancelled
            // catalog visit also reloads the balance.
            points.setText(NumberFormat.getIntegerInstance().format(Application.getInstance().getPreferences().getPoints()));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
