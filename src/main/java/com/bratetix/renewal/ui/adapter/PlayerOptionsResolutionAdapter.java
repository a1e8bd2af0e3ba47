/*
 * Shows a list of bandwidth choices as rows, each titled with its item's name. The row whose
 * position matches the "player_bandwidth_index" preference gets a check icon, bold type and the
 * darker colour. The adapter keeps no selection of its own: every bind reads the preference again,
 * so the check moves only when rows are rebound. A tap passes the row's position and title to the
 * listener set through setSelectedListener; the adapter itself never writes the preference.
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
import com.bratetix.sdk.media.content.BandwidthItem;

import java.util.List;

public class PlayerOptionsResolutionAdapter extends RecyclerView.Adapter<PlayerOptionsResolutionAdapter.ViewHolder> implements BaseValue {
    private Context mContext;
    private List<BandwidthItem> mBandWidthList;
    /**
     * While null, taps on rows are ignored.
     */
    private BandWidthSelectedListener mBandWidthSelectedListener;

    public PlayerOptionsResolutionAdapter(Context context, List<BandwidthItem> list) {
        this.mBandWidthList = list;
        this.mContext = context;
    }

    public void setSelectedListener(BandWidthSelectedListener listener) {
        this.mBandWidthSelectedListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_player_options_bandwidth, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The selected row uses the first colour and every other row the second; both are looked
        // up again on each bind.
        int select_color = mContext.getResources().getColor(R.color.black_title_text);
        int unselect_color = mContext.getResources().getColor(R.color.text_gray_dark_normal);
        final String playerBandWidthTitle = mBandWidthList.get(position).getBandwidthName();

        holder.tvTitle.setText(playerBandWidthTitle);

        // The tablet flag only chooses which check drawable is used; typeface and colour rules are
        // the same in both branches.
        boolean isTablet = Utils.isPrefBoolean(mContext, "is_device_tablet", false);
        int index = Utils.getPrefInt(mContext, "player_bandwidth_index", 0);

        // Both states set icon visibility, typeface and colour because holders are reused: a
        // holder that showed the checked row must be reset when it is bound to another position.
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

        // The position and title captured here belong to this bind; rebinding the holder replaces
        // this listener with one for the new row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBandWidthSelectedListener != null) {
                    mBandWidthSelectedListener.onBandWidthSelectedListener(position, playerBandWidthTitle);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mBandWidthList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        ImageView ivIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_options_bandwidth_title);
            ivIcon = itemView.findViewById(R.id.img_options_bandwidth_check);
        }
    }

    public interface BandWidthSelectedListener {
        public void onBandWidthSelectedListener(int position, String title);
    }
}
