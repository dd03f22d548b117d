/*
 * Lists Actuacion records. Each row shows the identifier, the alias, the state and the first token
 * of two date-time strings. Taps go to the OnActuacionClickListener given at construction, which
 * receives the record at the tapped position. The adapter keeps the caller's list, so item counts
 * and clicks follow that list's current contents.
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
import com.lordalin.ci.models.aru.Actuacion;

import java.util.List;

public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ViewHolder> {

  private Context context;
  private OnActuacionClickListener listener;
  private List<Actuacion> actuaciones;

  public ReportAdapter(Context context, OnActuacionClickListener listener,
                       List<Actuacion> actuaciones) {
    this.context = context;
    this.listener = listener;
    this.actuaciones = actuaciones;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_report, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    Actuacion actuacion = actuaciones.get(position);
    holder.id.setText(actuacion.getIdentificador());
    holder.alias.setText(actuacion.getAlias());
    holder.state.setText(actuacion.getEstadoActuacion());
    // Splits on runs of whitespace and keeps the first token, so "DAY TIME" shows "DAY". A value
    // with no whitespace is shown whole. A value with leading whitespace yields an empty first
    // token and a blank field.
    String[] dateCallArray = actuacion.getFxLlamada().split("\\s+");
    holder.dateCall.setText(dateCallArray[0]);
    String[] dateActArray = actuacion.getFxActua().split("\\s+");
    holder.dateAct.setText(dateActArray[0]);
  }

  @Override
  public int getItemCount() {
    return actuaciones.size();
  }

  public class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.report_id) TextView id;
    @BindView(R.id.report_alias) TextView alias;
    @BindView(R.id.report_date_call) TextView dateCall;
    @BindView(R.id.report_date_act) TextView dateAct;
    @BindView(R.id.report_state) TextView state;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The NO_POSITION check avoids actuaciones.get(-1) during removal or before layout.
          if (getAdapterPosition() != RecyclerView.NO_POSITION) {
            listener.onActuacionClicked(actuaciones.get(getAdapterPosition()));
          }
        }
      });
    }

  }

  public interface OnActuacionClickListener {
    void onActuacionClicked(Actuacion actuacion);
  }
}
