/*
 * Shows a list of files and directories, each as a row inflated from edit_list_item, in a mode
 * held in mEditMode. Mode 0 shows a checkbox with each item's checked state; mode 1 hides it and
 * gives directories a chevron instead of a count. Each bind turns a FileBrowserData entry into
 * either a directory section (name and sub-directory count) or a file section (name, external-disk
 * mark, duration, playback progress, expiry text and thumbnail). Taps and long presses are
 * forwarded to the EditAdapterListener given to the constructor.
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

public class EditAdapter extends RecyclerView.Adapter<EditAdapter.CustomViewHolder> implements BaseValue {

    private Context mContext;
    private ArrayList<FileBrowserData> mList;
    /**
     * 0 shows selection checkboxes, 1 shows directory chevrons, and any other value hides both
     * checkboxes and chevrons while still showing directory counts.
     */
    private int mEditMode;

    /**
     * Required: the holder's click handlers call it without a null check.
     */
    private EditAdapterListener listener;

    /**
     * The list is kept by reference, so the caller's later changes to it appear on the next bind.
     */
    public EditAdapter(Context context, ArrayList<FileBrowserData> arrayList, EditAdapterListener listener, int editMode) {
        this.mList = arrayList;
        this.listener = listener;
        mContext = context;
        mEditMode = editMode;
    }

    /**
     * The click handlers are attached once per holder in the constructor. They read the position
     * at tap time, so they stay correct after the holder is rebound to another row.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {

        protected RelativeLayout rl_edit_list_item_left_select;
        protected CheckedTextView cb_edit_list_item_left_select;

        protected RelativeLayout rl_edit_list_item_dir_main;
        protected ImageView img_edit_list_item_dir;
        protected TextView tv_edit_list_item_dir_name;
        protected TextView tv_edit_list_item_dir_count;

        protected RelativeLayout rl_edit_list_item_file_main;
        protected RelativeLayout rl_edit_list_item_file_left_detail;
        protected ImageView img_edit_list_item_file_thumb;
        protected ImageView img_edit_list_item_file_ext_check;
        protected ProgressBar pb_edit_list_item_file_current_time;
        protected TextView tv_edit_list_item_file_duration;
        protected TextView tv_edit_list_item_file_name;
        protected TextView tv_edit_list_item_file_expire;
        protected ImageView img_edit_list_item_dir_chevron;

        public CustomViewHolder(View view) {
            super(view);

            rl_edit_list_item_left_select = (RelativeLayout) view.findViewById(R.id.rl_edit_list_item_left_select);
            cb_edit_list_item_left_select = (CheckedTextView) view.findViewById(R.id.cb_edit_list_item_left_select);

            rl_edit_list_item_dir_main = (RelativeLayout) view.findViewById(R.id.rl_edit_list_item_dir_main);
            img_edit_list_item_dir = (ImageView) view.findViewById(R.id.img_edit_list_item_dir);
            tv_edit_list_item_dir_name = (TextView) view.findViewById(R.id.tv_edit_list_item_dir_name);
            tv_edit_list_item_dir_count = (TextView) view.findViewById(R.id.tv_edit_list_item_dir_count);

            rl_edit_list_item_file_main = (RelativeLayout) view.findViewById(R.id.rl_edit_list_item_file_main);
            rl_edit_list_item_file_left_detail = (RelativeLayout) view.findViewById(R.id.rl_edit_list_item_file_left_detail);
            img_edit_list_item_file_thumb = (ImageView) view.findViewById(R.id.img_edit_list_item_file_thumb);
            img_edit_list_item_file_ext_check = (ImageView) view.findViewById(R.id.img_edit_list_item_file_ext_check);
            pb_edit_list_item_file_current_time = (ProgressBar) view.findViewById(R.id.pb_edit_list_item_file_current_time);
            tv_edit_list_item_file_duration = (TextView) view.findViewById(R.id.tv_edit_list_item_file_duration);
            tv_edit_list_item_file_name = (TextView) view.findViewById(R.id.tv_edit_list_item_file_name);
            tv_edit_list_item_file_expire = (TextView) view.findViewById(R.id.tv_edit_list_item_file_expire);

            img_edit_list_item_dir_chevron = (ImageView) view.findViewById(R.id.img_edit_list_item_dir_chevron);

            // 아이템 클릭 이벤트
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The current layout position is passed as both the position and the
                    // last-position argument.
                    listener.onFileBrowserEditItemClick(v, getLayoutPosition(), getLayoutPosition());
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    listener.onLongClick(v, getLayoutPosition(), getLayoutPosition());
                    // Returning true consumes the long press, so Android does not also deliver a
                    // normal click for the same touch.
                    return true;
                }

            });
        }
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // 레이아웃 inflate
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.edit_list_item, viewGroup, false);

        // The viewType argument is ignored; every row uses the same layout, and the directory or
        // file section is chosen during binding.
        return new CustomViewHolder(view);
    }

    /**
     * Every visibility and text is set on each bind, in both branches, because holders are
     * recycled between directory and file rows and between edit modes.
     */
    @Override
    public void onBindViewHolder(CustomViewHolder viewholder, final int position) {
        String filename = mList.get(position).getFilename();

        // 편집 모드에 따라서 수정한다.
        if (mEditMode == 0) {
            // The checkbox shows the item's stored checked flag; the shown code does not change
            // that flag.
            viewholder.rl_edit_list_item_left_select.setVisibility(View.VISIBLE);

            boolean boolValue = mList.get(position).isChecked();
            viewholder.cb_edit_list_item_left_select.setChecked(boolValue);
        } else if (mEditMode == 1) {
            // Modes 1 and any other value both hide the selection column.
            viewholder.rl_edit_list_item_left_select.setVisibility(View.GONE);
        } else {
            viewholder.rl_edit_list_item_left_select.setVisibility(View.GONE);
        }

        // 디렉토리인 경우
        boolean isDir = false;
        // The type is compared case-insensitively with "dir", so "DIR" also counts. A null type is
        // treated as a file.
        if (mList.get(position).getFile_type() != null && mList.get(position).getFile_type().toLowerCase().equals("dir")) {
            isDir = true;
        }

        if (isDir) {
            viewholder.rl_edit_list_item_dir_main.setVisibility(View.VISIBLE);
            viewholder.rl_edit_list_item_file_main.setVisibility(View.GONE);

            viewholder.tv_edit_list_item_dir_name.setText(filename);

            String value;
            // Concatenating with an empty string turns the count into text, because a bare int
            // passed to setText would be read as a resource id.
            value = mList.get(position).getSubDirCount() + "";
            viewholder.tv_edit_list_item_dir_count.setText(value);

            // Mode 1 swaps the count for a chevron; every other mode shows the count and hides the
            // chevron.
            if (mEditMode == 1) {
                viewholder.tv_edit_list_item_dir_count.setVisibility(View.GONE);
                viewholder.img_edit_list_item_dir_chevron.setVisibility(View.VISIBLE);
            } else {
                viewholder.tv_edit_list_item_dir_count.setVisibility(View.VISIBLE);
                viewholder.img_edit_list_item_dir_chevron.setVisibility(View.GONE);
            }
        } else {
            viewholder.rl_edit_list_item_dir_main.setVisibility(View.GONE);
            viewholder.rl_edit_list_item_file_main.setVisibility(View.VISIBLE);

            viewholder.tv_edit_list_item_file_name.setText(filename);

            // Disk type 0 hides the mark; any other value shows it.
            if (mList.get(position).getDisk_type() == 0) { // 내부
                viewholder.img_edit_list_item_file_ext_check.setVisibility(View.GONE);
            } else { // 외부
                viewholder.img_edit_list_item_file_ext_check.setVisibility(View.VISIBLE);
            }

            int duration = mList.get(position).getDuration();
            String value = Utils.stringForTime(duration);
            viewholder.tv_edit_list_item_file_duration.setText(value);

            int current_time = mList.get(position).getCurrent_time();

            // The bar's maximum is the item's duration, so current_time is drawn as a fraction of
            // it. For example, 30 of 120 fills a quarter.
            viewholder.pb_edit_list_item_file_current_time.setMax(duration);
            viewholder.pb_edit_list_item_file_current_time.setProgress(current_time);

            int download_expiration_time = mList.get(position).getExpiration_date();
            mList.get(position).getExpiration_count();
            mList.get(position).getTotal_expiration_count();

            long currentTime = System.currentTimeMillis();
            // An expiration value of 0 or less means no expiry, and the text is cleared.
            if (download_expiration_time > 0) {
                // download_expiration_time -> 만료일 (초 단위)
                long downloadTime = download_expiration_time * 1000L;

                // The stored value is in seconds and is widened with 1000L before multiplying. In
                // int arithmetic, anything above 2,147,483 seconds would overflow. Once the
                // current time reaches it, the expired text replaces the date.
                if (currentTime >= downloadTime) {
                    String strExpirePlayDate = mContext.getResources().getString(R.string.expired_play_date);
                    viewholder.tv_edit_list_item_file_expire.setText(strExpirePlayDate);
                } else {
                    String strExpireDate = mContext.getResources().getString(R.string.expire_date);
                    Date date = new Date(downloadTime);
                    // The deprecated Date getters use the device's local time zone; the year is
                    // stored minus 1900 and the month counts from 0, so both are adjusted before
                    // formatting.
                    strExpireDate += String.format("%04d.%02d.%02d %02d:%02d", date.getYear() + 1900, date.getMonth() + 1, date.getDate(), date.getHours(), date.getMinutes());
                    viewholder.tv_edit_list_item_file_expire.setText(strExpireDate);
                }
            } else {
                // Clearing the text here keeps a recycled holder from showing a previous file's
                // expiry.
                viewholder.tv_edit_list_item_file_expire.setText("");
            }

            // A bitmap already held on the item takes priority; only when it is null is the
            // thumbnail loaded from the stored path.
            Bitmap bitmap = mList.get(position).getThumbBitmap();
            if (bitmap == null) {
                String fileName = mList.get(position).getThumbnail_path();

                File file = new File(fileName);

                // Keying the cache on path plus last-modified time makes an updated file at the
                // same path load fresh. A missing file has a last-modified time of 0, and the load
                // falls back to the default image.
                Glide.with(mContext).load(fileName)
                    .signature(new ObjectKey(file.getPath() + file.lastModified()))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .centerCrop()
                    .error(R.drawable.img_download_thumb_default)
                    .into(viewholder.img_edit_list_item_file_thumb);
            } else {
                Glide.with(mContext).load(bitmap)
                    .dontTransform()
                    .centerCrop()
                    .error(R.drawable.img_download_thumb_default)
                    .into(viewholder.img_edit_list_item_file_thumb);
            }
        }
    }

    /**
     * The mode changes without any notify call, so rows on screen only pick it up when the caller
     * triggers a rebind.
     */
    public void setEditMode(int value) {
        mEditMode = value;
    }

    public int getEditMode() {
        return mEditMode;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items.
        return (null != mList ? mList.size() : 0);
    }

    /**
     * The implementation is supplied through the constructor; both callbacks receive the layout
     * position twice.
     */
    public interface EditAdapterListener {
        public void onFileBrowserEditItemClick(View view, int pos, int lastPosition);

        public void onLongClick(View view, int pos, int lastItemPosition);
    }
}
