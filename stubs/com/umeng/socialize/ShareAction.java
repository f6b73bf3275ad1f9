/*
 * Stand-in for the Umeng share kit's ShareAction (not served by any registry): shares the link's
 * title, description and address as text through Android's own share chooser, and reports to the
 * listener that the share started and was handed on, or failed.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity mActivity;
    private SHARE_MEDIA mPlatform;
    private UMWeb mWeb;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void share() {
        if (mListener != null) {
            mListener.onStart(mPlatform);
        }
        StringBuilder text = new StringBuilder();
        if (mWeb != null) {
            for (String part : new String[]{mWeb.title, mWeb.description, mWeb.url}) {
                if (!TextUtils.isEmpty(part)) {
                    text.append(text.length() > 0 ? "\n" : "").append(part);
                }
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        if (mWeb != null && mWeb.title != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, mWeb.title);
        }
        try {
            mActivity.startActivity(Intent.createChooser(send, mWeb != null ? mWeb.title : null));
        } catch (ActivityNotFoundException e) {
            if (mListener != null) {
                mListener.onError(mPlatform, e);
            }
            return;
        }
        if (mListener != null) {
            mListener.onResult(mPlatform);
        }
    }
}
