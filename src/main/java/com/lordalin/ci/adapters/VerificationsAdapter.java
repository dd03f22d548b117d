/*
 * Lists verifications. Each row shows the phone, a street line, a city line, a date formatted from
 * a millisecond timestamp, and an icon chosen from the state. The icon resource comes from
 * AppUtils.getStateIcon. Taps send the Verification at the tapped position to the
 * OnVerificationClickListener given at construction. The caller's list is kept as is, so
 * getItemCount and clicks follow its current contents.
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

import com.lordalin.ci.R;
import com.lordalin.ci.models.Verification;
import com.lordalin.ci.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VerificationsAdapter extends RecyclerView.Adapter<VerificationsAdapter.ViewHolder> {

  private Context context;
  private OnVerificationClickListener listener;
  private List<Verification> verifications;

  public VerificationsAdapter(Context context, OnVerificationClickListener listener,
      List<Verification> verifications) {
    this.context = context;
    this.listener = listener;
    this.verifications = verifications;
  }

  @Override
  public VerificationsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_verification, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(VerificationsAdapter.ViewHolder holder, int position) {
    Verification verification = verifications.get(position);
    holder.phone.setText(verification.getPhone());
    String address = verification.getRoadType() + " " + verification.getAddress();
    // The house number is appended only when it is non-empty. "Street" "Main" "12" gives "Street
    // Main, 12", and with an empty number it gives "Street Main" with no trailing comma.
    if (verification.getNumber().length() > 0) {
      address += ", " + verification.getNumber();
    }
    // Joins city and postal code with ", ", so the line is always two parts even if one part is
    // empty.
    String city = verification.getCity() + ", " + verification.getPostalCode();
    holder.address1.setText(address);
    holder.address2.setText(city);
    // Date
    Calendar calendar = Calendar.getInstance();
    // The timestamp is read as milliseconds in the device's default time zone, so the printed day
    // can differ between zones for the same value.
    calendar.setTimeInMillis(verification.getTimestamp());
    Date date = calendar.getTime();
    String dateFormat = "dd/MM/yyyy";
    // Locale.ENGLISH keeps the digits and the pattern output independent of the device language.
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
    holder.date.setText(simpleDateFormat.format(date));
    // State
    holder.image.setImageResource(AppUtils.getStateIcon(verification.getState()));
  }

  @Override
  public int getItemCount() {
    return verifications.size();
  }

  public class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.verification_phone) TextView phone;
    @BindView(R.id.verification_date) TextView date;
    @BindView(R.id.verification_address1) TextView address1;
    @BindView(R.id.verification_address2) TextView address2;
    @BindView(R.id.verification_image) ImageView image;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Without the NO_POSITION check, verifications.get(-1) would be called for a row that is
          // being removed.
          if (getAdapterPosition() != RecyclerView.NO_POSITION) {
            listener.onVerificationClicked(verifications.get(getAdapterPosition()));
          }
        }
      });
    }

  }

  public interface OnVerificationClickListener {
    void onVerificationClicked(Verification verification);
  }
}
