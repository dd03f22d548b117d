/*
 * Shows one sales action passed in the launching Intent under the key "action". onCreate binds the
 * views with ButterKnife and sets up a toolbar with a back arrow. showDetails then fills the text
 * fields and hands the sold products to showProducts, which either fills a vertical list or swaps
 * it for the empty label. The Intent must carry that extra, because showDetails reads it without a
 * null check.
 */
package com.lordalin.ci.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordalin.ci.R;
import com.lordalin.ci.adapters.ProductsAdapter;
import com.lordalin.ci.models.aru.Actuacion;
import com.lordalin.ci.models.aru.Producto;
import com.lordalin.ci.util.AppUtils;
import com.lordalin.ci.views.ListDividerDecoration;

import java.util.List;

public class ActionActivity extends BaseActivity {
	/**
	 * These fields are filled by ButterKnife.bind in onCreate, so none of them may be touched
	 * before that call.
	 */
	@BindView(R.id.toolbar) Toolbar toolbar;
	@BindView(R.id.recycler_products) RecyclerView recyclerView;
	@BindView(R.id.action_id) TextView id;
	@BindView(R.id.action_province) TextView province;
	@BindView(R.id.action_alias) TextView alias;
	@BindView(R.id.action_state) TextView state;
	@BindView(R.id.action_date_call) TextView dateCall;
	@BindView(R.id.action_date_act) TextView dateAct;
	@BindView(R.id.action_date_sale) TextView dateSale;
	@BindView(R.id.action_reason) TextView reason;
	@BindView(R.id.empty) TextView empty;
	@BindView(R.id.layout_reason) LinearLayout layoutReason;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_action);
		ButterKnife.bind(this);

		// Toolbar
		setSupportActionBar(toolbar);
		setupToolbar(toolbar, getString(R.string.detail));
		this.setBackButtonEnabled(true);

		this.showDetails();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home, the toolbar back arrow, acts like the system back key and reports the event as
		// handled; every other item goes to the superclass.
		boolean result = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				this.onBackPressed();
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	private void showDetails() {
		Actuacion action = (Actuacion) getIntent().getSerializableExtra("action");

		id.setText(action.getIdentificador());
		alias.setText(action.getAlias());
		// The province code is mapped to a display name through AppUtils.getProvince, and that
		// result is dereferenced directly.
		province.setText(AppUtils.getProvince(this, action.getProv()).getName());

		state.setText(action.getEstadoActuacion());
		// Each timestamp keeps only its first whitespace-separated token, so "d1 10:30" is shown
		// as "d1"; a value with no spaces is shown whole.
		String[] fxLlamada = action.getFxLlamada().split("\\s+");
		dateCall.setText(fxLlamada[0]);
		String[] fxActua = action.getFxActua().split("\\s+");
		dateAct.setText(fxActua[0]);
		String[] fxVenta = action.getFxVenta().split("\\s+");
		dateSale.setText(fxVenta[0]);
		// The reason row appears only for the state "Venta no", compared ignoring case; any other
		// state hides the row with GONE so it takes no space.
		if (action.getEstadoActuacion().equalsIgnoreCase("Venta no")) {
			layoutReason.setVisibility(View.VISIBLE);
			reason.setText(action.getMotivoVentaNo());
		} else {
			layoutReason.setVisibility(View.GONE);
		}

		showProducts(action.getProductos_vendidos());
	}

	private void showProducts(List<Producto> products) {
		if (products.size() > 0) {
			ProductsAdapter productsAdapter = new ProductsAdapter(this, products);
			// A divider only shows between rows, so a single product gets none; with zero products
			// the list is hidden and the empty label is shown instead.
			if (products.size() > 1) {
				recyclerView.addItemDecoration(new ListDividerDecoration(this, 1));
			}
			recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
			recyclerView.setAdapter(productsAdapter);
		} else {
			recyclerView.setVisibility(View.GONE);
			empty.setVisibility(View.VISIBLE);
		}
	}
}
