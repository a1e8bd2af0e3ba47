/*
 * Binds FileBrowserData entries to rows of list_item_recently_add_delete for a selection screen.
 * Each row shows the same name, duration, progress, expiry and thumbnail fields as
 * RecentlyAddAdapter, plus a check mark, border and overlay driven by the entry's checked flag.
 * Taps and long presses go to RecentAddDeleteAdapterListener with the holder's layout position.
 * Nothing here changes isChecked, so the owner updates the flag and rebinds the row to change what
 * it shows.
 */
package com.bratetix.renewal.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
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

public class RecentlyAddDeleteAdapter extends RecyclerView.Adapter<RecentlyAddDeleteAdapter.DeleteViewHolder> implements BaseValue {

    /**
     * Both methods receive the holder's layout position twice, once as position and once as
     * listParentPosition.
     */
    public interface RecentAddDeleteAdapterListener {
        void onDeleteItemClick(View v, int position, int listParentPosition);
        void onDeleteItemLongClick(View v, int position, int listParentPosition);
    }

    private RecentAddDeleteAdapterListener listener = null;

    /**
     * Kept by reference. Null counts as empty in getItemCount, but onBindViewHolder needs every
     * indexed entry to be non-null.
     */
    private ArrayList<FileBrowserData> mList = null;

    private Context mContext = null;

    private Resources mResources;

    /**
     * context must be non-null, since it is used at once to cache Resources and later for Glide
     * and the expiry strings.
     */
    public RecentlyAddDeleteAdapter(Context context, ArrayList<FileBrowserData> data, RecentAddDeleteAdapterListener listener) {
        mList = data;
        this.listener = listener;

        mContext = context;
        mResources = mContext.getResources();
    }

    @Override
    public DeleteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_recently_add_delete, parent, false);

        return new DeleteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DeleteViewHolder viewholder, final int position) {
        String fileTitle = mList.get(position).getFilename();
        // Read once and reused both for the check mark here and for the row styling at the end of
        // the bind.
        boolean checked = mList.get(position).isChecked();

        viewholder.cb_recently_add_delete_item_left_select.setChecked(checked);
        viewholder.tv_recently_add_delete_item_file_name.setText(fileTitle);

        int _disk_type = mList.get(position).getDisk_type();
        // A disk_type of 0 hides the marker and any other value shows it. Setting both states
        // keeps a reused holder from showing the previous row's marker.
        if (_disk_type == 0) {
            viewholder.img_recently_add_delete_item_file_ext_check.setVisibility(View.GONE);
        }
        else {
            viewholder.img_recently_add_delete_item_file_ext_check.setVisibility(View.VISIBLE);
        }

        String duration = "";
        int _duration = mList.get(position).getDuration();

        duration = Utils.stringForTime(_duration);
        viewholder.tv_recently_add_delete_item_file_duration.setText(duration);

        // The content description uses the localized unit strings, separate from the compact
        // visible duration text.
        String hint = Utils.stringForTime(mResources.getString(R.string.day),
                mResources.getString(R.string.hours),
                mResources.getString(R.string.min),
                mResources.getString(R.string.sec),
                _duration);
        viewholder.tv_recently_add_delete_item_file_duration.setContentDescription(hint);

        int current_time = mList.get(position).getCurrent_time();

        // Max goes first so the progress is clamped to this row's duration; a duration of 0 leaves
        // the bar empty.
        viewholder.pb_recently_add_delete_item_file_current_time.setMax(_duration);
        viewholder.pb_recently_add_delete_item_file_current_time.setProgress(current_time);

        int _target_time = mList.get(position).getExpiration_date();

        int _expiration_count = mList.get(position).getExpiration_count();
        int _total_expiration_count = mList.get(position).getTotal_expiration_count();

        long current_time_milliseconds = System.currentTimeMillis();

        // Any value at or below zero means no expiry, and the label is cleared.
        if (_target_time > 0) {
            // expiration date is stored in seconds
            long target_time_milliseconds = (long) _target_time * 1000;

            // The early long cast prevents int overflow: 2,500,000 s is 2,500,000,000 ms, which is
            // past int's maximum. At exactly the target time the entry already counts as expired.
            if (current_time_milliseconds >= target_time_milliseconds) {
                String text = mContext.getResources().getString(R.string.expired_play_date);

                viewholder.tv_recently_add_delete_item_file_expire.setText(text);
            }
            else {
                // Uses the default time zone. The +1900 and +1 undo Date's year offset and
                // zero-based month for the yyyy.MM.dd HH:mm label.
                Date date = new Date(target_time_milliseconds);
                String text =
                        mContext.getResources().getString(R.string.expire_date)
                                + String.format("%04d.%02d.%02d %02d:%02d", date.getYear() + 1900, date.getMonth() + 1, date.getDate(), date.getHours(), date.getMinutes());

                viewholder.tv_recently_add_delete_item_file_expire.setText(text);
            }
        } else {
            // Cleared so reused rows lose any earlier expiry text.
            viewholder.tv_recently_add_delete_item_file_expire.setText("");
        }

        Bitmap bitmap = mList.get(position).getThumbBitmap();

        if (bitmap == null) {
            String thumbnail_path = mList.get(position).getThumbnail_path();
            // Throws if thumbnail_path is null. The path plus lastModified forms the cache
            // signature, so an edited thumbnail file gets a new key and is decoded again.
            File file = new File(thumbnail_path);
            Glide.with(mContext)
                    .load(thumbnail_path)
                    .signature(new ObjectKey(file.getPath() + file.lastModified()))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .centerCrop()
                    .error(R.drawable.img_download_thumb_default)
                    .into(viewholder.img_recently_add_delete_item_file_thumb);
        }
        else {
            Glide.with(mContext)
                    .load(bitmap)
                    .dontTransform()
                    .centerCrop()
                    .error(R.drawable.img_download_thumb_default)
                    .into(viewholder.img_recently_add_delete_item_file_thumb);
        }

        // Checked rows get the gray border background and a visible overlay, and unchecked rows
        // reset both. Both branches are needed because holders are reused across rows in different
        // states.
        if (checked){
            viewholder.rl_recently_add_delete_item_file_main.setBackgroundResource(R.drawable.bg_delete_gray_border);
            viewholder.view_recently_add_delete_item_selected.setVisibility(View.VISIBLE);
        } else{
            viewholder.rl_recently_add_delete_item_file_main.setBackgroundResource(R.drawable.bg_drawable_transparent);
            viewholder.view_recently_add_delete_item_selected.setVisibility(View.GONE);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so it changes whenever entries shift.
        return position;
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * Finds each child view once per holder and registers the row listeners here, so each tap
     * reports the position at click time.
     */
    public class DeleteViewHolder extends RecyclerView.ViewHolder {
        protected RelativeLayout rl_recently_add_delete_item_left_select          ;
        protected CheckedTextView cb_recently_add_delete_item_left_select         ;
        protected RelativeLayout rl_recently_add_delete_item_file_main            ;
        protected RelativeLayout rl_recently_add_delete_item_file_left_detail     ;
        protected ImageView      img_recently_add_delete_item_file_thumb          ;
        protected ImageView      img_recently_add_delete_item_file_ext_check      ;
        protected ProgressBar    pb_recently_add_delete_item_file_current_time    ;
        protected TextView       tv_recently_add_delete_item_file_duration        ;
        protected TextView       tv_recently_add_delete_item_file_name            ;
        protected TextView       tv_recently_add_delete_item_file_expire          ;
        protected View           view_recently_add_delete_item_selected           ;

        public DeleteViewHolder(View view) {
            super(view);

            rl_recently_add_delete_item_left_select = (RelativeLayout)view.findViewById(R.id.rl_recently_add_delete_item_left_select);
            cb_recently_add_delete_item_left_select = (CheckedTextView)view.findViewById(R.id.cb_recently_add_delete_item_left_select);

            rl_recently_add_delete_item_file_main = (RelativeLayout)view.findViewById(R.id.rl_recently_add_delete_item_file_main);
            rl_recently_add_delete_item_file_left_detail = (RelativeLayout)view.findViewById(R.id.rl_recently_add_delete_item_file_left_detail);

            img_recently_add_delete_item_file_thumb = (ImageView)view.findViewById(R.id.img_recently_add_delete_item_file_thumb);
            img_recently_add_delete_item_file_ext_check = (ImageView)view.findViewById(R.id.img_recently_add_delete_item_file_ext_check);

            pb_recently_add_delete_item_file_current_time = (ProgressBar)view.findViewById(R.id.pb_recently_add_delete_item_file_current_time);

            tv_recently_add_delete_item_file_duration = (TextView)view.findViewById(R.id.tv_recently_add_delete_item_file_duration);
            tv_recently_add_delete_item_file_name = (TextView)view.findViewById(R.id.tv_recently_add_delete_item_file_name);

            tv_recently_add_delete_item_file_expire = (TextView)view.findViewById(R.id.tv_recently_add_delete_item_file_expire);

            view_recently_add_delete_item_selected = view.findViewById(R.id.view_recently_add_delete_item_selected);

            // Requires a non-null listener, as the call is not guarded.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onDeleteItemClick(view, getLayoutPosition(), getLayoutPosition());
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning true consumes the long press, so no click follows.
                    listener.onDeleteItemLongClick(view, getLayoutPosition(), getLayoutPosition());

                    return true;
                }
            });
        }
    }
}
