/*
 * Lists catalog offers and opens the one the user taps. onCreate sets up the toolbar,
 * pull-to-refresh and a divider, then calls loadOffers, which sets the loading flag and asks
 * CatalogCalls for products with this activity as listener. Results come back through
 * onProductsLoaded or onError, and both clear the flag. A row click starts OfferActivity with the
 * offer as the extra "offer". The swipe gesture and the refresh menu item share the loading flag,
 * so neither starts a second request while one is running.
 */
package com.lordalin.ci.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordalin.ci.R;
import com.lordalin.ci.adapters.CatalogAdapter;
import com.lordalin.ci.models.Offer;
import com.lordalin.ci.catalog.CatalogCalls;
import com.lordalin.ci.views.ListDividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class CatalogActivity extends BaseActivity implements
    CatalogAdapter.OnOfferClickListener,
    CatalogCalls.ProductsListener {
  @BindView(R.id.toolbar) Toolbar toolbar;
  @BindView(R.id.catalog_recyclerview) RecyclerView recyclerView;
  @BindView(R.id.catalog_refresh) SwipeRefreshLayout swipeRefreshLayout;
  /**
   * This is true from loadOffers until one of the listener callbacks arrives.
   */
  private boolean loading;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_catalog);
    ButterKnife.bind(this);

    // Toolbar
    setSupportActionBar(toolbar);
    setupToolbar(toolbar, getString(R.string.catalog));
    this.setBackButtonEnabled(true);

    // Refresh
    swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark);
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // A swipe during a load is ignored, and the spinner stays on until the running load ends.
        if (!loading) {
          loadOffers();
        }
      }
    });

    // Divider, added once: each load only sets a new adapter
    recyclerView.addItemDecoration(new ListDividerDecoration(this, 2));

    // Load
    loadOffers();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_catalog, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = true;
    switch (item.getItemId()) {
      case android.R.id.home:
        this.onBackPressed();
        break;
      case R.id.action_refresh:
        if (!loading) {
          loadOffers();
        }
        break;
      default:
        result = super.onOptionsItemSelected(item);
        break;
    }
    return result;
  }

  /**
   * Each successful load builds a fresh adapter and layout manager, which replace the previous
   * list wholesale.
   */
  private void showOffers(List<Offer> offers) {
    CatalogAdapter catalogAdapter = new CatalogAdapter(this, this, offers);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setAdapter(catalogAdapter);
  }

  private void loadOffers() {
    setLoading(true);
    CatalogCalls.ProductsListener listener = this;
    CatalogCalls.loadProducts(this, true, listener);
  }

  @Override
  public void onOfferClicked(Offer offer) {
    Intent intent = new Intent(this, OfferActivity.class);
    intent.putExtra("offer", offer);
    startActivity(intent);
  }

  /**
   * setRefreshing is posted to the layout's queue so it runs on the view's thread after pending
   * layout work. The field is checked again inside the Runnable because its value may have changed
   * by the time the Runnable runs.
   */
  private void setLoading(final boolean loading) {
    this.loading = loading;
    if (swipeRefreshLayout != null) {
      swipeRefreshLayout.post(new Runnable() {
        @Override
        public void run() {
          if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(loading);
          }
        }
      });
    }
  }

  @Override
  public void onProductsLoaded(List<Offer> offers) {
    // A null result becomes an empty list, so the adapter always receives a list and the screen
    // simply shows no rows.
    if (offers == null) {
      offers = new ArrayList<>();
    }
    showOffers(offers);
    setLoading(false);
  }

  @Override
  public void onError() {
    setLoading(false);
  }
}
