/*
 * Lists playback speed labels and marks the one whose index matches the saved
 * "player_playing_rate" preference (5 when unset) with a check icon and bold dark text. The other
 * rows get gray text in normal weight. Tablets, as set by the "is_device_tablet" preference, get a
 * larger check icon. A tap reports the row's position and label to the listener set through
 * setSelectedListener. The check moves only when rows are bound again, since the preference is
 * read during binding.
 */
package com.bratetix.renewal.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.media.R;
import com.bratetix.renewal.ui.data.BaseValue;
import com.bratetix.renewal.ui.utils.Utils;

import java.util.ArrayList;

public class PlayerOptionsPlaySpeedAdapter extends RecyclerView.Adapter<PlayerOptionsPlaySpeedAdapter.ViewHolder> implements BaseValue {

    /**
     * Stored by reference; getItemCount reads its size without a null check, so it must not be
     * null.
     */
    private ArrayList<String> mPlayerSpeedList;
    private Context mContext;

    private PlayerSpeedSelectedListener mPlayerSpeedSelectedListener;

    public PlayerOptionsPlaySpeedAdapter(Context context, ArrayList<String> speedArrayList) {
        this.mPlayerSpeedList = speedArrayList;
        this.mContext = context;
    }

    /**
     * May be left unset or set later; taps made while no listener is set do nothing.
     */
    public void setSelectedListener(PlayerSpeedSelectedListener playerSpeedSelectedListener) {
        mPlayerSpeedSelectedListener = playerSpeedSelectedListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_player_options_play_speed, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final int selectCheckColor = mContext.getResources().getColor(R.color.black_title_text);
        final int unselectTextColor = mContext.getResources().getColor(R.color.text_gray_dark_normal);
        final String playSpeedName = mPlayerSpeedList.get(position);

        holder.tvTitle.setText(playSpeedName);

        // The stored preference is compared with the row position, so it is an index into this
        // list. With the default of 5, the sixth row is checked until a value is saved.
        int saveSelectRatePosition = Utils.getPrefInt(mContext, "player_playing_rate", 5);

        // The two branches differ only in the check icon resource. Each sets the icon visibility,
        // text color and typeface explicitly, because a recycled holder keeps the previous row's
        // styling.
        if (Utils.isPrefBoolean(mContext, "is_device_tablet", false)) {
            if (saveSelectRatePosition == position) {
                holder.ivIcon.setVisibility(View.VISIBLE);
                holder.ivIcon.setImageResource(R.drawable.ic_check_24);
                holder.tvTitle.setTextColor(selectCheckColor);
                holder.tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                holder.ivIcon.setVisibility(View.GONE);
                holder.tvTitle.setTextColor(unselectTextColor);
                holder.tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        } else {
            if (saveSelectRatePosition == position) {
                holder.ivIcon.setVisibility(View.VISIBLE);
                holder.ivIcon.setImageResource(R.drawable.check_18);
                holder.tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                holder.tvTitle.setTextColor(selectCheckColor);
            } else {
                holder.ivIcon.setVisibility(View.GONE);
                holder.tvTitle.setTextColor(unselectTextColor);
                holder.tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }

        // position and playSpeedName are captured at bind time, so the listener gets the label
        // text shown in the row when it was last bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayerSpeedSelectedListener != null) {
                    mPlayerSpeedSelectedListener.onPlayerSpeedSelectedListener(position, playSpeedName);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPlayerSpeedList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView ivIcon;

        public ViewHolder(View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tv_options_play_speed_title);
            ivIcon = itemView.findViewById(R.id.img_options_play_speed_check);
        }
    }

    public interface PlayerSpeedSelectedListener {
        void onPlayerSpeedSelectedListener(int position, String playerSpeed);
    }
}
