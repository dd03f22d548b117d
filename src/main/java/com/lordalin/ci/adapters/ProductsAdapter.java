/*
 * Shows Producto items as rows of three texts: name, channel and payment. Rows are inflated from
 * item_product and bound through ButterKnife in the holder's constructor. Unlike the other list
 * adapters, this one sets no click listener, so rows do not react to taps. The list passed in is
 * kept as is, and getItemCount reads its current size.
 */
package com.lordalin.ci.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordalin.ci.R;
import com.lordalin.ci.models.aru.Producto;

import java.util.List;

public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.ViewHolder> {

  private Context context;
  private List<Producto> productos;

  public ProductsAdapter(Context context, List<Producto> productos) {
    this.context = context;
    this.productos = productos;
  }

  @Override
  public ProductsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_product, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(ProductsAdapter.ViewHolder holder, int position) {
    Producto producto = productos.get(position);
    // Each getter's value is shown as is, with no formatting.
    holder.title.setText(producto.getNombre());
    holder.channel.setText(producto.getCanal());
    holder.payment.setText(producto.getPago());
  }

  @Override
  public int getItemCount() {
    return productos.size();
  }

  public class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.product_title) TextView title;
    @BindView(R.id.product_channel) TextView channel;
    @BindView(R.id.product_payment) TextView payment;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

  }
}
