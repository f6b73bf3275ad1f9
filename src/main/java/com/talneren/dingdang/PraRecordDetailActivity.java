/*
 * Shows one practice record that arrives as the Serializable "info" extra. The child's
 * performance, progress and thoughts each appear behind a header passed to TextBoldUtils. A level
 * image and description are chosen by the record's score, and the record's creation time is cut to
 * its first ten characters.
 */
package com.talneren.dingdang;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talneren.dingdang.been.PraRecordBeen;
import com.talneren.dingdang.util.TextBoldUtils;
import com.talneren.silent.ui.base.BaseActivity;

public class PraRecordDetailActivity extends BaseActivity {
    private ImageView mIv_back;
    private TextView mTv_bx;
    private TextView mTv_jb;
    private TextView mTv_gx;
    private ImageView mIv_level_pic;
    private TextView mTv_level_des;
    private TextView mTv_date;
    private PraRecordBeen mPraRecordBeen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pra_record_detail);
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        // The record list in PraDetailActivity filters out score-0 records before they can be
        // tapped.
        mPraRecordBeen = (PraRecordBeen) getIntent().getSerializableExtra("info");
        String performance = mPraRecordBeen.performance;
        String progress = mPraRecordBeen.progress;
        String thought = mPraRecordBeen.thought;
        // Each call receives both the full text, made of the header plus the value, and the header
        // on its own.
        TextBoldUtils.setTextBold3(mTv_bx, getString(R.string.child_bx_header) + performance, getString(R.string.child_bx_header));
        TextBoldUtils.setTextBold3(mTv_jb, getString(R.string.child_jb_header) + progress, getString(R.string.child_jb_header));
        TextBoldUtils.setTextBold3(mTv_gx, getString(R.string.child_gx_header) + thought, getString(R.string.child_gx_header));

        int[] array = new int[]{R.mipmap.pra_level1, R.mipmap.pra_level2, R.mipmap.pra_level3, R.mipmap.pra_level4, R.mipmap.pra_level5};
        // The score is 1-based and indexes the five images and the five descriptions alike. For
        // example, score 3 gives index 2, which selects pra_level3 and level3_des. A score outside
        // 1 to 5 throws ArrayIndexOutOfBoundsException.
        mIv_level_pic.setImageResource(array[mPraRecordBeen.score - 1]);
        String[] levelArray = new String[]{getString(R.string.level1_des), getString(R.string.level2_des), getString(R.string.level3_des), getString(R.string.level4_des), getString(R.string.level5_des)};

        mTv_level_des.setText(levelArray[mPraRecordBeen.score - 1]);
        // Keeps the first ten characters of created_at, so that string must be at least ten
        // characters long or substring throws.
        mTv_date.setText(mPraRecordBeen.created_at.substring(0, 10));
    }

    private void initEvent() {
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        mIv_level_pic = findViewById(R.id.iv_level_pic);
        mTv_level_des = findViewById(R.id.tv_level_des);
        mTv_date = findViewById(R.id.tv_date);
        mIv_back = findViewById(R.id.iv_back);
        mTv_bx = findViewById(R.id.tv_bx);
        mTv_jb = findViewById(R.id.tv_jb);
        mTv_gx = findViewById(R.id.tv_gx);
    }

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }
}
