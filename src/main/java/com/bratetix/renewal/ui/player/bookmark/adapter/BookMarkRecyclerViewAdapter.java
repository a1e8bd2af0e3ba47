/*
 * Binds a list of BookMarkObject entries to card rows in a RecyclerView. Each row shows a
 * thumbnail, a title, a formatted time, and edit or delete controls. The list passed to the
 * constructor is kept as the same object, so changes the caller makes to it show up here. The
 * mode, the write-allowed flag, and the sound-only flag with its bitmap are set by the caller and
 * read on every bind. None of the setters call a notify method, so changes appear only after rows
 * rebind. Taps and long taps on a row go to the caller's listeners with the adapter position.
 */
package com.bratetix.renewal.ui.player.bookmark.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bratetix.media.R;
import com.bratetix.renewal.ui.data.BaseValue;
import com.bratetix.renewal.ui.player.bookmark.BookMarkObject;
import com.bratetix.renewal.ui.utils.Utils;
import com.bratetix.sdk.media.util.Log;

import java.util.ArrayList;

public class BookMarkRecyclerViewAdapter extends RecyclerView.Adapter<BookMarkRecyclerViewAdapter.ViewHolder> implements BaseValue {

    /**
     * getName gives the fully qualified class name, which tags the log lines.
     */
    private static final String TAG = BookMarkRecyclerViewAdapter.class.getName();

    private Context mContext;

    /**
     * When false, every row's delete box is disabled and the edit icon shows the disabled
     * drawable, whatever the bookmark's level.
     */
    private boolean isBookMarkWriteAble = false;

    /**
     * onBindViewHolder reads 2 as delete mode, which shows the check box and selection border, and
     * 3 as edit mode, which shows the edit icon. Any other value hides both.
     */
    private int mBookMarkMode = 0;

    private OnBookMarkItemSelectedInterface mListener;
    private OnBookMarkItemLongSelectedInterface mLongListener;

    /**
     * The constructor replaces this empty list with its argument. A null argument would make
     * getItemCount throw NullPointerException.
     */
    private ArrayList<BookMarkObject> mBookMarks = new ArrayList<>();

    private boolean mSoundOnly;
    private Bitmap mSoundBitmap;

    public BookMarkRecyclerViewAdapter(Context context, ArrayList<BookMarkObject> bookMarks,
                                       OnBookMarkItemSelectedInterface listener, OnBookMarkItemLongSelectedInterface longListener) {
        mBookMarks = bookMarks;
        mContext = context;
        mListener = listener;
        mLongListener = longListener;
    }

    /**
     * Inflating against the parent with attachToRoot false applies the parent's layout params,
     * while RecyclerView attaches the view itself.
     */
    @Override
    public BookMarkRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // layout inflate
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_bookmark_item, parent, false);

        // view holder
        return new BookMarkRecyclerViewAdapter.ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(BookMarkRecyclerViewAdapter.ViewHolder holder, final int position) {

        // Exceptions while setting the thumbnail are printed, and binding goes on with the rest of
        // the row.
        try {
            // In sound-only mode a null mSoundBitmap gives every row the sound_only drawable
            // without looking at the bookmark's own thumbnail. Both tablet branches use the same
            // drawable.
            if (mSoundOnly) {
                if (mSoundBitmap == null) {
                    if (Utils.isPrefBoolean(mContext, "is_device_tablet", false)) {
                        holder.img_bookmark_item_thumbnail.setImageResource(R.drawable.sound_only);
                    }
                    else {
                        holder.img_bookmark_item_thumbnail.setImageResource(R.drawable.sound_only);
                    }
                }
                else {
                    Bitmap thumbnailBitmap = mBookMarks.get(position).getThumbnail();

                    if (thumbnailBitmap == null) {
                        if (Utils.isPrefBoolean(mContext, "is_device_tablet", false)) {
                            holder.img_bookmark_item_thumbnail.setImageResource(R.drawable.sound_only);
                        }
                        else {
                            holder.img_bookmark_item_thumbnail.setImageResource(R.drawable.sound_only);
                        }
                    }
                    else {
                        // Glide center-crops the bitmap into the view and shows sound_only if
                        // loading fails.
                        Glide.with(mContext)
                                .load(thumbnailBitmap)
                                .dontTransform()
                                .centerCrop()
                                .error(R.drawable.sound_only)
                                .into(holder.img_bookmark_item_thumbnail);
                    }

                }
            }
            else {
                // Outside sound-only mode the bitmap is set directly. A missing thumbnail gets the
                // tablet or phone default image, chosen by the is_device_tablet preference.
                Bitmap thumbnailBitmap = mBookMarks.get(position).getThumbnail();

                if (thumbnailBitmap == null) {
                    if (Utils.isPrefBoolean(mContext, "is_device_tablet", false)) {
                        holder.img_bookmark_item_thumbnail.setImageResource(R.drawable.img_download_thumb_default_tablet);
                    }
                    else{
                        holder.img_bookmark_item_thumbnail.setImageResource(R.drawable.img_download_thumb_default);
                    }
                } else {
                    holder.img_bookmark_item_thumbnail.setImageBitmap(thumbnailBitmap);
                }

            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Each branch sets both visibilities because rows are recycled and would otherwise keep
        // the previous item's state.
        if (mBookMarkMode == 2) {
            // 삭제 박스 표시
            holder.ct_bookmark_item_delete.setVisibility(View.VISIBLE);
            holder.img_bookmark_item_edit.setVisibility(View.GONE);
        } else if (mBookMarkMode == 3) {
            // 수정 아이콘 표시
            holder.ct_bookmark_item_delete.setVisibility(View.GONE);
            holder.img_bookmark_item_edit.setVisibility(View.VISIBLE);
        } else {
            // 아무것도 표시하지 않음.
            holder.img_bookmark_item_edit.setVisibility(View.GONE);
            holder.ct_bookmark_item_delete.setVisibility(View.GONE);
        }

        // Only PROVIDER_LEVEL shows the index check icon. USER_LEVEL, NO_LEVEL and any other value
        // hide it.
        int level = mBookMarks.get(position).getLevel();

        // level 에 따라서 설정 가능한지 아닌지를 결정..

        if (level == BookMarkObject.PROVIDER_LEVEL) {
            holder.img_bookmark_item_index_check.setVisibility(View.VISIBLE);
        }
        else {
            holder.img_bookmark_item_index_check.setVisibility(View.GONE);
        }

        // BookMark Edit and Delete
        if (Utils.isPrefBoolean(mContext, "is_device_tablet", false)) {
            // 북마크 쓰기 허용여부 표시
            if (isBookMarkWriteAble) {
                // 삭제 가능
                holder.ct_bookmark_item_delete.setEnabled(true);
                // 수정 가능
                holder.img_bookmark_item_edit.setImageResource(R.drawable.ic_edit_24);

                // 수정 및 삭제 가능..
                // Provider_level 일 경우에는 수정 삭제 불가..
                if (level == BookMarkObject.PROVIDER_LEVEL) {
                    // A provider-level row gets its delete box disabled and the disabled edit icon
                    // even when writing is allowed, which overrides the enabled state set just
                    // above.
                    holder.ct_bookmark_item_delete.setEnabled(false);
                    holder.img_bookmark_item_edit.setImageResource(R.drawable.ic_edit_disabled_24);
                }
            } else {
                // 삭제 불가능
                holder.ct_bookmark_item_delete.setEnabled(false);
                // 수정 불가능
                holder.img_bookmark_item_edit.setImageResource(R.drawable.ic_edit_disabled_24);
            }
        } else {
            // 북마크 쓰기 허용여부 표시
            if (isBookMarkWriteAble) {
                // 삭제 가능
                holder.ct_bookmark_item_delete.setEnabled(true);

                // 수정 가능
                holder.img_bookmark_item_edit.setImageResource(R.drawable.edit_24);

                // 수정 및 삭제 가능..
                // Provider_level 일 경우에는 수정 삭제 불가..
                if (level == BookMarkObject.PROVIDER_LEVEL) {
                    // Same provider-level override as the tablet branch, using the phone
                    // drawables.
                    holder.ct_bookmark_item_delete.setEnabled(false);
                    holder.img_bookmark_item_edit.setImageResource(R.drawable.edit_disable_24);
                }
            } else {
                // 삭제 불가능
                holder.ct_bookmark_item_delete.setEnabled(false);
                // 수정 불가능
                holder.img_bookmark_item_edit.setImageResource(R.drawable.edit_disable_24);
            }
        }

        boolean isSelected = mBookMarks.get(position).IsCheck();

        // 삭제 모드에서만.. 카드 둘레 테두리 회색 칠하기.
        if (mBookMarkMode == 2) {
            // In delete mode, the checked state of the delete box and the selection border both
            // follow the bookmark's IsCheck flag. In other modes the border is hidden, and the box
            // is already gone.
            if (isSelected) {
                holder.ct_bookmark_item_delete.setChecked(true);
                holder.rl_bookmark_item_card_main_select.setVisibility(View.VISIBLE);
            } else {
                holder.ct_bookmark_item_delete.setChecked(false);
                holder.rl_bookmark_item_card_main_select.setVisibility(View.GONE);
            }
        } else {
            holder.rl_bookmark_item_card_main_select.setVisibility(View.GONE);

        }

        try {
            holder.tv_bookmark_item_title.setText(mBookMarks.get(position).getBookmarkTitle());
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        int bookmarkPosition = mBookMarks.get(position).getBookmarkTime();

        String bookmarkTime = "";
        // 36000000 ms is ten hours, 3600000 is one hour, and 600000 is ten minutes. For example,
        // 754000 ms (12 min 34 s) is at least 600000 but under 3600000, so stringForTimeMMSS
        // formats it.
        if (bookmarkPosition >= 36000000) {
            bookmarkTime = Utils.stringForTimeHHMMSS(bookmarkPosition);
        } else if (bookmarkPosition >= 3600000) {
            bookmarkTime = Utils.stringForTimeHMMSS(bookmarkPosition);
        } else if (bookmarkPosition >= 600000) {
            bookmarkTime = Utils.stringForTimeMMSS(bookmarkPosition);
        } else {
            bookmarkTime = Utils.stringForTimeMSS(bookmarkPosition);
        }

        holder.tv_bookmark_item_time.setText(bookmarkTime);

        //Talkback
        String talkbackBookmarkTime = Utils.talkbackStringForTime(mContext.getResources(), bookmarkPosition);
        // The content description gives screen readers a spoken form of the time in place of the
        // displayed digits.
        holder.tv_bookmark_item_time.setContentDescription(talkbackBookmarkTime);

    }

    @Override
    public int getItemCount() {
        // Reads the size of the shared list, so it tracks whatever the caller has put into that
        // list.
        return mBookMarks.size();
    }

    /**
     * An inner, non-static class, so its listeners can read the adapter's mListener and
     * mLongListener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        protected RelativeLayout rl_bookmark_item_row;

        protected RelativeLayout rl_bookmark_item_card;
        protected CardView cv_bookmark_item_card;
        protected RelativeLayout rl_bookmark_item_card_main;
        protected ImageView img_bookmark_item_thumbnail;
        protected ImageView img_bookmark_item_edit;
        protected CheckedTextView ct_bookmark_item_delete;
        protected TextView tv_bookmark_item_time;

        protected RelativeLayout rl_bookmark_item_info;
        protected ImageView img_bookmark_item_index_check;
        protected TextView tv_bookmark_item_title;

        protected RelativeLayout rl_bookmark_item_card_main_select;

        public ViewHolder(View itemView) {
            super(itemView);

            rl_bookmark_item_row = (RelativeLayout) itemView.findViewById(R.id.rl_bookmark_item_row);

            rl_bookmark_item_card = (RelativeLayout) itemView.findViewById(R.id.rl_bookmark_item_card);
            cv_bookmark_item_card = (CardView) itemView.findViewById(R.id.cv_bookmark_item_card);
            rl_bookmark_item_card_main = (RelativeLayout) itemView.findViewById(R.id.rl_bookmark_item_card_main);
            img_bookmark_item_thumbnail = (ImageView) itemView.findViewById(R.id.img_bookmark_item_thumbnail);

            img_bookmark_item_edit = (ImageView) itemView.findViewById(R.id.img_bookmark_item_edit);
            ct_bookmark_item_delete = (CheckedTextView) itemView.findViewById(R.id.ct_bookmark_item_delete);
            tv_bookmark_item_time  = (TextView) itemView.findViewById(R.id.tv_bookmark_item_time);

            rl_bookmark_item_info = (RelativeLayout) itemView.findViewById(R.id.rl_bookmark_item_info);

            img_bookmark_item_index_check = (ImageView) itemView.findViewById(R.id.img_bookmark_item_index_check);
            tv_bookmark_item_title = (TextView) itemView.findViewById(R.id.tv_bookmark_item_title);

            rl_bookmark_item_card_main_select = (RelativeLayout) itemView.findViewById(R.id.rl_bookmark_item_card_main_select);

            // getAdapterPosition is read at click time, so it reflects moves since binding. It
            // returns RecyclerView.NO_POSITION, which is -1, for an item removed before layout
            // updates, and that value is passed on unchanged.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onBookMarkSelected(v, getAdapterPosition());
                    }

                    // Logs even when no listener is set.
                    Log.d(TAG, "onBookMarkSelected position = " + getAdapterPosition());
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mLongListener != null) {
                        mLongListener.onBookMarkLongSelected(v, getAdapterPosition());
                    }

                    // Returning false leaves the long press unconsumed, so when the finger lifts
                    // the row's click listener also runs.
                    return false;
                }
            });

        }
    }

    public boolean isBookMarkWriteAble() {
        return isBookMarkWriteAble;
    }

    /**
     * Takes effect only on the next bind of each row.
     */
    public void setBookMarkWriteAble(boolean isBookMarkWriteAble) {
        this.isBookMarkWriteAble = isBookMarkWriteAble;
    }

    public int getBookMarkMode() {
        return mBookMarkMode;
    }

    /**
     * Modes 2 and 3 are the only values onBindViewHolder acts on. The change shows after the rows
     * rebind.
     */
    public void setBookMarkMode(int mode) {
        mBookMarkMode = mode;
    }

    public interface OnBookMarkItemSelectedInterface {
        void onBookMarkSelected(View v, int position);
    }

    public interface OnBookMarkItemLongSelectedInterface {
        void onBookMarkLongSelected(View v, int position);
    }

    public boolean isSoundOnly() {
        return mSoundOnly;
    }

    public void setSoundOnly(boolean soundOnly) {
        mSoundOnly = soundOnly;
    }

    public Bitmap getSoundBitmap() {
        return mSoundBitmap;
    }

    /**
     * Only when sound-only is already on and the bitmap is non-null, every bookmark's thumbnail is
     * replaced by a fresh Utils.getResizeBitmap result, made once per bookmark. setSoundOnly(true)
     * must therefore come before this call, or the thumbnails stay as they were.
     */
    public void setSoundBitmap(Bitmap soundBitmap) {
        mSoundBitmap = soundBitmap;

        if (mSoundOnly && mSoundBitmap != null && mBookMarks != null) {
            for (BookMarkObject obj : mBookMarks) {
                obj.setThumbnail(Utils.getResizeBitmap(mSoundBitmap, 1));
            }

        }
    }

}
