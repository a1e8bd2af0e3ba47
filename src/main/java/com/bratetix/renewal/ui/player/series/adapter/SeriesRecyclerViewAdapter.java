/*
 * Binds a list of SeriesObject items to cards that show each item's play time and title, and marks
 * one row as selected. The list is kept by reference, so getItemCount follows whatever the
 * caller's list holds. The selected row hides its play icon and takes a different card colour.
 * Clicks and long clicks on a row are reported through the two callback interfaces, together with
 * the row's adapter position.
 */
package com.bratetix.renewal.ui.player.series.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.media.R;
import com.bratetix.renewal.ui.player.series.SeriesObject;
import com.bratetix.sdk.media.util.Log;

import java.util.ArrayList;

public class SeriesRecyclerViewAdapter extends RecyclerView.Adapter<SeriesRecyclerViewAdapter.ViewHolder> {

    private static final String TAG = SeriesRecyclerViewAdapter.class.getName();

    private ArrayList<SeriesObject> mSeriesList = new ArrayList<>();
    private Context mContext;

    /**
     * Defaults to 0, so the first row is drawn as selected until the caller picks another.
     */
    private int mSelectPosition = 0;

    private OnSeriesItemSelectedInterface mListener;
    private OnSeriesItemLongSelectedInterface mLongListener;

    public SeriesRecyclerViewAdapter(Context context, ArrayList<SeriesObject> list, OnSeriesItemSelectedInterface listener, OnSeriesItemLongSelectedInterface longListener) {
        this.mSeriesList = list;
        this.mContext = context;
        mListener = listener;
        mLongListener = longListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_series_item, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Concatenating with "" turns the number into text; passing the int straight to setText
        // would treat it as a string resource id.
        holder.tv_series_item_play_time.setText(""+mSeriesList.get(position).getSeriesItemPlayTime());
        holder.tv_series_item_title.setText(mSeriesList.get(position).getSeriesItemTitle());

        if (mSelectPosition == position) {
            holder.img_series_item_play_icon.setVisibility(View.GONE);
            holder.cv_series_item_card.setCardBackgroundColor(mContext.getResources().getColor(R.color.player_setting_value_color));

        } else {
            holder.img_series_item_play_icon.setVisibility(View.VISIBLE);
            holder.cv_series_item_card.setCardBackgroundColor(mContext.getResources().getColor(R.color.text_green));
        }
    }

    @Override
    public int getItemCount() {
        return mSeriesList.size();
    }

    /**
     * Finds each view once per inflated row and attaches the click handlers here rather than in
     * onBindViewHolder, so the handlers read the row position at tap time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected RelativeLayout rl_series_item_row,
                                 rl_series_item_card,
                                 rl_series_item_card_main,
                                 rl_series_item_info;

        protected ImageView img_series_item_thumbnail,
                            img_series_item_play_icon;

        protected TextView tv_series_item_play_time,
                            tv_series_item_title;

        protected CardView cv_series_item_card;

        public ViewHolder(View itemView) {
            super(itemView);

            rl_series_item_row = itemView.findViewById(R.id.rl_series_item_row);
            rl_series_item_card = itemView.findViewById(R.id.rl_series_item_card);
            cv_series_item_card = itemView.findViewById(R.id.cv_series_item_card);
            rl_series_item_card_main = itemView.findViewById(R.id.rl_series_item_card_main);
            img_series_item_thumbnail = itemView.findViewById(R.id.img_series_item_thumbnail);
            img_series_item_play_icon = itemView.findViewById(R.id.img_series_item_play_icon);
            tv_series_item_play_time = itemView.findViewById(R.id.tv_series_item_play_time);
            rl_series_item_info = itemView.findViewById(R.id.rl_series_item_info);
            tv_series_item_title = itemView.findViewById(R.id.tv_series_item_title);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        // getAdapterPosition is RecyclerView.NO_POSITION (-1) while the row is
                        // being removed or the layout is updating, so listeners can receive -1.
                        mListener.onSeriesItemSelected(view, getAdapterPosition());
                    }
                    Log.d(TAG, "onSeriesItemSelected position = "+getAdapterPosition());
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(mLongListener != null) {
                        mLongListener.onSeriesItemLongSelected(v, getAdapterPosition());
                    }
                    // Returning false leaves the long press unconsumed, so when the finger lifts
                    // the framework also performs a click and both listeners fire.
                    return false;
                }
            });
        }
    }

    public interface OnSeriesItemSelectedInterface {
        void onSeriesItemSelected(View view, int position);
    }

    public interface OnSeriesItemLongSelectedInterface {
        void onSeriesItemLongSelected(View view, int position);
    }

    public int getSelectPosition() {
        return mSelectPosition;
    }

    /**
     * Only stores the index; the highlight on screen changes only when rows are bound again, for
     * example after notifyItemChanged is called for the old and new index.
     */
    public void setSelectPosition(int position) {
        mSelectPosition = position;
    }
}
