/*
 * Bottom sheet that lets the user choose between camera and gallery as an image source. The
 * constructor sets the content view first, then takes the BottomSheetBehavior of the sheet's
 * parent container and wires the three buttons. Camera and gallery taps report a single boolean to
 * the OnItemClickListener and leave the sheet open; cancel dismisses it.
 */
package com.talneren.dingdang.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.util.ScreenUtil;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class SelectPicDialog extends BottomSheetDialog {

    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private final View          mBottomView;
    private final View          mParentView;
    private       BottomSheetBehavior mDialogBehavior;

    public void setOnClickListener(OnItemClickListener onClickListener) {
        this.mOnItemClickListener = onClickListener;
    }

    public SelectPicDialog(Context context, int theme_dialog) {
        super(context, theme_dialog);
        this.mContext = context;
        mBottomView = LayoutInflater.from(context).inflate(R.layout.dialog_select_pic, null);
        setContentView(mBottomView);
        // Only after setContentView does the inflated view have the sheet container as its parent,
        // which BottomSheetBehavior.from needs.
        mParentView = (View) mBottomView.getParent();
        mDialogBehavior = BottomSheetBehavior.from(mParentView);
        initView(mBottomView);
        initEvent();
    }

    private void initView(View view) {
        // findViewById on the dialog works here because setContentView has already run.
        TextView tv_cancle=findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        TextView tv_camera=findViewById(R.id.tv_camera);
        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnItemClickListener!=null){
                    // true marks the camera choice, and the gallery handler below sends false.
                    // With no listener set, neither tap does anything.
                    mOnItemClickListener.onItemClick(view,true);
                }
            }
        });
        TextView tv_gallery=findViewById(R.id.tv_gallery);
        tv_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnItemClickListener!=null){
                    mOnItemClickListener.onItemClick(view,false);
                }
            }
        });
    }

    public void show(Activity activity) {
        int windowHeight = ScreenUtil.getScreenHeight(activity);
        // Peek height equals the screen height, so the sheet is shown at its full content height
        // instead of a collapsed part.
        mDialogBehavior.setPeekHeight(windowHeight);
        show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initEvent() {

    }

    public interface OnItemClickListener {
        void onItemClick(View view, boolean isCamera);
    }
}
