/*
 * Shows a list of FileBrowserData entries in a RecyclerView where rows can be marked for deletion,
 * and reports taps and long presses to a listener. Each entry is drawn as a folder row or a file
 * row by its file type, and the entry's checked flag picks the highlight of either row. The
 * adapter never changes the checked flag itself: the listener gets the tapped position, is
 * expected to update the entry in the shared list, and must then notify the adapter so the row is
 * rebound.
 */
package com.bratetix.renewal.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.bratetix.media.R;
import com.bratetix.renewal.ui.data.BaseValue;
import com.bratetix.renewal.ui.data.FileBrowserData;
import com.bratetix.sdk.media.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class DeleteAdapter extends RecyclerView.Adapter<DeleteAdapter.DeleteViewHolder> implements BaseValue {
    /**
     * This is the caller's own list, not a copy, so changes made by the caller show up only after
     * a RecyclerView notify call.
     */
    private ArrayList<FileBrowserData> mList;
    private Context mContext;

    /**
     * Must be non-null, since the click handlers call it without a check.
     */
    private DeleteAdapterListener listener;

    public interface DeleteAdapterListener {
        public void onDeleteItemClick(View v, int position, int groupPosition);
        public void onDeleteItemLongClick(View v, int position, int groupPosition);
    }

    public DeleteAdapter(Context context, ArrayList<FileBrowserData> list, DeleteAdapterListener listener) {
        this.mList = list;
        this.listener = listener;
        this.mContext = context;
    }

    @Override
    public DeleteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to its parent itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.delete_list_item, parent, false);

        return new DeleteViewHolder(itemView);
    }

    // 각각의 아이템이 선택될때 발생할 이벤트 구현
    public class DeleteViewHolder extends RecyclerView.ViewHolder {
        /**
         * The folder and file sub-layouts both live in every row, and binding hides one of them,
         * so one holder type serves both kinds of entry.
         */
        protected RelativeLayout rl_delete_list_item_left_select;
        protected CheckedTextView cb_delete_list_item_left_select;

        protected RelativeLayout rl_delete_list_item_dir_main;
        protected ImageView img_delete_list_item_dir;
        protected TextView tv_delete_list_item_dir_name;
        protected TextView tv_delete_list_item_dir_count;

        protected RelativeLayout rl_delete_list_item_file_main;
        protected RelativeLayout rl_delete_list_item_file_left_detail;
        protected ImageView img_delete_list_item_file_thumb;
        protected ImageView img_delete_list_item_file_ext_check;
        protected ProgressBar pb_delete_list_item_file_current_time;
        protected TextView tv_delete_list_item_file_duration;

        protected TextView tv_delete_list_item_file_name;
        protected TextView tv_delete_list_item_file_expire;

        protected View view_delete_item_selected;
        protected RelativeLayout rl_delete_list_item_dir_left_detail;

        public DeleteViewHolder(View view) {
            super(view);

            rl_delete_list_item_left_select = (RelativeLayout) view.findViewById(R.id.rl_delete_list_item_left_select);
            cb_delete_list_item_left_select = (CheckedTextView) view.findViewById(R.id.cb_delete_list_item_left_select);

            rl_delete_list_item_dir_main = (RelativeLayout) view.findViewById(R.id.rl_delete_list_item_dir_main);
            img_delete_list_item_dir = (ImageView) view.findViewById(R.id.img_delete_list_item_dir);
            tv_delete_list_item_dir_name = (TextView) view.findViewById(R.id.tv_delete_list_item_dir_name);
            tv_delete_list_item_dir_count = (TextView) view.findViewById(R.id.tv_delete_list_item_dir_count);

            rl_delete_list_item_file_main = (RelativeLayout) view.findViewById(R.id.rl_delete_list_item_file_main);
            rl_delete_list_item_file_left_detail = (RelativeLayout) view.findViewById(R.id.rl_delete_list_item_file_left_detail);
            img_delete_list_item_file_thumb = (ImageView) view.findViewById(R.id.img_delete_list_item_file_thumb);
            img_delete_list_item_file_ext_check = (ImageView) view.findViewById(R.id.img_delete_list_item_file_ext_check);
            pb_delete_list_item_file_current_time = (ProgressBar) view.findViewById(R.id.pb_delete_list_item_file_current_time);
            tv_delete_list_item_file_duration = (TextView) view.findViewById(R.id.tv_delete_list_item_file_duration);

            tv_delete_list_item_file_name = (TextView) view.findViewById(R.id.tv_delete_list_item_file_name);
            tv_delete_list_item_file_expire = (TextView) view.findViewById(R.id.tv_delete_list_item_file_expire);

            view_delete_item_selected = view.findViewById(R.id.view_delete_item_selected);

            rl_delete_list_item_dir_left_detail = (RelativeLayout) view.findViewById(R.id.rl_delete_list_item_dir_left_detail);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same layout position is passed as both position and groupPosition.
                    listener.onDeleteItemClick(v, getLayoutPosition(), getLayoutPosition());
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onDeleteItemLongClick(v, getLayoutPosition(), getLayoutPosition());

                    // Returning true consumes the long press, so the plain click handler does not
                    // also fire for it.
                    return true;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(final DeleteViewHolder viewholder, int position) {
        // Every branch below sets visibility, text and background in both states because holders
        // are recycled, and a value left unset would carry over from the row shown before.
        String f_name = mList.get(position).getFilename();
        boolean f_check = mList.get(position).isChecked();

        viewholder.cb_delete_list_item_left_select.setChecked(f_check);

        boolean isFolder = false;
        // The match ignores case, so "DIR" or "Dir" also count as folders, while a null type falls
        // through to the file layout.
        if(mList.get(position).getFile_type() != null && mList.get(position).getFile_type().toLowerCase().equals("dir")) {
            isFolder = true;
        }

        if(isFolder) {
            viewholder.rl_delete_list_item_dir_main.setVisibility(View.VISIBLE);
            viewholder.rl_delete_list_item_file_main.setVisibility(View.GONE);

            viewholder.tv_delete_list_item_dir_name.setText(f_name);

            String subdirCount = "" + mList.get(position).getSubDirCount();

            viewholder.tv_delete_list_item_dir_count.setText(subdirCount);

            // A checked folder gets the gray border on the whole row and a transparent inner
            // detail area; an unchecked one swaps these, with the folder border drawn on the
            // detail area instead.
            if (f_check) {
                viewholder.rl_delete_list_item_dir_main.setBackgroundResource(R.drawable.bg_delete_gray_border);
                viewholder.rl_delete_list_item_dir_left_detail.setBackgroundResource(R.drawable.bg_drawable_transparent);
            } else {
                viewholder.rl_delete_list_item_dir_main.setBackgroundResource(R.drawable.bg_drawable_transparent);
                viewholder.rl_delete_list_item_dir_left_detail.setBackgroundResource(R.drawable.folder_border);
            }
        }
        else {
            viewholder.rl_delete_list_item_dir_main.setVisibility(View.GONE);
            viewholder.rl_delete_list_item_file_main.setVisibility(View.VISIBLE);

            viewholder.tv_delete_list_item_file_name.setText(f_name);

            // A disk type of 0 hides the extra icon, and any other value shows it.
            if(mList.get(position).getDisk_type() == 0) {
                viewholder.img_delete_list_item_file_ext_check.setVisibility(View.GONE);
            } else {
                viewholder.img_delete_list_item_file_ext_check.setVisibility(View.VISIBLE);
            }

            int duration = mList.get(position).getDuration();
            String duration_string = Utils.stringForTime(duration);
            viewholder.tv_delete_list_item_file_duration.setText(duration_string);

            int current_time = mList.get(position).getCurrent_time();
            // The bar's max is the total duration, so the fill shows how far playback got; for
            // example a duration of 600 with a current time of 150 fills a quarter of the bar.
            viewholder.pb_delete_list_item_file_current_time.setMax(duration);
            viewholder.pb_delete_list_item_file_current_time.setProgress(current_time);

            // Stored in seconds; 0 or a negative value means no expiry and clears the label below.
            int expirationDate = mList.get(position).getExpiration_date();
            mList.get(position).getExpiration_count();
            mList.get(position).getTotal_expiration_count();

            long date = System.currentTimeMillis();

            if(expirationDate > 0) {
                // The multiply by 1000L is done in long arithmetic to match the millisecond clock;
                // an expiry of 100 seconds compares against 100000 ms, and once the clock reaches
                // it the expired text is shown.
                if (date >= expirationDate * 1000L) {
                    String excess = mContext.getResources().getString(R.string.expired_play_date);
                    viewholder.tv_delete_list_item_file_expire.setText(excess);
                } else {
                    Date expire = new Date((long) expirationDate * 1000L);

                    String en_date = mContext.getResources().getString(R.string.expire_date);
                    // Date.getYear counts years since 1900 and getMonth is zero-based, hence the
                    // +1900 and +1, so the first month prints as 01; the time is shown in the
                    // device's default time zone.
                    String strInfo = en_date + String.format("%04d.%02d.%02d %02d:%02d",
                            expire.getYear() + 1900, expire.getMonth() + 1, expire.getDate(),
                            expire.getHours(), expire.getMinutes());

                    viewholder.tv_delete_list_item_file_expire.setText(strInfo);
                }
            } else {
                viewholder.tv_delete_list_item_file_expire.setText("");
            }

            Bitmap thumbBitmap = mList.get(position).getThumbBitmap();

            // With no bitmap in memory the thumbnail is loaded from its file path, and a bitmap
            // held on the entry is used when present.
            if(thumbBitmap == null) {
                String thumbnail_path = mList.get(position).getThumbnail_path();
                File thumbnail_file = new File(thumbnail_path);

                Glide.with(mContext)
                        .load(thumbnail_path)
                        .signature(new ObjectKey(thumbnail_file.getPath() + thumbnail_file.lastModified()))
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .centerCrop()
                        .error(R.drawable.img_download_thumb_default)
                        .into(viewholder.img_delete_list_item_file_thumb);
            } else {
                // dontTransform drops the request's default transformations, while the centerCrop
                // that follows still applies.
                Glide.with(mContext).load(thumbBitmap)
                        .dontTransform()
                        .centerCrop()
                        .error(R.drawable.img_download_thumb_default)
                        .into(viewholder.img_delete_list_item_file_thumb);
            }

            // Checked file rows get the gray border and the selected overlay; unchecked rows get a
            // transparent background and the overlay hidden.
            if (f_check) {
                viewholder.rl_delete_list_item_file_main.setBackgroundResource(R.drawable.bg_delete_gray_border);
                viewholder.view_delete_item_selected.setVisibility(View.VISIBLE);
            } else {
                viewholder.rl_delete_list_item_file_main.setBackgroundResource(R.drawable.bg_drawable_transparent);
                viewholder.view_delete_item_selected.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, though binding still reads from mList for every
        // position it reports.
        return mList != null ? mList.size() : 0;
    }
}
