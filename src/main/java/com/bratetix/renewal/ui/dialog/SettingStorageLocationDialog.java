/*
 * Shows a translucent, dimmed dialog that lists up to eight storage rows and lets the caller mark
 * one row as selected. The rows are one inner row, one outer row and six extra outer slots. The
 * caller passes nine click listeners (close plus one per row) through the constructor. onCreate
 * inflates the layout, looks up every view in setLayout and then attaches the listeners, so the
 * view fields are null until the dialog has been created. After that, setStorageList shows as many
 * rows as the list has entries, and setStorageLocation bolds and colors the chosen row and shows
 * only its image. Title text goes through a Handler, so setTitleMessage only posts a message and
 * the title changes later on the thread that built the dialog.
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
import com.bratetix.renewal.ui.data.SettingStorageListData;

import java.util.ArrayList;

/**
 * Both setStorageLocation and setListVisibleCheck use the same row order: position 0 is the inner
 * row, 1 the outer row, and 2 to 7 the new_one to new_six rows. So the list entry at index k lines
 * up with selection value k.
 */
public class SettingStorageLocationDialog extends Dialog implements BaseValue {

	/**
	 * Message what code for the title update; the handler's default branch treats any other code
	 * as stray and drops its queued copies.
	 */
	private static final int HANDLE_MESSAGE_SET = -6000;

	/**
	 * Kept so setStorageLocation can read color resources; both constructors set it.
	 */
	private Context mContext;

	/**
	 * These view fields stay null until setLayout runs from onCreate. Call setStorageLocation and
	 * setStorageList only after the dialog is created, for example after show(), or they throw a
	 * NullPointerException.
	 */
	private Button btn_dlg_storage_close;
	/**
	 * Written only by the handler, never directly by the public methods.
	 */
	private TextView tv_dlg_storage_title;
	private RelativeLayout rl_dlg_storage_inner, rl_dlg_storage_outer;
	private TextView tv_dlg_storage_inner_title, tv_dlg_storage_outer_title;
	private ImageView img_dlg_storage_inner, img_dlg_storage_outer;
	
	/**
	 * Six extra outer rows in order one to six. Each has a row layout, a title and an image at the
	 * same position in the three declarations.
	 */
	private RelativeLayout rl_dlg_storage_outer_new_one, rl_dlg_storage_outer_new_two, rl_dlg_storage_outer_new_three, 
						   rl_dlg_storage_outer_new_four, rl_dlg_storage_outer_new_five, rl_dlg_storage_outer_new_six;
	private TextView tv_dlg_storage_outer_new_one_title, tv_dlg_storage_outer_new_two_title, tv_dlg_storage_outer_new_three_title,
					 tv_dlg_storage_outer_new_four_title, tv_dlg_storage_outer_new_five_title, tv_dlg_storage_outer_new_six_title;
	private ImageView img_dlg_storage_outer_new_one, img_dlg_storage_outer_new_two, img_dlg_storage_outer_new_three, 
					  img_dlg_storage_outer_new_four, img_dlg_storage_outer_new_five, img_dlg_storage_outer_new_six;
					
					
	
	/**
	 * Last value given to setStorageLocation; it is stored even when it falls outside 0 to 7 and
	 * nothing was redrawn.
	 */
	private int mStorageLocationType = 0;
	/**
	 * Starts empty, so getStorageList returns an empty list rather than null before setStorageList
	 * is called.
	 */
	private ArrayList<SettingStorageListData> mStorageList = new ArrayList<SettingStorageListData>();

	/**
	 * Listeners are held here only until onCreate hands them to the views. With the one-argument
	 * constructor all of them stay null, so no view gets a listener.
	 */
	private View.OnClickListener mStorageLocationCancelClickListener;
	private View.OnClickListener mStorageLocalClickListener;
	private View.OnClickListener mStorageExternalClickListener;
	
	/**
	 * One listener per extra row, in the same order as the extra row fields.
	 */
	private View.OnClickListener mStorageExternalOneClickListener;
	private View.OnClickListener mStorageExternalTwoClickListener;
	private View.OnClickListener mStorageExternalThreeClickListener;
	private View.OnClickListener mStorageExternalFourClickListener;
	private View.OnClickListener mStorageExternalFiveClickListener;
	private View.OnClickListener mStorageExternalSixClickListener;

	/**
	 * Latest title text. setTitleMessage writes it and the handler reads it later, so several
	 * quick calls made before the handler runs all display the last value.
	 */
	private String mMessage;
	/**
	 * Handler() with no Looper binds to the Looper of the thread that creates the dialog, and that
	 * is the thread where the title view is updated.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HANDLE_MESSAGE_SET:
				try {
					// Skips the update when the message arrives before onCreate; the text is then
					// lost and is not applied again later.
					if (tv_dlg_storage_title != null)
						tv_dlg_storage_title.setText(mMessage);
				} catch (Exception e) {
					// Errors from setText are printed and swallowed so one bad update does not
					// stop the handler.
					e.printStackTrace();
				}
				break;
			default:
				// This class never sends any other code, so stray messages with the same what are
				// removed from the queue instead of piling up.
				mHandler.removeMessages(msg.what);
				break;
			}
		}
	};

	/**
	 * Creates the dialog with no listeners, so the close button and the row taps have no handler
	 * in this class.
	 */
	public SettingStorageLocationDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;
	}

	/**
	 * The listeners map one to one onto views in setClickListener: cancel to the close button,
	 * local to the inner row, external to the outer row, and one to six to the extra rows. Any of
	 * them may be null, which leaves that view without a listener.
	 */
	public SettingStorageLocationDialog(Context context,
			
			View.OnClickListener CancelListener,
			View.OnClickListener localStorageListener,
			View.OnClickListener externalStorageListener,
			
			View.OnClickListener externalStorageOneListener,
			View.OnClickListener externalStorageTwoListener,
			View.OnClickListener externalStorageThreeListener,
			View.OnClickListener externalStorageFourListener,
			View.OnClickListener externalStorageFiveListener,
			View.OnClickListener externalStorageSixListener
			
			) {
		// The translucent no-title theme lets the dimmed activity show around the dialog's own
		// layout.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		
		mStorageLocationCancelClickListener = CancelListener;
		mStorageLocalClickListener = localStorageListener;
		mStorageExternalClickListener = externalStorageListener;
		
		mStorageExternalOneClickListener = externalStorageOneListener;
		mStorageExternalTwoClickListener = externalStorageTwoListener;
		mStorageExternalThreeClickListener = externalStorageThreeListener;
		mStorageExternalFourClickListener = externalStorageFourListener;
		mStorageExternalFiveClickListener = externalStorageFiveListener;
		mStorageExternalSixClickListener = externalStorageSixListener;
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A fresh LayoutParams replaces the window's attributes. It sets fullscreen and dims the
		// content behind the dialog by 0.4, on a scale where 0 is no dimming and 1 is fully dark.
		WindowManager.LayoutParams lpDim = new WindowManager.LayoutParams();
		lpDim.flags = (WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		lpDim.dimAmount = 0.4f;
		getWindow().setAttributes(lpDim);

		// Must come before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_storage);

		// setLayout has to run before setClickListener, which calls setOnClickListener on the
		// fields that setLayout fills.
		setLayout();
		setClickListener(mStorageLocationCancelClickListener,
				mStorageLocalClickListener, mStorageExternalClickListener,
				mStorageExternalOneClickListener,
				mStorageExternalTwoClickListener,
				mStorageExternalThreeClickListener,
				mStorageExternalFourClickListener,
				mStorageExternalFiveClickListener,
				mStorageExternalSixClickListener);
	}

	/**
	 * Attaches each listener to its view by position in the argument list. It depends on setLayout
	 * having filled every field; an id missing from the layout makes it throw a
	 * NullPointerException.
	 */
	private void setClickListener(View.OnClickListener cancel,
			View.OnClickListener local,
			View.OnClickListener external,
			View.OnClickListener one,
			View.OnClickListener two,
			View.OnClickListener three,
			View.OnClickListener four,
			View.OnClickListener five,
			View.OnClickListener six
			) {
		btn_dlg_storage_close.setOnClickListener(cancel);
		rl_dlg_storage_inner.setOnClickListener(local);
		rl_dlg_storage_outer.setOnClickListener(external);
		
		rl_dlg_storage_outer_new_one.setOnClickListener(one);
		rl_dlg_storage_outer_new_two.setOnClickListener(two);
		rl_dlg_storage_outer_new_three.setOnClickListener(three);
		rl_dlg_storage_outer_new_four.setOnClickListener(four);
		rl_dlg_storage_outer_new_five.setOnClickListener(five);
		rl_dlg_storage_outer_new_six.setOnClickListener(six);
	}

	/**
	 * Binds every view field from dialog_storage by id. A view missing from the layout leaves its
	 * field null, and later calls that touch it fail.
	 */
	private void setLayout() {
		btn_dlg_storage_close = (Button) findViewById(R.id.btn_dlg_storage_close);
		tv_dlg_storage_title = (TextView) findViewById(R.id.tv_dlg_storage_title);
		rl_dlg_storage_inner = (RelativeLayout) findViewById(R.id.rl_dlg_storage_inner);
		rl_dlg_storage_outer = (RelativeLayout) findViewById(R.id.rl_dlg_storage_outer);
		tv_dlg_storage_inner_title = (TextView) findViewById(R.id.tv_dlg_storage_inner_title);
		tv_dlg_storage_outer_title = (TextView) findViewById(R.id.tv_dlg_storage_outer_title);
		img_dlg_storage_inner = (ImageView) findViewById(R.id.img_dlg_storage_inner);
		img_dlg_storage_outer = (ImageView) findViewById(R.id.img_dlg_storage_outer);
		
		// Each extra row is looked up as a row, title and image group; the ids must match the
		// layout names exactly.
		rl_dlg_storage_outer_new_one = (RelativeLayout) findViewById(R.id.rl_dlg_storage_outer_new_one);
		tv_dlg_storage_outer_new_one_title = (TextView) findViewById(R.id.tv_dlg_storage_outer_new_one_title);
		img_dlg_storage_outer_new_one = (ImageView) findViewById(R.id.img_dlg_storage_outer_new_one);
		
		rl_dlg_storage_outer_new_two = (RelativeLayout) findViewById(R.id.rl_dlg_storage_outer_new_two);
		tv_dlg_storage_outer_new_two_title = (TextView) findViewById(R.id.tv_dlg_storage_outer_new_two_title);
		img_dlg_storage_outer_new_two = (ImageView) findViewById(R.id.img_dlg_storage_outer_new_two);
		
		rl_dlg_storage_outer_new_three = (RelativeLayout) findViewById(R.id.rl_dlg_storage_outer_new_three);
		tv_dlg_storage_outer_new_three_title = (TextView) findViewById(R.id.tv_dlg_storage_outer_new_three_title);
		img_dlg_storage_outer_new_three = (ImageView) findViewById(R.id.img_dlg_storage_outer_new_three);
		
		rl_dlg_storage_outer_new_four = (RelativeLayout) findViewById(R.id.rl_dlg_storage_outer_new_four);
		tv_dlg_storage_outer_new_four_title = (TextView) findViewById(R.id.tv_dlg_storage_outer_new_four_title);
		img_dlg_storage_outer_new_four = (ImageView) findViewById(R.id.img_dlg_storage_outer_new_four);
		
		rl_dlg_storage_outer_new_five = (RelativeLayout) findViewById(R.id.rl_dlg_storage_outer_new_five);
		tv_dlg_storage_outer_new_five_title = (TextView) findViewById(R.id.tv_dlg_storage_outer_new_five_title);
		img_dlg_storage_outer_new_five = (ImageView) findViewById(R.id.img_dlg_storage_outer_new_five);
		
		rl_dlg_storage_outer_new_six = (RelativeLayout) findViewById(R.id.rl_dlg_storage_outer_new_six);
		tv_dlg_storage_outer_new_six_title = (TextView) findViewById(R.id.tv_dlg_storage_outer_new_six_title);
		img_dlg_storage_outer_new_six = (ImageView) findViewById(R.id.img_dlg_storage_outer_new_six);
	}
	
	/**
	 * Marks one row as chosen. That row's image becomes VISIBLE and its title turns bold in
	 * black_title_text; every other row's image goes GONE and its title turns normal in
	 * text_gray_dark_normal. Type 0 is the inner row, 1 the outer row, and 2 to 7 the extra rows
	 * one to six; for example, Type 4 highlights new_three.
	 */
	@SuppressWarnings("static-access")
	public void setStorageLocation(int Type){
		
		mStorageLocationType = Type;

		// yColor marks the selected title and nColor every other title; both are read from
		// resources on each call.
		int yColor = mContext.getResources().getColor(
				R.color.black_title_text);
		int nColor = mContext.getResources().getColor(
				R.color.text_gray_dark_normal);

		// Each case writes all eight images, typefaces and colors, so the result never depends on
		// what an earlier call set.
		switch (Type) {
		case 0:
			// Selection 0 highlights the inner row, which is also the only row shown for a
			// one-entry list.
			img_dlg_storage_inner.setVisibility(View.VISIBLE);
			img_dlg_storage_outer.setVisibility(View.GONE);
			img_dlg_storage_outer_new_one.setVisibility(View.GONE);
			img_dlg_storage_outer_new_two.setVisibility(View.GONE);
			img_dlg_storage_outer_new_three.setVisibility(View.GONE);
			img_dlg_storage_outer_new_four.setVisibility(View.GONE);
			img_dlg_storage_outer_new_five.setVisibility(View.GONE);
			img_dlg_storage_outer_new_six.setVisibility(View.GONE);
			
			tv_dlg_storage_inner_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.BOLD));
			tv_dlg_storage_outer_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_new_one_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_new_two_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_new_three_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_new_four_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_new_five_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_new_six_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
					
			tv_dlg_storage_inner_title.setTextColor(yColor);
			tv_dlg_storage_outer_title.setTextColor(nColor);
			tv_dlg_storage_outer_new_one_title.setTextColor(nColor);
			tv_dlg_storage_outer_new_two_title.setTextColor(nColor);
			tv_dlg_storage_outer_new_three_title.setTextColor(nColor);
			tv_dlg_storage_outer_new_four_title.setTextColor(nColor);
			tv_dlg_storage_outer_new_five_title.setTextColor(nColor);
			tv_dlg_storage_outer_new_six_title.setTextColor(nColor);
			break;
		case 1:
			img_dlg_storage_inner.setVisibility(View.GONE);
			img_dlg_storage_outer.setVisibility(View.VISIBLE);
			img_dlg_storage_outer_new_one.setVisibility(View.GONE);
			img_dlg_storage_outer_new_two.setVisibility(View.GONE);
			img_dlg_storage_outer_new_three.setVisibility(View.GONE);
			img_dlg_storage_outer_new_four.setVisibility(View.GONE);
			img_dlg_storage_outer_new_five.setVisibility(View.GONE);
			img_dlg_storage_outer_new_six.setVisibility(View.GONE);
			
			tv_dlg_storage_inner_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.BOLD));
			tv_dlg_storage_outer_new_one_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_new_two_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_new_three_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_new_four_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_new_five_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_new_six_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));

			tv_dlg_storage_inner_title.setTextColor(nColor);
			tv_dlg_storage_outer_title.setTextColor(yColor);
			tv_dlg_storage_outer_new_one_title.setTextColor(nColor);
			tv_dlg_storage_outer_new_two_title.setTextColor(nColor);
			tv_dlg_storage_outer_new_three_title.setTextColor(nColor);
			tv_dlg_storage_outer_new_four_title.setTextColor(nColor);
			tv_dlg_storage_outer_new_five_title.setTextColor(nColor);
			tv_dlg_storage_outer_new_six_title.setTextColor(nColor);
			break;
		// Values 2 to 7 walk the extra rows in order; only the VISIBLE image, the BOLD typeface
		// and yColor move to the matching row.
		case 2:
			img_dlg_storage_inner.setVisibility(View.GONE);
			img_dlg_storage_outer.setVisibility(View.GONE);
			img_dlg_storage_outer_new_one.setVisibility(View.VISIBLE);
			img_dlg_storage_outer_new_two.setVisibility(View.GONE);
			img_dlg_storage_outer_new_three.setVisibility(View.GONE);
			img_dlg_storage_outer_new_four.setVisibility(View.GONE);
			img_dlg_storage_outer_new_five.setVisibility(View.GONE);
			img_dlg_storage_outer_new_six.setVisibility(View.GONE);
			
			tv_dlg_storage_inner_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_new_one_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.BOLD));
			tv_dlg_storage_outer_new_two_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_new_three_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_new_four_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_new_five_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_new_six_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));

			tv_dlg_storage_inner_title.setTextColor(nColor);
			tv_dlg_storage_outer_title.setTextColor(nColor);
			tv_dlg_storage_outer_new_one_title.setTextColor(yColor);
			tv_dlg_storage_outer_new_two_title.setTextColor(nColor);
			tv_dlg_storage_outer_new_three_title.setTextColor(nColor);
			tv_dlg_storage_outer_new_four_title.setTextColor(nColor);
			tv_dlg_storage_outer_new_five_title.setTextColor(nColor);
			tv_dlg_storage_outer_new_six_title.setTextColor(nColor);
			break;
		case 3:
			img_dlg_storage_inner.setVisibility(View.GONE);
			img_dlg_storage_outer.setVisibility(View.GONE);
			img_dlg_storage_outer_new_one.setVisibility(View.GONE);
			img_dlg_storage_outer_new_two.setVisibility(View.VISIBLE);
			img_dlg_storage_outer_new_three.setVisibility(View.GONE);
			img_dlg_storage_outer_new_four.setVisibility(View.GONE);
			img_dlg_storage_outer_new_five.setVisibility(View.GONE);
			img_dlg_storage_outer_new_six.setVisibility(View.GONE);
			
			tv_dlg_storage_inner_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_new_one_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_new_two_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.BOLD));
			tv_dlg_storage_outer_new_three_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_new_four_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_new_five_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_new_six_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));

			tv_dlg_storage_inner_title.setTextColor(nColor);
			tv_dlg_storage_outer_title.setTextColor(nColor);
			tv_dlg_storage_outer_new_one_title.setTextColor(nColor);
			tv_dlg_storage_outer_new_two_title.setTextColor(yColor);
			tv_dlg_storage_outer_new_three_title.setTextColor(nColor);
			tv_dlg_storage_outer_new_four_title.setTextColor(nColor);
			tv_dlg_storage_outer_new_five_title.setTextColor(nColor);
			tv_dlg_storage_outer_new_six_title.setTextColor(nColor);
			break;
		case 4:
			img_dlg_storage_inner.setVisibility(View.GONE);
			img_dlg_storage_outer.setVisibility(View.GONE);
			img_dlg_storage_outer_new_one.setVisibility(View.GONE);
			img_dlg_storage_outer_new_two.setVisibility(View.GONE);
			img_dlg_storage_outer_new_three.setVisibility(View.VISIBLE);
			img_dlg_storage_outer_new_four.setVisibility(View.GONE);
			img_dlg_storage_outer_new_five.setVisibility(View.GONE);
			img_dlg_storage_outer_new_six.setVisibility(View.GONE);
			
			tv_dlg_storage_inner_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_new_one_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_new_two_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_new_three_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.BOLD));
			tv_dlg_storage_outer_new_four_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_new_five_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_new_six_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));

			tv_dlg_storage_inner_title.setTextColor(nColor);
			tv_dlg_storage_outer_title.setTextColor(nColor);
			tv_dlg_storage_outer_new_one_title.setTextColor(nColor);
			tv_dlg_storage_outer_new_two_title.setTextColor(nColor);
			tv_dlg_storage_outer_new_three_title.setTextColor(yColor);
			tv_dlg_storage_outer_new_four_title.setTextColor(nColor);
			tv_dlg_storage_outer_new_five_title.setTextColor(nColor);
			tv_dlg_storage_outer_new_six_title.setTextColor(nColor);
			break;
		case 5:
			img_dlg_storage_inner.setVisibility(View.GONE);
			img_dlg_storage_outer.setVisibility(View.GONE);
			img_dlg_storage_outer_new_one.setVisibility(View.GONE);
			img_dlg_storage_outer_new_two.setVisibility(View.GONE);
			img_dlg_storage_outer_new_three.setVisibility(View.GONE);
			img_dlg_storage_outer_new_four.setVisibility(View.VISIBLE);
			img_dlg_storage_outer_new_five.setVisibility(View.GONE);
			img_dlg_storage_outer_new_six.setVisibility(View.GONE);
			
			tv_dlg_storage_inner_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_new_one_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_new_two_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_new_three_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_new_four_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.BOLD));
			tv_dlg_storage_outer_new_five_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_new_six_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));

			tv_dlg_storage_inner_title.setTextColor(nColor);
			tv_dlg_storage_outer_title.setTextColor(nColor);
			tv_dlg_storage_outer_new_one_title.setTextColor(nColor);
			tv_dlg_storage_outer_new_two_title.setTextColor(nColor);
			tv_dlg_storage_outer_new_three_title.setTextColor(nColor);
			tv_dlg_storage_outer_new_four_title.setTextColor(yColor);
			tv_dlg_storage_outer_new_five_title.setTextColor(nColor);
			tv_dlg_storage_outer_new_six_title.setTextColor(nColor);
			break;
		case 6:
			img_dlg_storage_inner.setVisibility(View.GONE);
			img_dlg_storage_outer.setVisibility(View.GONE);
			img_dlg_storage_outer_new_one.setVisibility(View.GONE);
			img_dlg_storage_outer_new_two.setVisibility(View.GONE);
			img_dlg_storage_outer_new_three.setVisibility(View.GONE);
			img_dlg_storage_outer_new_four.setVisibility(View.GONE);
			img_dlg_storage_outer_new_five.setVisibility(View.VISIBLE);
			img_dlg_storage_outer_new_six.setVisibility(View.GONE);
			
			tv_dlg_storage_inner_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_new_one_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_new_two_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_new_three_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_new_four_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_new_five_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.BOLD));
			tv_dlg_storage_outer_new_six_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));

			tv_dlg_storage_inner_title.setTextColor(nColor);
			tv_dlg_storage_outer_title.setTextColor(nColor);
			tv_dlg_storage_outer_new_one_title.setTextColor(nColor);
			tv_dlg_storage_outer_new_two_title.setTextColor(nColor);
			tv_dlg_storage_outer_new_three_title.setTextColor(nColor);
			tv_dlg_storage_outer_new_four_title.setTextColor(nColor);
			tv_dlg_storage_outer_new_five_title.setTextColor(yColor);
			tv_dlg_storage_outer_new_six_title.setTextColor(nColor);
			break;
		case 7:
			img_dlg_storage_inner.setVisibility(View.GONE);
			img_dlg_storage_outer.setVisibility(View.GONE);
			img_dlg_storage_outer_new_one.setVisibility(View.GONE);
			img_dlg_storage_outer_new_two.setVisibility(View.GONE);
			img_dlg_storage_outer_new_three.setVisibility(View.GONE);
			img_dlg_storage_outer_new_four.setVisibility(View.GONE);
			img_dlg_storage_outer_new_five.setVisibility(View.GONE);
			img_dlg_storage_outer_new_six.setVisibility(View.VISIBLE);
			
			tv_dlg_storage_inner_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_new_one_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_new_two_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_new_three_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_new_four_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_new_five_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_storage_outer_new_six_title.setTypeface(Typeface
					.defaultFromStyle(Typeface.BOLD));

			tv_dlg_storage_inner_title.setTextColor(nColor);
			tv_dlg_storage_outer_title.setTextColor(nColor);
			tv_dlg_storage_outer_new_one_title.setTextColor(nColor);
			tv_dlg_storage_outer_new_two_title.setTextColor(nColor);
			tv_dlg_storage_outer_new_three_title.setTextColor(nColor);
			tv_dlg_storage_outer_new_four_title.setTextColor(nColor);
			tv_dlg_storage_outer_new_five_title.setTextColor(nColor);
			tv_dlg_storage_outer_new_six_title.setTextColor(yColor);
			break;
		// For an out-of-range Type, no view changes and the previous highlight stays, although
		// mStorageLocationType already holds the new value.
		default:
			break;
		}
	}

	/**
	 * Can be called from a worker thread: it only stores the text and posts HANDLE_MESSAGE_SET,
	 * and the handler sets the title on its own thread.
	 */
	public void setTitleMessage(String message) {
		mMessage = message;
		mHandler.sendEmptyMessage(HANDLE_MESSAGE_SET);
	}

	/**
	 * Returns the stored reference itself, so changes the caller makes to it also change this
	 * dialog's list. The visible rows are not refreshed by such changes.
	 */
	public ArrayList<SettingStorageListData> getStorageList() {
		return mStorageList;
	}

	/**
	 * Keeps the caller's list by reference and shows as many rows as it has entries. The list must
	 * be non-null and the dialog already created, because size() and the row views are used right
	 * away.
	 */
	public void setStorageList(ArrayList<SettingStorageListData> list) {
		mStorageList = list;
		setListVisibleCheck(list.size());
	}
	
	/**
	 * Shows the first count rows in index order and hides the rest. For example, count 3 shows
	 * inner, outer and new_one and hides new_two to new_six. Counts 1 to 8 are handled; 0,
	 * negatives and values over 8 fall to default and leave every row as it was, including the
	 * layout's initial visibility.
	 */
	private void setListVisibleCheck(int count){
		switch (count) {
		// A single entry keeps only the inner row, which matches selection value 0.
		case 1:
			rl_dlg_storage_inner.setVisibility(View.VISIBLE);
			rl_dlg_storage_outer.setVisibility(View.GONE);
			rl_dlg_storage_outer_new_one.setVisibility(View.GONE);
			rl_dlg_storage_outer_new_two.setVisibility(View.GONE);
			rl_dlg_storage_outer_new_three.setVisibility(View.GONE);
			rl_dlg_storage_outer_new_four.setVisibility(View.GONE);
			rl_dlg_storage_outer_new_five.setVisibility(View.GONE);
			rl_dlg_storage_outer_new_six.setVisibility(View.GONE);
			break;
		case 2:
			rl_dlg_storage_inner.setVisibility(View.VISIBLE);
			rl_dlg_storage_outer.setVisibility(View.VISIBLE);
			rl_dlg_storage_outer_new_one.setVisibility(View.GONE);
			rl_dlg_storage_outer_new_two.setVisibility(View.GONE);
			rl_dlg_storage_outer_new_three.setVisibility(View.GONE);
			rl_dlg_storage_outer_new_four.setVisibility(View.GONE);
			rl_dlg_storage_outer_new_five.setVisibility(View.GONE);
			rl_dlg_storage_outer_new_six.setVisibility(View.GONE);
			break;
		case 3:
			rl_dlg_storage_inner.setVisibility(View.VISIBLE);
			rl_dlg_storage_outer.setVisibility(View.VISIBLE);
			rl_dlg_storage_outer_new_one.setVisibility(View.VISIBLE);
			rl_dlg_storage_outer_new_two.setVisibility(View.GONE);
			rl_dlg_storage_outer_new_three.setVisibility(View.GONE);
			rl_dlg_storage_outer_new_four.setVisibility(View.GONE);
			rl_dlg_storage_outer_new_five.setVisibility(View.GONE);
			rl_dlg_storage_outer_new_six.setVisibility(View.GONE);
			break;
		case 4:
			rl_dlg_storage_inner.setVisibility(View.VISIBLE);
			rl_dlg_storage_outer.setVisibility(View.VISIBLE);
			rl_dlg_storage_outer_new_one.setVisibility(View.VISIBLE);
			rl_dlg_storage_outer_new_two.setVisibility(View.VISIBLE);
			rl_dlg_storage_outer_new_three.setVisibility(View.GONE);
			rl_dlg_storage_outer_new_four.setVisibility(View.GONE);
			rl_dlg_storage_outer_new_five.setVisibility(View.GONE);
			rl_dlg_storage_outer_new_six.setVisibility(View.GONE);
			break;
		case 5:
			rl_dlg_storage_inner.setVisibility(View.VISIBLE);
			rl_dlg_storage_outer.setVisibility(View.VISIBLE);
			rl_dlg_storage_outer_new_one.setVisibility(View.VISIBLE);
			rl_dlg_storage_outer_new_two.setVisibility(View.VISIBLE);
			rl_dlg_storage_outer_new_three.setVisibility(View.VISIBLE);
			rl_dlg_storage_outer_new_four.setVisibility(View.GONE);
			rl_dlg_storage_outer_new_five.setVisibility(View.GONE);
			rl_dlg_storage_outer_new_six.setVisibility(View.GONE);
			break;
		case 6:
			rl_dlg_storage_inner.setVisibility(View.VISIBLE);
			rl_dlg_storage_outer.setVisibility(View.VISIBLE);
			rl_dlg_storage_outer_new_one.setVisibility(View.VISIBLE);
			rl_dlg_storage_outer_new_two.setVisibility(View.VISIBLE);
			rl_dlg_storage_outer_new_three.setVisibility(View.VISIBLE);
			rl_dlg_storage_outer_new_four.setVisibility(View.VISIBLE);
			rl_dlg_storage_outer_new_five.setVisibility(View.GONE);
			rl_dlg_storage_outer_new_six.setVisibility(View.GONE);
			break;
		case 7:
			rl_dlg_storage_inner.setVisibility(View.VISIBLE);
			rl_dlg_storage_outer.setVisibility(View.VISIBLE);
			rl_dlg_storage_outer_new_one.setVisibility(View.VISIBLE);
			rl_dlg_storage_outer_new_two.setVisibility(View.VISIBLE);
			rl_dlg_storage_outer_new_three.setVisibility(View.VISIBLE);
			rl_dlg_storage_outer_new_four.setVisibility(View.VISIBLE);
			rl_dlg_storage_outer_new_five.setVisibility(View.VISIBLE);
			rl_dlg_storage_outer_new_six.setVisibility(View.GONE);
			break;
		// Eight entries fill every row. That is the most this dialog can show, so a list with more
		// entries changes no row at all.
		case 8:
			rl_dlg_storage_inner.setVisibility(View.VISIBLE);
			rl_dlg_storage_outer.setVisibility(View.VISIBLE);
			rl_dlg_storage_outer_new_one.setVisibility(View.VISIBLE);
			rl_dlg_storage_outer_new_two.setVisibility(View.VISIBLE);
			rl_dlg_storage_outer_new_three.setVisibility(View.VISIBLE);
			rl_dlg_storage_outer_new_four.setVisibility(View.VISIBLE);
			rl_dlg_storage_outer_new_five.setVisibility(View.VISIBLE);
			rl_dlg_storage_outer_new_six.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
}
