package com.talneren.dingdang.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on a "send again" text: it shows the seconds left and can't be clicked until the
 * time is up, then shows the given text again.
 */
public class CountDownTimerUtil extends CountDownTimer {
    private final TextView mTextView;
    private final String mFinishText;

    public CountDownTimerUtil(long millisInFuture, long countDownInterval, TextView textView, String finishText) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
        this.mFinishText = finishText;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setEnabled(false);
        mTextView.setText((millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        mTextView.setEnabled(true);
        mTextView.setText(mFinishText);
    }
}
