/*
 * Shows the seek interval labels as selectable rows and checks the one that matches the stored
 * skip time. The "player_skip_time" preference holds seconds, not a row, so each bind converts it
 * through getSeekIntervalIndex before comparing with the position. With nothing stored, the
 * default of 10 seconds maps to row 1. The check lands on the right row only if the list holds its
 * labels in the order 5, 10, 20, 30, 60 and 300 seconds. Taps pass the position and label text to
 * the listener, which decides what to store.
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

public class PlayerOptionsSeekIntervalAdapter extends RecyclerView.Adapter<PlayerOptionsSeekIntervalAdapter.ViewHolder> implements BaseValue {
    private Context mContext;
    private ArrayList<String> mPlayerSeekIntervalList;
    /**
     * While null, taps on rows are ignored.
     */
    private SeekIntervalSelectedListener mSeekIntervalSelectedListener;

    public PlayerOptionsSeekIntervalAdapter(Context context, ArrayList<String> list) {
        this.mPlayerSeekIntervalList = list;
        this.mContext = context;
    }

    public void setSelectedListener(SeekIntervalSelectedListener listener) {
        this.mSeekIntervalSelectedListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_player_options_seek_interval, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        int select_color = mContext.getResources().getColor(R.color.black_title_text);
        int unselect_color = mContext.getResources().getColor(R.color.text_gray_dark_normal);
        final String playerSeekIntervalTitle = mPlayerSeekIntervalList.get(position);

        holder.tvTitle.setText(playerSeekIntervalTitle);

        boolean isTablet = Utils.isPrefBoolean(mContext, "is_device_tablet", false);
        // Example: a stored 60 becomes row 4; a stored 15 matches no case and becomes row 0, so
        // the first row is checked.
        int index = Utils.getPrefInt(mContext, "player_skip_time", 10);
        index = getSeekIntervalIndex(index);

        // Only the check drawable differs between tablet and phone. Both states reset icon
        // visibility, typeface and colour, since a reused holder may still show the previous row's
        // styling.
        if (isTablet) {
            if (index == position) {
                holder.ivIcon.setVisibility(View.VISIBLE);
                holder.ivIcon.setImageResource(R.drawable.ic_check_24);
                holder.tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                holder.tvTitle.setTextColor(select_color);
            } else {
                holder.ivIcon.setVisibility(View.GONE);
                holder.tvTitle.setTextColor(unselect_color);
                holder.tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

        } else {
            if (index == position) {
                holder.ivIcon.setVisibility(View.VISIBLE);
                holder.ivIcon.setImageResource(R.drawable.check_18);
                holder.tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                holder.tvTitle.setTextColor(select_color);
            } else {
                holder.ivIcon.setVisibility(View.GONE);
                holder.tvTitle.setTextColor(unselect_color);
                holder.tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }

        // Reports the row position and the label; turning the label back into seconds is left to
        // the listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSeekIntervalSelectedListener != null) {
                    mSeekIntervalSelectedListener.onSeekIntervalSelectedListener(position, playerSeekIntervalTitle);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the list passed to the constructor, which is held by reference rather
        // than copied.
        return mPlayerSeekIntervalList.size();
    }

    // Maps a skip time in seconds to its row in the list; unknown values fall back to the first row.
    public int getSeekIntervalIndex(int seconds) {
        // Public, so other code may call it too. A value of 300 returns 5, so a list with fewer
        // than six rows shows no check for it, and unknown seconds such as 0 or -1 give 0.
        switch (seconds) {
            case 5:
                return 0;
            case 10:
                return 1;
            case 20:
                return 2;
            case 30:
                return 3;
            case 60:
                return 4;
            case 300:
                return 5;
            default:
                return 0;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        ImageView ivIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_options_seek_interval_title);
            ivIcon = itemView.findViewById(R.id.img_options_seek_interval_check);
        }
    }

    public interface SeekIntervalSelectedListener {
        public void onSeekIntervalSelectedListener(int position, String title);
    }
}
