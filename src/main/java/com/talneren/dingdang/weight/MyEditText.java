package com.talneren.dingdang.weight;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit box that hands a paste to its listener (the code screens spread a pasted code over
 * their boxes) instead of pasting it itself.
 */
public class MyEditText extends AppCompatEditText {
    private OnPasterListener mOnPasterListener;

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPasterListener(OnPasterListener onPasterListener) {
        mOnPasterListener = onPasterListener;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if ((id == android.R.id.paste || id == android.R.id.pasteAsPlainText) && mOnPasterListener != null) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                CharSequence text = clip.getItemAt(0).coerceToText(getContext());
                mOnPasterListener.onItemClick(this, text == null ? "" : text.toString().trim());
            }
            return true;
        }
        return super.onTextContextMenuItem(id);
    }

    public interface OnPasterListener {
        void onItemClick(View v, String clipboardContent);
    }
}
