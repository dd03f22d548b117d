/*
 * Shows offers in a RecyclerView. Each row is inflated from item_offer, bound through ButterKnife,
 * filled with the offer's title, points and image, and reports taps to the OnOfferClickListener
 * given at construction. The adapter keeps the caller's list itself, not a copy. Changes the
 * caller makes to that list reach the screen only after the adapter is notified.
 */
package com.lordalin.ci.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lordalin.ci.R;
import com.lordalin.ci.models.Offer;

import java.util.List;

public class CatalogAdapter extends RecyclerView.Adapter<CatalogAdapter.ViewHolder> {

  private Context context;
  private List<Offer> offers;
  private OnOfferClickListener listener;

  public CatalogAdapter(Context context, OnOfferClickListener listener, List<Offer> offers) {
    this.context = context;
    this.listener = listener;
    this.offers = offers;
  }

  @Override
  public CatalogAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_offer, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(CatalogAdapter.ViewHolder holder, int position) {
    Offer offer = offers.get(position);
    holder.title.setText(offer.getTitle());
    // Adds a " pt." suffix to the points, so 150 becomes "150 pt.".
    String offerPoints = String.valueOf(offer.getPoints()) + " pt.";
    holder.points.setText(offerPoints);
    // The load is tied to context, and centerCrop fills the ImageView and cuts off the overflow.
    Glide.with(context)
        .load(offer.getImage())
        .centerCrop()
        .into(holder.image);
  }

  @Override
  public int getItemCount() {
    return offers.size();
  }

  /**
   * The class is not static, so the click listener can reach the adapter's listener and offers.
   */
  public class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.offer_image) ImageView image;
    @BindView(R.id.offer_points) TextView points;
    @BindView(R.id.offer_title) TextView title;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // getAdapterPosition returns NO_POSITION (-1) while an item is being removed or the
          // layout is pending. Without this check offers.get(-1) would throw.
          if (getAdapterPosition() != RecyclerView.NO_POSITION) {
            listener.onOfferClicked(offers.get(getAdapterPosition()));
          }
        }
      });
    }

  }

  public interface OnOfferClickListener {
    void onOfferClicked(Offer offer);
  }
}
