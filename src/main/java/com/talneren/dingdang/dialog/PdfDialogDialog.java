/*
 * Centered dialog that tells the user where a file was saved and offers a button to open it. The
 * path given to the constructor is appended to the file_save string in the title. Taps on the open
 * button are passed to whatever OnItemClickListener was set through setOnClickListener. The dialog
 * does not dismiss itself on that tap, so the listener decides what happens next.
 */
package com.talneren.dingdang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.talneren.dingdang.R;

public class PdfDialogDialog extends Dialog {


    private Context         mContext;
    private OnItemClickListener mOnItemClickListener;

    /**
     * May be called before or after show, since the click handler reads the field at tap time and
     * does nothing while it is null.
     */
    public void setOnClickListener(OnItemClickListener onClickListener) {
        this.mOnItemClickListener = onClickListener;
    }

    private String mPath;

    public PdfDialogDialog(Context context, String path) {
        super(context);
        this.mContext = context;
        this.mPath = path;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_pdf, null);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(contentView);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        TextView tv_title = contentView.findViewById(R.id.tv_title);
        TextView tv_open_pdf = contentView.findViewById(R.id.tv_open_pdf);
        // No separator is inserted, so any spacing before the path has to come from the file_save
        // string itself.
        tv_title.setText(mContext.getString(R.string.file_save)+mPath);
        tv_open_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnItemClickListener!=null){
                    mOnItemClickListener.onItemClick(view);
                }
            }
        });
        setCancelable(true);
    }

    public interface OnItemClickListener {
        void onItemClick(View view);
    }
}
