/*
 * Shows the same rows as the primary subtitle list, but for a second subtitle language: each row
 * has the language name and the upper-cased code, and the row at
 * "player_subtitle_language_sub_index" is checked. It inflates the same item layout and ids as
 * PlayerOptionsSubtitleLanguageAdapter but reads its own pair of preferences: that index and
 * "player_subtitle_sub_ui_enable". The two lists therefore keep separate selections and are
 * enabled independently. While the sub flag is off, every row takes the muted look and taps are
 * dropped. Preferences are read on each bind, and the adapter never writes them.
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
import com.bratetix.renewal.ui.player.subtitle.SubtitleObject;
import com.bratetix.renewal.ui.utils.Utils;

import java.util.ArrayList;

public class PlayerOptionsSubtitleLanguageSubAdapter extends RecyclerView.Adapter<PlayerOptionsSubtitleLanguageSubAdapter.ViewHolder> implements BaseValue {
    private Context mContext;
    private ArrayList<SubtitleObject> mSubtitleLanguageList;
    /**
     * Holds a SubtitleLanguageSubSelectedListener; while null, taps are ignored.
     */
    private SubtitleLanguageSubSelectedListener mSubtitleLanguageSelectedListener;

    public PlayerOptionsSubtitleLanguageSubAdapter(Context context, ArrayList<SubtitleObject> list) {
        this.mSubtitleLanguageList = list;
        this.mContext = context;
    }

    public void setSelectedListener(SubtitleLanguageSubSelectedListener listener) {
        this.mSubtitleLanguageSelectedListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent; RecyclerView adds the view itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_player_options_subtitle_language, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Dark and grey are for the title, checked and unchecked for the label. In the muted look
        // only the checked-label colour is used, for title and label alike.
        int select_color = mContext.getResources().getColor(R.color.black_title_text);
        int unselect_color = mContext.getResources().getColor(R.color.text_gray_dark_normal);
        int unselect_label_color = mContext.getResources().getColor(R.color.bg_subtitle_label_unchecked);
        int select_label_color = mContext.getResources().getColor(R.color.bg_subtitle_label_checked);
        final String playerSubtitleLanguageTitle = mSubtitleLanguageList.get(position).getName();
        final String playerSubtitleLabel = mSubtitleLanguageList.get(position).getLanguageCode();

        // A null name or code leaves a reused holder with its previous row's text.
        if (playerSubtitleLanguageTitle != null) {
            holder.tvTitle.setText(playerSubtitleLanguageTitle);
        }
        if (playerSubtitleLabel != null) {
            // Upper-cases the code for the label, so "fr" is shown as "FR".
            holder.tvLabel.setText(playerSubtitleLabel.toUpperCase());
        }

        // Defaults to 0: with no stored choice the first row is checked, whether or not secondary
        // subtitles are enabled.
        int index = Utils.getPrefInt(mContext, "player_subtitle_language_sub_index", 0);

        // The label is shown for every row in every state.
        holder.tvLabel.setVisibility(View.VISIBLE);
        boolean is_subtitle_sub_enable = Utils.isPrefBoolean(mContext, "player_subtitle_sub_ui_enable", false);
        boolean isTablet = Utils.isPrefBoolean(mContext, "is_device_tablet", false);
        // Four branches: the sub flag on or off, each split by the tablet flag, which only chooses
        // the check drawable.
        if (is_subtitle_sub_enable) {
            if (isTablet) {
                // Each state sets all five properties (icon, typeface, title colour, label
                // background, label colour), so nothing leaks from a recycled holder's previous
                // row.
                if (index == position) {
                    holder.ivIcon.setVisibility(View.VISIBLE);
                    holder.ivIcon.setImageResource(R.drawable.ic_check_24);
                    holder.tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    holder.tvTitle.setTextColor(select_color);
                    holder.tvLabel.setBackgroundResource(R.drawable.bg_subtitle_language_checked);
                    holder.tvLabel.setTextColor(select_label_color);
                } else {
                    holder.ivIcon.setVisibility(View.GONE);
                    holder.tvTitle.setTextColor(unselect_color);
                    holder.tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    holder.tvLabel.setBackgroundResource(R.drawable.bg_subtitle_language_unchecked);
                    holder.tvLabel.setTextColor(unselect_label_color);
                }

            } else {
                if (index == position) {
                    holder.ivIcon.setVisibility(View.VISIBLE);
                    holder.ivIcon.setImageResource(R.drawable.check_18);
                    holder.tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    holder.tvTitle.setTextColor(select_color);
                    holder.tvLabel.setBackgroundResource(R.drawable.bg_subtitle_language_checked);
                    holder.tvLabel.setTextColor(select_label_color);
                } else {
                    holder.ivIcon.setVisibility(View.GONE);
                    holder.tvTitle.setTextColor(unselect_color);
                    holder.tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    holder.tvLabel.setBackgroundResource(R.drawable.bg_subtitle_language_unchecked);
                    holder.tvLabel.setTextColor(unselect_label_color);
                }
            }

        } else {
            // Secondary subtitles disabled: every row is shown greyed out.
            if (isTablet) {
                // In the muted look the selected row keeps bold type and a grey check, but every
                // label uses the unchecked background and all text uses the same colour.
                if (index == position) {
                    holder.ivIcon.setVisibility(View.VISIBLE);
                    holder.ivIcon.setImageResource(R.drawable.ic_check_gray_30_24);
                    holder.tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    holder.tvTitle.setTextColor(select_label_color);
                    holder.tvLabel.setBackgroundResource(R.drawable.bg_subtitle_language_unchecked);
                    holder.tvLabel.setTextColor(select_label_color);
                } else {
                    holder.ivIcon.setVisibility(View.GONE);
                    holder.tvTitle.setTextColor(select_label_color);
                    holder.tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    holder.tvLabel.setBackgroundResource(R.drawable.bg_subtitle_language_unchecked);
                    holder.tvLabel.setTextColor(select_label_color);
                }

            } else {
                if (index == position) {
                    holder.ivIcon.setVisibility(View.VISIBLE);
                    holder.ivIcon.setImageResource(R.drawable.ic_check_gray_30);
                    holder.tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    holder.tvTitle.setTextColor(select_label_color);
                    holder.tvLabel.setBackgroundResource(R.drawable.bg_subtitle_language_unchecked);
                    holder.tvLabel.setTextColor(select_label_color);
                } else {
                    holder.ivIcon.setVisibility(View.GONE);
                    holder.tvTitle.setTextColor(select_label_color);
                    holder.tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    holder.tvLabel.setBackgroundResource(R.drawable.bg_subtitle_language_unchecked);
                    holder.tvLabel.setTextColor(select_label_color);
                }
            }
        }

        // The click uses is_subtitle_sub_enable as captured at this bind, so the flag's effect on
        // taps changes only when the row is rebound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSubtitleLanguageSelectedListener != null) {
                    if (is_subtitle_sub_enable) {
                        // Passes the language name, not the code, along with the row position.
                        mSubtitleLanguageSelectedListener.onSubtitleLanguageSubSelectedListener(position, playerSubtitleLanguageTitle);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so changes the caller makes to it appear only after
        // RecyclerView is notified.
        return mSubtitleLanguageList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle, tvLabel;
        ImageView ivIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            // These are the same ids as in the primary adapter's holder, matching the shared
            // layout.
            tvLabel = itemView.findViewById(R.id.tv_options_subtitle_language_label);
            tvTitle = itemView.findViewById(R.id.tv_options_subtitle_language_title);
            ivIcon = itemView.findViewById(R.id.img_options_subtitle_language_check);
        }
    }

    /**
     * This interface is separate from SubtitleLanguageSelectedListener and has its own method
     * name, so one object can implement both and tell the two lists apart.
     */
    public interface SubtitleLanguageSubSelectedListener {
        public void onSubtitleLanguageSubSelectedListener(int position, String title);
    }
}
