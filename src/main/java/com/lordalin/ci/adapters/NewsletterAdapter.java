/*
 * Lists notices with a title, a formatted date, a plain-text description and an optional photo,
 * and reports taps to the NoticeClickListener. addNotices appends to the list the caller passed
 * in, so that list grows too. addNotices notifies each insert, so the appended rows animate in
 * while the rows already shown stay in place.
 */
package com.lordalin.ci.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lordalin.ci.R;
import com.lordalin.ci.models.Notice;
import com.lordalin.ci.util.AppUtils;

import java.util.List;

public class NewsletterAdapter extends RecyclerView.Adapter<NewsletterAdapter.ViewHolder> {

  private Context context;
  private List<Notice> notices;
  private NoticeClickListener listener;

  public NewsletterAdapter(Context context, NoticeClickListener listener, List<Notice> notices) {
    this.context = context;
    this.listener = listener;
    this.notices = notices;
  }

  @Override
  public NewsletterAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_newsletter, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(NewsletterAdapter.ViewHolder holder, int position) {
    Notice notice = notices.get(position);
    holder.title.setText(notice.getTitle());
    holder.date.setText(AppUtils.formatDate(notice.getDate()));
    final TextView description = holder.description;
    // fromHtml parses the markup, and toString drops the styling spans, so tags do not appear but
    // bold or links are lost.
    description.setText(Html.fromHtml(notice.getDescription()).toString());
    // Once laid out, limit the description to the lines that fit in its height
    description.getViewTreeObserver().addOnGlobalLayoutListener(
        new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            // The listener removes itself first so that it runs once per bind. Otherwise it would
            // fire on every later layout, and rebinding a recycled holder would add one more
            // listener each time.
            description.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            float lineHeight = description.getLineHeight();
            int height = description.getHeight();
            // For example, a height of 200 px and a line height of 48 give 4.16, which truncates
            // to 4. Text of 6 lines is then capped at 4.
            int fittingLines = (int) (height / lineHeight);
            int textLineCount = description.getLineCount();
            if (textLineCount != fittingLines) {
              description.setMaxLines(fittingLines);
            }
          }
        }
    );
    String imageUrl = notice.getPhoto();
    // A notice with an empty photo URL gets no image load, and the picture of the notice that
    // the holder showed before is cleared.
    if (!imageUrl.isEmpty()) {
      Glide.with(context)
          .load(imageUrl)
          .centerCrop()
          .into(holder.image);
    } else {
      // Clearing cancels any load still pending for this recycled view, so an earlier notice's
      // photo cannot arrive later and fill the blank image.
      Glide.clear(holder.image);
      holder.image.setImageDrawable(null);
    }
  }

  @Override
  public int getItemCount() {
    return notices.size();
  }

  /**
   * Appends in order. position starts at the old size and steps once per added notice,
   * e.g. 3 existing items then 2 new gives 3 and 4.
   */
  public void addNotices(List<Notice> notices) {
    // If the incoming list is empty, nothing is added and no notification is sent.
    int position = this.notices.size();
    for (Notice notice : notices) {
      this.notices.add(notice);
      notifyItemInserted(position);
      position++;
    }
  }

  public interface NoticeClickListener {
    void onNoticeClicked(Notice notice);
  }

  public class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.newsletter_image) ImageView image;
    @BindView(R.id.newsletter_title) TextView title;
    @BindView(R.id.newsletter_date) TextView date;
    @BindView(R.id.newsletter_description) TextView description;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (getAdapterPosition() != RecyclerView.NO_POSITION) {
            // The check against NO_POSITION avoids notices.get(-1) while the item is being removed
            // or the layout is pending.
            listener.onNoticeClicked(notices.get(getAdapterPosition()));
          }
        }
      });
    }

  }
}
