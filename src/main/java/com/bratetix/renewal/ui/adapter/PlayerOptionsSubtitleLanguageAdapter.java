/*
 * Lists subtitle languages; each row shows the language name and its upper-cased language code as
 * a label, and the row at the "player_subtitle_language_index" preference is marked. A second
 * preference, "player_subtitle_main_ui_enable", switches the whole list between two looks. In the
 * active look the chosen row is checked and dark and the rest are grey; in the muted look the
 * check drawables are grey and one colour is used for all text. While that flag is off, taps reach
 * no listener, so the choice cannot change. Both preferences are read on every bind, so a change
 * shows only after rows are rebound.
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

public class PlayerOptionsSubtitleLanguageAdapter extends RecyclerView.Adapter<PlayerOptionsSubtitleLanguageAdapter.ViewHolder> implements BaseValue {
    private Context mContext;
    private ArrayList<SubtitleObject> mSubtitleLanguageList;
    /**
     * While null, taps do nothing even when subtitles are enabled.
     */
    private SubtitleLanguageSelectedListener mSubtitleLanguageSelectedListener;

    public PlayerOptionsSubtitleLanguageAdapter(Context context, ArrayList<SubtitleObject> list) {
        this.mSubtitleLanguageList = list;
        this.mContext = context;
    }

    public void setSelectedListener(SubtitleLanguageSelectedListener listener) {
        this.mSubtitleLanguageSelectedListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_player_options_subtitle_language, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Four colours: dark and grey for the title, checked and unchecked for the code label. The
        // muted look uses only the checked-label colour.
        int select_color = mContext.getResources().getColor(R.color.black_title_text);
        int unselect_color = mContext.getResources().getColor(R.color.text_gray_dark_normal);
        int unselect_label_color = mContext.getResources().getColor(R.color.bg_subtitle_label_unchecked);
        int select_label_color = mContext.getResources().getColor(R.color.bg_subtitle_label_checked);
        final String playerSubtitleLanguageTitle = mSubtitleLanguageList.get(position).getName();
        final String playerSubtitleLabel = mSubtitleLanguageList.get(position).getLanguageCode();

        // A null name or code skips setText, so a reused holder keeps the text it showed for its
        // previous row.
        if (playerSubtitleLanguageTitle != null) {
            holder.tvTitle.setText(playerSubtitleLanguageTitle);
        }
        if (playerSubtitleLabel != null) {
            // Example: a code "en" is shown as "EN".
            holder.tvLabel.setText(playerSubtitleLabel.toUpperCase());
        }

        boolean is_subtitle_main_enable = Utils.isPrefBoolean(mContext, "player_subtitle_main_ui_enable", false);
        boolean isTablet = Utils.isPrefBoolean(mContext, "is_device_tablet", false);
        // Defaults to 0, so with nothing stored the first language is marked.
        int index = Utils.getPrefInt(mContext, "player_subtitle_language_index", 0);

        // The label is made visible on every bind, whatever the flags say.
        holder.tvLabel.setVisibility(View.VISIBLE);

        // Four branches: the main flag on or off, each split by the tablet flag, which only
        // chooses the check drawable.
        if (is_subtitle_main_enable) {
            if (isTablet) {
                // Each state sets the icon, typeface, title colour, label background and label
                // colour, so a recycled holder carries nothing over from a row in the other state.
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
            // Subtitles disabled: every row is shown greyed out.
            if (isTablet) {
                // The selected row differs from the others only by bold type and the grey check;
                // its title and label share the colour and unchecked background of every other
                // row.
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

        // is_subtitle_main_enable is the value read at bind time, so if the preference changes
        // without a rebind, taps follow the old value.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSubtitleLanguageSelectedListener != null) {
                    // With the flag off the tap is dropped: the row is drawn but cannot be chosen.
                    if (is_subtitle_main_enable) {
                        mSubtitleLanguageSelectedListener.onSubtitleLanguageSelectedListener(position, playerSubtitleLanguageTitle);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the list given to the constructor, which is held by reference.
        return mSubtitleLanguageList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle, tvLabel;
        ImageView ivIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            // These ids come from the item layout that the secondary-language adapter also
            // inflates.
            tvLabel = itemView.findViewById(R.id.tv_options_subtitle_language_label);
            tvTitle = itemView.findViewById(R.id.tv_options_subtitle_language_title);
            ivIcon = itemView.findViewById(R.id.img_options_subtitle_language_check);
        }
    }

    /**
     * Receives the tapped position and the language name, not the language code shown in the
     * label.
     */
    public interface SubtitleLanguageSelectedListener {
        public void onSubtitleLanguageSelectedListener(int position, String title);
    }
}
