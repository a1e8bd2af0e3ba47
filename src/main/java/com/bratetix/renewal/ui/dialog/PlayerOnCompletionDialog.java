/*
 * Shown when playback completes, it offers close, previous, replay and next buttons and a title
 * line, in a full-screen, title-less window with a transparent background. The four click
 * listeners are passed to the constructor and attached in onCreate after setLayout finds the
 * views. Callers change the title, and the enabled or visible state of the previous and next
 * buttons, through setters that save the new values in fields and post a message. The Handler then
 * applies the saved values on its own thread. Each Handler case checks its views for null, so an
 * update handled before the layout exists is skipped, and onCreate does not reapply the saved
 * values.
 */
package com.bratetix.renewal.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bratetix.media.R;

@SuppressWarnings("EmptyMethod")
public class PlayerOnCompletionDialog extends Dialog
{
    private TextView tv_player_complete_title;
    private Button btn_player_completion_close, btn_player_completion_previous, btn_player_completion_replay, btn_player_completion_next;

    private View.OnClickListener Completion_Close_ClickListener;
    private View.OnClickListener Completion_Previous_ClickListener;
    private View.OnClickListener Completion_Replay_ClickListener;
    private View.OnClickListener Completion_Next_ClickListener;

    /**
     * Private what codes for the three kinds of update. The title, enable and visibility updates
     * carry their data in fields, not in the message.
     */
    private static final int HANDLE_UPDATE_SET = -6200;
    private static final int HANDLE_UPDATE_ENABLE_SET = -6201;
    private static final int HANDLE_UPDATE_VISIBLE_SET = -6202;
    /**
     * Read by the handler. While it is null, the title view is left untouched.
     */
    private String mTitle;

    /**
     * With no listeners, all four buttons are bound to null and have no click handler.
     */
    public PlayerOnCompletionDialog(Context context)
    {
        // Dialog 배경을 투명 처리 해준다.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    /**
     * Each listener goes to its matching button: close, previous, replay and next.
     */
    public PlayerOnCompletionDialog(Context context, View.OnClickListener CloseListener, View.OnClickListener PreviousPlayListener, View.OnClickListener ReplayListener, View.OnClickListener NextPlayListener)
    {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.Completion_Close_ClickListener = CloseListener;
        this.Completion_Previous_ClickListener = PreviousPlayListener;
        this.Completion_Replay_ClickListener = ReplayListener;
        this.Completion_Next_ClickListener = NextPlayListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 백 그라운드 dim 처리
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.4f;
        getWindow().setAttributes(params);
        // Replaces the theme's window background with a transparent drawable, so only the layout's
        // own drawing shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // 윈도우 타이틀 없애기
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // This comes after requestWindowFeature, which cannot be called once content is set.
        setContentView(R.layout.dialog_player_completion);

        setLayout();
        // Listeners are attached only after setLayout has filled the four button fields.
        setClickListener(Completion_Close_ClickListener, Completion_Previous_ClickListener, Completion_Replay_ClickListener, Completion_Next_ClickListener);
    }

    private void setClickListener(View.OnClickListener Completion_Close,
                                  View.OnClickListener Completion_Previous,
                                  View.OnClickListener Completion_Replay,
                                  View.OnClickListener Completion_Next)
    {
        // 클릭 이벤트 셋팅
        btn_player_completion_close.setOnClickListener(Completion_Close);
        btn_player_completion_previous.setOnClickListener(Completion_Previous);
        btn_player_completion_replay.setOnClickListener(Completion_Replay);
        btn_player_completion_next.setOnClickListener(Completion_Next);
    }

    private void setLayout()
    {
        tv_player_complete_title = (TextView) findViewById(R.id.tv_player_complete_title);
        // The ids use "complete" while the fields use "completion". findViewById returns null for
        // an id that is not in dialog_player_completion.
        btn_player_completion_close = (Button) findViewById(R.id.btn_player_complete_close);
        btn_player_completion_previous = (Button) findViewById(R.id.btn_player_complete_control_previous);
        btn_player_completion_replay = (Button) findViewById(R.id.btn_player_complete_control_replay);
        btn_player_completion_next = (Button) findViewById(R.id.btn_player_complete_control_next);
    }

    /**
     * Defaults are false, and they reach the buttons only when a HANDLE_UPDATE_ENABLE_SET message
     * is handled.
     */
    private boolean mPlayPreviousButtonEnable = false;
    private boolean mPlayNextButtonEnable = false;

    /**
     * Defaults are false, and they reach the buttons only when a HANDLE_UPDATE_VISIBLE_SET message
     * is handled.
     */
    private boolean mPlayPreviousButtonVisible = false;
    private boolean mPlayNextButtonVisible = false;

    /**
     * Stores both flags, then queues the update. Two calls made before the handler runs queue two
     * messages, but both apply the latest pair of values.
     */
    public void setNextAndPreviousButtonEnableUpdate(boolean PreviousButtonEnable, boolean NextButtonEnable)
    {
        mPlayPreviousButtonEnable = PreviousButtonEnable;
        mPlayNextButtonEnable = NextButtonEnable;

        mHandler.sendEmptyMessage(HANDLE_UPDATE_ENABLE_SET);
    }

    /**
     * Same pattern as the enable update, with one flag for each button's visibility.
     */
    public void setNextAndPreviousButtonVisibleUpdate(boolean PreviousButtonVisible, boolean NextButtonVisible)
    {
        mPlayPreviousButtonVisible = PreviousButtonVisible;
        mPlayNextButtonVisible = NextButtonVisible;

        mHandler.sendEmptyMessage(HANDLE_UPDATE_VISIBLE_SET);
    }

    /**
     * No Looper is given, so messages are handled on the thread that built the dialog.
     */
    Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            try
            {
                switch (msg.what)
                {
                    case HANDLE_UPDATE_ENABLE_SET:
                        // Each button is updated on its own, so a missing previous button does not
                        // stop the next button from being updated.
                        if(btn_player_completion_previous != null)
                            btn_player_completion_previous.setEnabled(mPlayPreviousButtonEnable);

                        if(btn_player_completion_next != null)
                            btn_player_completion_next.setEnabled(mPlayNextButtonEnable);
                        break;

                    // Hidden buttons use GONE, so they take no layout space. For example,
                    // setNextAndPreviousButtonVisibleUpdate(false, true) removes previous and
                    // shows next.
                    case HANDLE_UPDATE_VISIBLE_SET:
                        if(btn_player_completion_previous != null)
                        {
                            if (mPlayPreviousButtonVisible)
                                btn_player_completion_previous.setVisibility(View.VISIBLE);
                            else
                                btn_player_completion_previous.setVisibility(View.GONE);
                        }

                        if(btn_player_completion_next != null)
                        {
                            if (mPlayNextButtonVisible)
                                btn_player_completion_next.setVisibility(View.VISIBLE);
                            else
                                btn_player_completion_next.setVisibility(View.GONE);
                        }
                        break;

                    case HANDLE_UPDATE_SET:
                        if (mTitle != null && tv_player_complete_title != null)
                            tv_player_complete_title.setText(mTitle);
                        break;

                    default:
                        // An unknown code clears any pending messages that carry that code.
                        mHandler.removeMessages(msg.what);
                        break;
                }

            }
            catch (Exception e)
            {
                // An exception while updating views is printed, and the rest of that message's
                // update is abandoned.
                e.printStackTrace();
            }
        }
    };

    /**
     * The parameter shadows the field, hence this.mTitle. A null title is stored, but the handler
     * then leaves the title view unchanged.
     */
    public void setTitleUpdateEvent(String mTitle)
    {
        this.mTitle = mTitle;
        mHandler.sendEmptyMessage(HANDLE_UPDATE_SET);
    }
}
