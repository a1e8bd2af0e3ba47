/*
 * Shows a dimmed dialog for choosing a sort order (name, date or size), with a close button and a
 * settable title. The constructor stores four listeners and the context. onCreate looks up the
 * views and then attaches the listeners to the close button and the three option rows. setSortMode
 * marks one option as selected by showing its icon and bolding and darkening its label.
 * setTitleMessage posts the title text to mHandler, which writes it into the title view.
 */
package com.bratetix.renewal.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.media.R;
import com.bratetix.renewal.ui.data.BaseValue;

public class FileBrowserSortDialog extends Dialog implements BaseValue {

	private RelativeLayout rl_dlg_sort_content;
	private RelativeLayout rl_dlg_sort_date;
	private RelativeLayout rl_dlg_sort_size;
	private ImageView img_dlg_sort_content;
	private ImageView img_dlg_sort_date;
	private ImageView img_dlg_sort_size;
	private TextView tv_dlg_sort_title;
	private TextView tv_dlg_sort_content_title;
	private TextView tv_dlg_sort_date_title;
	private TextView tv_dlg_sort_size_title;
	private Button btn_dlg_sort_close;
	
	// 0: by content name, 1: by date, 2: by size
	private int mSortMode = 0;
	/**
	 * Used by setSortMode to read the two label colors.
	 */
	private Context mContext;
	
	private View.OnClickListener mSortCancelClickListener;
	private View.OnClickListener mSortNameClickListener;
	private View.OnClickListener mSortDateClickListener;
	private View.OnClickListener mSortSizeClickListener;
	
	private static final int HANDLE_MESSAGE_SET 			= -6000;
	
	private String mMessage;
	
    @Override
	protected void onCreate(Bundle savedInstanceState)	{
        
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.4f;
		getWindow().setAttributes(lpWindow);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.dialog_sort);
	    
	    setLayout();
		// The option rows themselves take the clicks, not their icons or labels; the listeners
		// must decide what a choice does, because the dialog does not change mSortMode on a click.
		setClickListener(mSortCancelClickListener, mSortNameClickListener, mSortDateClickListener, mSortSizeClickListener);
	    
    }

	/**
	 * With this constructor all four listeners stay null, so neither the rows nor the close button
	 * react to clicks.
	 */
	public FileBrowserSortDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mContext = context;
	}

	public FileBrowserSortDialog(Context context, View.OnClickListener sort_cancel_cl, View.OnClickListener sort_name_cl, View.OnClickListener sort_date_cl, View.OnClickListener sort_size_cl) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		
		mSortCancelClickListener = sort_cancel_cl;
		mSortNameClickListener = sort_name_cl;
		mSortDateClickListener = sort_date_cl; 
		mSortSizeClickListener = sort_size_cl;
		mContext = context;
	}
	
	private void setClickListener(final View.OnClickListener sort_cancel_cl, final View.OnClickListener sort_name_cl, final View.OnClickListener sort_date_cl, final View.OnClickListener sort_size_cl) {
		
		btn_dlg_sort_close.setOnClickListener(sort_cancel_cl);
		
		rl_dlg_sort_content.setOnClickListener(sort_name_cl);
		rl_dlg_sort_date.setOnClickListener(sort_date_cl);
		rl_dlg_sort_size.setOnClickListener(sort_size_cl);
		
	}
	
	private void setLayout() {
		
		btn_dlg_sort_close = (Button)findViewById(R.id.btn_dlg_sort_close);
		tv_dlg_sort_title = (TextView)findViewById(R.id.tv_dlg_sort_title);
		
		rl_dlg_sort_content = (RelativeLayout)findViewById(R.id.rl_dlg_sort_content);
		rl_dlg_sort_date = (RelativeLayout)findViewById(R.id.rl_dlg_sort_date);
		rl_dlg_sort_size = (RelativeLayout)findViewById(R.id.rl_dlg_sort_size);
		tv_dlg_sort_content_title = (TextView)findViewById(R.id.tv_dlg_sort_content_title);
		tv_dlg_sort_date_title = (TextView)findViewById(R.id.tv_dlg_sort_date_title);
		tv_dlg_sort_size_title = (TextView)findViewById(R.id.tv_dlg_sort_size_title);
		img_dlg_sort_content = (ImageView)findViewById(R.id.img_dlg_sort_content);
		img_dlg_sort_date = (ImageView)findViewById(R.id.img_dlg_sort_date);
		img_dlg_sort_size = (ImageView)findViewById(R.id.img_dlg_sort_size);
		
	}
	
	/**
	 * This runs immediately rather than through mHandler, so it touches the views directly;
	 * onCreate must already have run (for example, call it after show()), and it must be called on
	 * the thread that owns the views.
	 */
	public void setSortMode(int sort_mode) {
		
		mSortMode = sort_mode;
		
		// The colors are looked up again on each call: black_title_text for the selected label and
		// text_gray_dark_normal for the others.
		int color_text_light = mContext.getResources().getColor(R.color.black_title_text);
		int color_text_normal = mContext.getResources().getColor(R.color.text_gray_dark_normal);
		
		// For example, setSortMode(1) shows only the date icon, hides the other two icons with
		// GONE so they take no space, and makes the date label bold in the selected color while
		// name and size stay normal and gray.
		switch (sort_mode) {
			
			case 0:
				img_dlg_sort_content.setVisibility(View.VISIBLE);
				img_dlg_sort_date.setVisibility(View.GONE);
				img_dlg_sort_size.setVisibility(View.GONE);
				tv_dlg_sort_content_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				tv_dlg_sort_date_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				tv_dlg_sort_size_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				tv_dlg_sort_content_title.setTextColor(color_text_light);
				tv_dlg_sort_date_title.setTextColor(color_text_normal);
				tv_dlg_sort_size_title.setTextColor(color_text_normal);
				break;
				
			case 1:
				img_dlg_sort_content.setVisibility(View.GONE);
				img_dlg_sort_date.setVisibility(View.VISIBLE);
				img_dlg_sort_size.setVisibility(View.GONE);
				tv_dlg_sort_content_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				tv_dlg_sort_date_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				tv_dlg_sort_size_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				tv_dlg_sort_content_title.setTextColor(color_text_normal);
				tv_dlg_sort_date_title.setTextColor(color_text_light);
				tv_dlg_sort_size_title.setTextColor(color_text_normal);
				break;
				
			case 2:
				img_dlg_sort_content.setVisibility(View.GONE);
				img_dlg_sort_date.setVisibility(View.GONE);
				img_dlg_sort_size.setVisibility(View.VISIBLE);
				tv_dlg_sort_content_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				tv_dlg_sort_date_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				tv_dlg_sort_size_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				tv_dlg_sort_content_title.setTextColor(color_text_normal);
				tv_dlg_sort_date_title.setTextColor(color_text_normal);
				tv_dlg_sort_size_title.setTextColor(color_text_light);			
				break;
			
			// A mode outside 0 to 2 is still stored in mSortMode, but the views keep whatever
			// selection they showed before.
			default:
				break;
			
		}
		
	}
	
	public void setTitleMessage(String msg) {
		mMessage = msg;
		// The title is applied when the handler runs, so the title view must have been looked up
		// by onCreate by then.
		mHandler.sendEmptyMessage(HANDLE_MESSAGE_SET);
	}
	
	Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
				case HANDLE_MESSAGE_SET:{
					tv_dlg_sort_title.setText(mMessage);
					break;
				}
				default:
					// Any other code only has its pending copies cleared from the queue.
					mHandler.removeMessages(msg.what);
			}
			
		}
		
	};
}
