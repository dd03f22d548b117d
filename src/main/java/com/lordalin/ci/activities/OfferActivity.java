/*
 * Presents one offer from the 'offer' intent extra and lets the user exchange points for it.
 * onCreate reads the offer and the stored point balance, shows the balance in the toolbar title
 * and fills the views. A click on exchange asks for confirmation, shows a progress dialog and
 * calls CatalogCalls.exchangeProduct with this activity as the listener. The progressDialog field
 * is shared between the click handler and the onSuccess and onError callbacks, which dismiss it
 * when the request ends.
 */
package com.lordalin.ci.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lordalin.ci.Application;
import com.lordalin.ci.R;
import com.lordalin.ci.catalog.CatalogCalls;
import com.lordalin.ci.models.Offer;
import com.lordalin.ci.util.AppUtils;

import java.text.NumberFormat;

public class OfferActivity extends BaseActivity implements CatalogCalls.ExchangeListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.offer_image)
    ImageView image;

    @BindView(R.id.offer_points)
    TextView points;

    @BindView(R.id.offer_title)
    TextView title;

    @BindView(R.id.offer_description)
    TextView description;

    private Offer offer;
    private int userPoints;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer);
        ButterKnife.bind(this);

        // offer must be present, because populateViews uses it without a null check.
        offer = (Offer) getIntent().getSerializableExtra("offer");
        userPoints = Application.getInstance().getPreferences().getPoints();

        setSupportActionBar(toolbar);
        // The integer formatter adds locale grouping before the number goes into the x_points
        // string; for example, 12500 shows as 12,500 in an English locale.
        setupToolbar(toolbar, getString(R.string.x_points, NumberFormat.getIntegerInstance().format(userPoints)));
        setBackButtonEnabled(true);

        populateViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void populateViews() {
        title.setText(offer.getTitle());

        // The points appear as the raw number followed by ' pt.', so 300 becomes '300 pt.',
        // without the grouping used in the toolbar.
        String pointsString = String.valueOf(offer.getPoints()) + " pt.";
        this.points.setText(pointsString);

        this.description.setText(offer.getDescription());

        Glide.with(this)
                .load(offer.getImage())
                .centerCrop()
                .into(image);
    }

    /**
     * The matching binding class connects this handler to the offer_exchange view. Choosing no
     * only closes the dialog; only the positive button starts the request.
     */
    @OnClick
    void onClickExchange() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(getString(R.string.alert));
        builder.setMessage(getString(R.string.exchange_confirm, offer.getTitle(), offer.getPoints()));
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressDialog = AppUtils.showProgress(OfferActivity.this, getString(R.string.loading), false);
                // The third argument is passed as true here. This activity receives the outcome
                // through onSuccess or onError.
                CatalogCalls.exchangeProduct(OfferActivity.this, offer.getId(), true, OfferActivity.this);
            }
        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    @Override
    public void onSuccess() {
        // The point balance is reloaded with no listener, so the toolbar title set in onCreate is
        // not updated here. Accepting the success dialog finishes the activity.
        CatalogCalls.loadPoints(this, false, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(OfferActivity.this);
        builder.setCancelable(true);
        builder.setTitle(getString(R.string.alert));
        builder.setMessage(getString(R.string.exchange_ok, offer.getTitle()));
        builder.setPositiveButton(getString(R.string.accept), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.create().show();
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onError() {
        // On error only the progress dialog is closed; this method shows no message.
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
