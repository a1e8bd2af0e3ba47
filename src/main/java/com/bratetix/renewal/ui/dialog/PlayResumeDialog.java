/*
 * Asks whether to play a video from the start or to continue it, in a title-less window dimmed to
 * 40% that resizes for the soft keyboard. The two button listeners come from the constructor and
 * are attached in onCreate after the views are looked up. setMessage stores the message text and
 * its accessibility description, then posts a message to a Handler, which later writes both into
 * the message view on that Handler's thread. playAt only carries a millisecond position between
 * setPlayAt and getPlayAt for the caller.
 */
package com.bratetix.renewal.ui.dialog;

import android.app.Dialog;
import android.content.Context;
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
public class PlayResumeDialog extends Dialog
{
    private Button 	btn_dlg_play_resume_first, btn_dlg_play_resume_continue;
    private TextView tv_dlg_play_resume_title, tv_dlg_play_resume_message;

    private View.OnClickListener ResumeFirst_ClickListener;
    private View.OnClickListener ResumeContinue_ClickListener;

    private String mMsg, mContentDescription;
    /**
     * Private message code that tells the handler to apply mMsg and mContentDescription.
     */
    private static final int HANDLE_MESSAGE_SET = -1001;
    /**
     * Starts at 0. Nothing in this class reads or changes it except the accessor pair.
     */
    private int playAt = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 백 그라운드 dim 처리
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.4f;
        getWindow().setAttributes(params);
        // 윈도우 타이틀 없애기
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 키패드에 맞춰 화면 크기 조정
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // This comes after requestWindowFeature, which cannot be called once content is set.
        setContentView(R.layout.dialog_play_resume);

        setLayout();
        // Listeners are attached after setLayout, because the button fields are null before it.
        setClickListener(ResumeFirst_ClickListener, ResumeContinue_ClickListener);
    }

    public PlayResumeDialog(Context context)
    {
        // Dialog 배경을 투명 처리 해준다.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    /**
     * ResumeFirstListener goes to the start-over button and ResumeContinueListener to the continue
     * button.
     */
    public PlayResumeDialog(Context context, View.OnClickListener ResumeFirstListener, View.OnClickListener ResumeContinueListener)
    {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.ResumeFirst_ClickListener = ResumeFirstListener;
        this.ResumeContinue_ClickListener = ResumeContinueListener;
    }

    private void setClickListener(View.OnClickListener ResumeFirst, View.OnClickListener ResumeContinue)
    {
        // 클릭 이벤트 셋팅, 동영상처음부터 버튼, 이어서 보기 버튼
        btn_dlg_play_resume_first.setOnClickListener(ResumeFirst);
        btn_dlg_play_resume_continue.setOnClickListener(ResumeContinue);
    }

    private void setLayout()
    {
        btn_dlg_play_resume_first = (Button) findViewById(R.id.btn_dlg_play_resume_first);
        btn_dlg_play_resume_continue = (Button) findViewById(R.id.btn_dlg_play_resume_continue);
        tv_dlg_play_resume_title = (TextView) findViewById(R.id.tv_dlg_play_resume_title);
        tv_dlg_play_resume_message = (TextView) findViewById(R.id.tv_dlg_play_resume_message);
    }

    /**
     * The fields are written now but read only when the queued message is handled, so a second
     * call made before that applies only the latest text and description.
     */
    public void setMessage(String str, String Description)
    {
        mMsg = str;
        mContentDescription = Description;
        mHandler.sendEmptyMessage(HANDLE_MESSAGE_SET);
    }

    /**
     * Created without a Looper, so it is bound to the thread that constructs the dialog, and its
     * messages run there.
     */
    Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case HANDLE_MESSAGE_SET:
                    // If the message is handled before setLayout has run, the text view is null.
                    // The resulting exception is printed and the text is not applied.
                    try
                    {
                        tv_dlg_play_resume_message.setText(mMsg);
                        tv_dlg_play_resume_message.setContentDescription(mContentDescription);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;

                default:
                    // Any other code drops the pending messages that carry the same what value.
                    mHandler.removeMessages(msg.what);
            }
        }
    };

    public int getPlayAt() {
        return playAt;
    }

    public void setPlayAt(int msec) {
        this.playAt = msec;
    }
}
