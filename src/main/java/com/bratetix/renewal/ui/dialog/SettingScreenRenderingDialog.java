/*
 * A picker dialog with six selectable rows and a close button, shown over a dimmed background. The
 * constructor stores one listener for each row plus one for closing. onCreate inflates the layout,
 * setLayout looks up every view, and setClickListener attaches each listener to its row layout, so
 * a tap on a row reaches the caller. setRenderingMode marks one row as current, and
 * setTitleMessage passes the title text to a Handler, which applies it when its message is
 * processed. Both methods depend on views that exist only after onCreate has run.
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

public class SettingScreenRenderingDialog extends Dialog implements BaseValue {

	/**
	 * These are the six row listeners in order plus the close listener. They are only stored here,
	 * are attached in onCreate, and stay null when the one-argument constructor is used.
	 */
	private View.OnClickListener mRenderingModeOneClickListener;
	private View.OnClickListener mRenderingModeTwoClickListener;
	private View.OnClickListener mRenderingModeThreeClickListener;
	private View.OnClickListener mRenderingModeFourClickListener;
	private View.OnClickListener mRenderingModeFiveClickListener;
	private View.OnClickListener mRenderingModeSixClickListener;
	private View.OnClickListener mRenderingModeCancelClickListener;

	/**
	 * The close button receives the cancel listener, and the title view is filled in by the
	 * handler from mMessage.
	 */
	private Button btn_dlg_screen_rendering_close;
	private TextView tv_dlg_screen_rendering_title;

	/**
	 * Each row has three views: a layout that takes the row's click listener, a title that
	 * setRenderingMode restyles, and an image that is visible only for the current row. The other
	 * five rows follow the same pattern.
	 */
	private RelativeLayout rl_dlg_screen_rendering_first;
	private TextView tv_dlg_screen_rendering_first_title;
	private ImageView img_dlg_screen_rendering_first;

	private RelativeLayout rl_dlg_screen_rendering_second;
	private TextView tv_dlg_screen_rendering_second_title;
	private ImageView img_dlg_screen_rendering_second;

	private RelativeLayout rl_dlg_screen_rendering_third;
	private TextView tv_dlg_screen_rendering_third_title;
	private ImageView img_dlg_screen_rendering_third;

	private RelativeLayout rl_dlg_screen_rendering_four;
	private TextView tv_dlg_screen_rendering_four_title;
	private ImageView img_dlg_screen_rendering_four;

	private RelativeLayout rl_dlg_screen_rendering_five;
	private TextView tv_dlg_screen_rendering_five_title;
	private ImageView img_dlg_screen_rendering_five;

	private RelativeLayout rl_dlg_screen_rendering_six;
	private TextView tv_dlg_screen_rendering_six_title;
	private ImageView img_dlg_screen_rendering_six;
	
	/**
	 * Holds the last value passed to setRenderingMode. Its starting value of 0 highlights nothing,
	 * because only setRenderingMode restyles the rows.
	 */
	private int mScreenRenderingMode = 0;
	/**
	 * Used by setRenderingMode to resolve color resources; both constructors set it.
	 */
	private Context mContext;
	/**
	 * Holds the title text until the handler runs. If setTitleMessage is called twice before
	 * either message is handled, both messages display the later text.
	 */
	private String mMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A new params object replaces the window's attributes: only dimming at 0.4 is set, and
		// every other field keeps its LayoutParams default.
		WindowManager.LayoutParams Params = new WindowManager.LayoutParams();
		Params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		Params.dimAmount = 0.4f;

		getWindow().setAttributes(Params);
		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_screen_rendering);

		// setLayout must run first because the listeners are attached to the views it finds. The
		// arguments are passed as close, then first to sixth, matching setClickListener's
		// parameter order.
		setLayout();
		setClickListener(mRenderingModeCancelClickListener, 
				mRenderingModeOneClickListener, 
				mRenderingModeTwoClickListener, 
				mRenderingModeThreeClickListener, 
				mRenderingModeFourClickListener, 
				mRenderingModeFiveClickListener, 
				mRenderingModeSixClickListener);
	}
	
	/**
	 * With this constructor, onCreate still calls setClickListener, so the close button and all
	 * six rows receive null listeners.
	 */
	public SettingScreenRenderingDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;
	}

	/**
	 * The listeners arrive as cancel, then rows one to six. They are held unchanged until onCreate
	 * attaches them.
	 */
	public SettingScreenRenderingDialog(Context context, 
			View.OnClickListener CancelListener, 
			View.OnClickListener oneClickListener, 
			View.OnClickListener twoClickListener, 
			View.OnClickListener threeClickListener,
			View.OnClickListener fourClickListener,
			View.OnClickListener fiveClickListener,
			View.OnClickListener sixClickListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		mRenderingModeCancelClickListener = CancelListener;
		mRenderingModeOneClickListener = oneClickListener;
		mRenderingModeTwoClickListener = twoClickListener;
		mRenderingModeThreeClickListener = threeClickListener;
		mRenderingModeFourClickListener = fourClickListener;
		mRenderingModeFiveClickListener = fiveClickListener;
		mRenderingModeSixClickListener = sixClickListener;
		
		mContext = context;
	}

	/**
	 * The cancel listener goes to the close button, and listeners one to six go to the row layouts
	 * first to sixth. Reordering these arguments sends a tap to the wrong caller action.
	 */
	private void setClickListener(View.OnClickListener CancelListener, 
			View.OnClickListener oneClickListener, 
			View.OnClickListener twoClickListener, 
			View.OnClickListener threeClickListener,
			View.OnClickListener fourClickListener,
			View.OnClickListener fiveClickListener,
			View.OnClickListener sixClickListener) {
		btn_dlg_screen_rendering_close.setOnClickListener(CancelListener);
		rl_dlg_screen_rendering_first.setOnClickListener(oneClickListener);
		rl_dlg_screen_rendering_second.setOnClickListener(twoClickListener);
		rl_dlg_screen_rendering_third.setOnClickListener(threeClickListener);
		rl_dlg_screen_rendering_four.setOnClickListener(fourClickListener);
		rl_dlg_screen_rendering_five.setOnClickListener(fiveClickListener);
		rl_dlg_screen_rendering_six.setOnClickListener(sixClickListener);
	}

	/**
	 * Looks up 2 + 6 × 3 = 20 views by id in the inflated layout. An id missing from the layout
	 * leaves its field null, which fails later when setClickListener or setRenderingMode
	 * dereferences it.
	 */
	private void setLayout() {
		btn_dlg_screen_rendering_close = (Button) findViewById(R.id.btn_dlg_screen_rendering_close);
		tv_dlg_screen_rendering_title = (TextView) findViewById(R.id.tv_dlg_screen_rendering_title);

		rl_dlg_screen_rendering_first = (RelativeLayout) findViewById(R.id.rl_dlg_screen_rendering_first);
		tv_dlg_screen_rendering_first_title = (TextView) findViewById(R.id.tv_dlg_screen_rendering_first_title);
		img_dlg_screen_rendering_first = (ImageView) findViewById(R.id.img_dlg_screen_rendering_first);

		rl_dlg_screen_rendering_second = (RelativeLayout) findViewById(R.id.rl_dlg_screen_rendering_second);
		tv_dlg_screen_rendering_second_title = (TextView) findViewById(R.id.tv_dlg_screen_rendering_second_title);
		img_dlg_screen_rendering_second = (ImageView) findViewById(R.id.img_dlg_screen_rendering_second);

		rl_dlg_screen_rendering_third = (RelativeLayout) findViewById(R.id.rl_dlg_screen_rendering_third);
		tv_dlg_screen_rendering_third_title = (TextView) findViewById(R.id.tv_dlg_screen_rendering_third_title);
		img_dlg_screen_rendering_third = (ImageView) findViewById(R.id.img_dlg_screen_rendering_third);

		rl_dlg_screen_rendering_four = (RelativeLayout) findViewById(R.id.rl_dlg_screen_rendering_four);
		tv_dlg_screen_rendering_four_title = (TextView) findViewById(R.id.tv_dlg_screen_rendering_four_title);
		img_dlg_screen_rendering_four = (ImageView) findViewById(R.id.img_dlg_screen_rendering_four);

		rl_dlg_screen_rendering_five = (RelativeLayout) findViewById(R.id.rl_dlg_screen_rendering_five);
		tv_dlg_screen_rendering_five_title = (TextView) findViewById(R.id.tv_dlg_screen_rendering_five_title);
		img_dlg_screen_rendering_five = (ImageView) findViewById(R.id.img_dlg_screen_rendering_five);

		rl_dlg_screen_rendering_six = (RelativeLayout) findViewById(R.id.rl_dlg_screen_rendering_six);
		tv_dlg_screen_rendering_six_title = (TextView) findViewById(R.id.tv_dlg_screen_rendering_six_title);
		img_dlg_screen_rendering_six = (ImageView) findViewById(R.id.img_dlg_screen_rendering_six);
	}
	
	/**
	 * Marks one of the six rows as current. The current row gets a visible image and a bold title
	 * in normalColor; the other five rows get hidden images and normal titles in disableColor. The
	 * row views are assigned only in setLayout, so this must be called after the dialog has been
	 * shown.
	 */
	public void setRenderingMode(int mode) {
		mScreenRenderingMode = mode;
		
		// Both colors are resolved on each call through the stored context. normalColor highlights
		// the current title, and disableColor greys out the rest.
		int normalColor = mContext.getResources().getColor(R.color.black_title_text);
		int disableColor = mContext.getResources().getColor(R.color.text_gray_dark_normal);
		
		// modes 0..5 select the first..sixth entry
		switch (mScreenRenderingMode) {
		// Example: mode 0 shows only the first image, bolds the first title and colors it
		// normalColor, while titles two to six turn normal weight and disableColor.
		case 0:
			img_dlg_screen_rendering_first.setVisibility(View.VISIBLE);
			img_dlg_screen_rendering_second.setVisibility(View.GONE);
			img_dlg_screen_rendering_third.setVisibility(View.GONE);
			img_dlg_screen_rendering_four.setVisibility(View.GONE);
			img_dlg_screen_rendering_five.setVisibility(View.GONE);
			img_dlg_screen_rendering_six.setVisibility(View.GONE);
			
			tv_dlg_screen_rendering_first_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			tv_dlg_screen_rendering_second_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_screen_rendering_third_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_screen_rendering_four_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_screen_rendering_five_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_screen_rendering_six_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			
			tv_dlg_screen_rendering_first_title.setTextColor(normalColor);
			tv_dlg_screen_rendering_second_title.setTextColor(disableColor);
			tv_dlg_screen_rendering_third_title.setTextColor(disableColor);
			tv_dlg_screen_rendering_four_title.setTextColor(disableColor);
			tv_dlg_screen_rendering_five_title.setTextColor(disableColor);
			tv_dlg_screen_rendering_six_title.setTextColor(disableColor);
			break;
		// Mode 1 makes the second row current. Each case writes all six rows, so no styling from
		// an earlier call is left behind.
		case 1:
			img_dlg_screen_rendering_first.setVisibility(View.GONE);
			img_dlg_screen_rendering_second.setVisibility(View.VISIBLE);
			img_dlg_screen_rendering_third.setVisibility(View.GONE);
			img_dlg_screen_rendering_four.setVisibility(View.GONE);
			img_dlg_screen_rendering_five.setVisibility(View.GONE);
			img_dlg_screen_rendering_six.setVisibility(View.GONE);
			
			tv_dlg_screen_rendering_first_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_screen_rendering_second_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			tv_dlg_screen_rendering_third_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_screen_rendering_four_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_screen_rendering_five_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_screen_rendering_six_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			
			tv_dlg_screen_rendering_first_title.setTextColor(disableColor);
			tv_dlg_screen_rendering_second_title.setTextColor(normalColor);
			tv_dlg_screen_rendering_third_title.setTextColor(disableColor);
			tv_dlg_screen_rendering_four_title.setTextColor(disableColor);
			tv_dlg_screen_rendering_five_title.setTextColor(disableColor);
			tv_dlg_screen_rendering_six_title.setTextColor(disableColor);
			break;
		// Mode 2 makes the third row current. For example, the third image becomes VISIBLE and
		// images one, two, four, five and six become GONE.
		case 2:
			img_dlg_screen_rendering_first.setVisibility(View.GONE);
			img_dlg_screen_rendering_second.setVisibility(View.GONE);
			img_dlg_screen_rendering_third.setVisibility(View.VISIBLE);
			img_dlg_screen_rendering_four.setVisibility(View.GONE);
			img_dlg_screen_rendering_five.setVisibility(View.GONE);
			img_dlg_screen_rendering_six.setVisibility(View.GONE);
			
			tv_dlg_screen_rendering_first_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_screen_rendering_second_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_screen_rendering_third_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			tv_dlg_screen_rendering_four_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_screen_rendering_five_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_screen_rendering_six_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			
			tv_dlg_screen_rendering_first_title.setTextColor(disableColor);
			tv_dlg_screen_rendering_second_title.setTextColor(disableColor);
			tv_dlg_screen_rendering_third_title.setTextColor(normalColor);
			tv_dlg_screen_rendering_four_title.setTextColor(disableColor);
			tv_dlg_screen_rendering_five_title.setTextColor(disableColor);
			tv_dlg_screen_rendering_six_title.setTextColor(disableColor);
			break;
		// Mode 3 makes the fourth row current. It follows the same image, then typeface, then
		// color sequence as the other cases.
		case 3:
			img_dlg_screen_rendering_first.setVisibility(View.GONE);
			img_dlg_screen_rendering_second.setVisibility(View.GONE);
			img_dlg_screen_rendering_third.setVisibility(View.GONE);
			img_dlg_screen_rendering_four.setVisibility(View.VISIBLE);
			img_dlg_screen_rendering_five.setVisibility(View.GONE);
			img_dlg_screen_rendering_six.setVisibility(View.GONE);
			
			tv_dlg_screen_rendering_first_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_screen_rendering_second_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_screen_rendering_third_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_screen_rendering_four_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			tv_dlg_screen_rendering_five_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_screen_rendering_six_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			
			tv_dlg_screen_rendering_first_title.setTextColor(disableColor);
			tv_dlg_screen_rendering_second_title.setTextColor(disableColor);
			tv_dlg_screen_rendering_third_title.setTextColor(disableColor);
			tv_dlg_screen_rendering_four_title.setTextColor(normalColor);
			tv_dlg_screen_rendering_five_title.setTextColor(disableColor);
			tv_dlg_screen_rendering_six_title.setTextColor(disableColor);
			break;
		// Mode 4 makes the fifth row current.
		case 4:
			img_dlg_screen_rendering_first.setVisibility(View.GONE);
			img_dlg_screen_rendering_second.setVisibility(View.GONE);
			img_dlg_screen_rendering_third.setVisibility(View.GONE);
			img_dlg_screen_rendering_four.setVisibility(View.GONE);
			img_dlg_screen_rendering_five.setVisibility(View.VISIBLE);
			img_dlg_screen_rendering_six.setVisibility(View.GONE);
			
			tv_dlg_screen_rendering_first_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_screen_rendering_second_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_screen_rendering_third_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_screen_rendering_four_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_screen_rendering_five_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			tv_dlg_screen_rendering_six_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			
			tv_dlg_screen_rendering_first_title.setTextColor(disableColor);
			tv_dlg_screen_rendering_second_title.setTextColor(disableColor);
			tv_dlg_screen_rendering_third_title.setTextColor(disableColor);
			tv_dlg_screen_rendering_four_title.setTextColor(disableColor);
			tv_dlg_screen_rendering_five_title.setTextColor(normalColor);
			tv_dlg_screen_rendering_six_title.setTextColor(disableColor);
			break;
		// Mode 5 makes the sixth row current, which is the last valid value.
		case 5:
			img_dlg_screen_rendering_first.setVisibility(View.GONE);
			img_dlg_screen_rendering_second.setVisibility(View.GONE);
			img_dlg_screen_rendering_third.setVisibility(View.GONE);
			img_dlg_screen_rendering_four.setVisibility(View.GONE);
			img_dlg_screen_rendering_five.setVisibility(View.GONE);
			img_dlg_screen_rendering_six.setVisibility(View.VISIBLE);
			
			tv_dlg_screen_rendering_first_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_screen_rendering_second_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_screen_rendering_third_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_screen_rendering_four_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_screen_rendering_five_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			tv_dlg_screen_rendering_six_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			
			tv_dlg_screen_rendering_first_title.setTextColor(disableColor);
			tv_dlg_screen_rendering_second_title.setTextColor(disableColor);
			tv_dlg_screen_rendering_third_title.setTextColor(disableColor);
			tv_dlg_screen_rendering_four_title.setTextColor(disableColor);
			tv_dlg_screen_rendering_five_title.setTextColor(disableColor);
			tv_dlg_screen_rendering_six_title.setTextColor(normalColor);
			break;
		// For a value outside 0 to 5, such as 6 or -1, the mode is stored but every view keeps its
		// previous styling.
		default:
			break;
		}
	}
	
	/**
	 * Stores the text first and then posts HANDLE_MESSAGE_SET, so the handler always reads a value
	 * that has already been written. The text appears only when the handler's thread processes the
	 * message.
	 */
	public void setTitleMessage(String value) {
		mMessage = value;
		mHandler.sendEmptyMessage(HANDLE_MESSAGE_SET);
	}
	
	/**
	 * A Handler built with the no-argument constructor binds to the Looper of the thread creating
	 * the dialog, because field initializers run during construction. That thread must therefore
	 * have a Looper, and handleMessage runs on it.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// This is the only code the handler acts on; it copies mMessage into the title view.
			case HANDLE_MESSAGE_SET:
				try {
					// The title view is null until onCreate has run setLayout. If the message is
					// handled before then, the text is not applied, and a later setTitleMessage
					// call is needed.
					if (tv_dlg_screen_rendering_title != null) {
						tv_dlg_screen_rendering_title.setText(mMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				// Any other message code clears all pending messages that carry that same code.
				mHandler.removeMessages(msg.what);
			}
		}

	};
	
	/**
	 * This is the message code that setTitleMessage posts and handleMessage matches to update the
	 * title.
	 */
	private static final int HANDLE_MESSAGE_SET = -6000;

}
