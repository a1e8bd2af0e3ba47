package com.bratetix.renewal.ui.listener;

import android.os.Handler;
import android.view.View;

/**
 * Tells single from double taps. A single tap fires only after the 300 ms window passes with no
 * second tap.
 */
public abstract class DoubleClickListener implements View.OnClickListener {

        //component 더블클릭 정의 할 요소
        private static final long DOUBLE_CLICK_TIME_DELTA = 300;
        /**
         * Holds the last clicked view, so a single click on a different view within the delay is
         * reported for that view.
         */
        private View mClickView;
        private Handler handler;
        private Runnable doubleClickCheckRunnable;
        // 마지막 클릭 시점 저장용 변수
        long lastClickTime = 0;

        /**
         * Must be built on a thread with a Looper, because new Handler() binds to the current one.
         */
        public DoubleClickListener() {
            handler = new Handler();
            doubleClickCheckRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mClickView != null) {
                            onSingleClick(mClickView);
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }

        @Override
        public void onClick(View v) {
            // 1. 현재시점을 변수로 저장
            mClickView = v;
            // Wall-clock time, so a system clock change between taps can misjudge the gap.
            long clickTime = System.currentTimeMillis();

            try {
                // 2. 저장된 '이전 클릭 시점'과의 시간차이 구하기
                if ((clickTime - lastClickTime) < DOUBLE_CLICK_TIME_DELTA) {
                    // Cancels the pending single click, so a double tap never also reports a
                    // single tap.
                    handler.removeCallbacks(doubleClickCheckRunnable);
                    // 3. 더블클릭일 경우 이벤트 처리
                    onDoubleClick(v);
                } else { // 4. 단일클릭일 경우 이벤트 처리
                    if (handler != null && doubleClickCheckRunnable != null) {
                        //단일클릭 이벤트 실행을 DOUBLE_CLICK_TIME_DELTA 시간 이후로 delay 시킬 수 있다.
                        handler.postDelayed(doubleClickCheckRunnable, DOUBLE_CLICK_TIME_DELTA);
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            // Updated even after a double click, so a third quick tap counts as another double
            // click.
            lastClickTime = clickTime;
        }

        public abstract void onSingleClick(View v);
        public abstract void onDoubleClick(View v);

}
