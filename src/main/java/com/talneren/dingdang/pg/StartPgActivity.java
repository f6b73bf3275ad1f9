/*
 * Shows a greeting with the signed-in user's name, or a default family name. Starting the
 * assessment opens SelectAreaActivity, forwards this screen's "info" extra unchanged and closes
 * this screen.
 */
package com.talneren.dingdang.pg;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talneren.dingdang.DingDangApplication;
import com.talneren.dingdang.R;
import com.talneren.dingdang.been.UserBeen;
import com.talneren.dingdang.util.ChildListUtils;
import com.talneren.dingdang.util.UsersManager;
import com.talneren.silent.ui.base.BaseActivity;

public class StartPgActivity extends BaseActivity {

    private ImageView mIv_back;
    private TextView mTv_name;
    private TextView mTv_hold_on;
    private TextView mTv_start_evaluation;
    private String mInfo;


    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_pg);

        initView();

        initEvent();
        initData();
    }

    private void initData() {
        ChildListUtils.getFileList();

        UserBeen usersManager = UsersManager.getInstance().getUserInfo(DingDangApplication.mContext);
        // Without user info the method returns before reading the extra. mInfo then stays null and
        // SelectAreaActivity receives a null "info".
        if (usersManager == null) return;
        if (!TextUtils.isEmpty(usersManager.name)){
            mTv_name.setText(getString(R.string.start_pg_option1, usersManager.name));
        }else {
            // An empty user name falls back to the family_default_name string in the greeting.
            mTv_name.setText(getString(R.string.start_pg_option1, getString(R.string.family_default_name)));

        }

        Intent intent = getIntent();
        mInfo = intent.getStringExtra("info");
    }

    private void initEvent() {
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTv_hold_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hold-on button behaves like back: it only closes this screen.
                finish();
            }
        });

        mTv_start_evaluation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StartPgActivity.this, SelectAreaActivity.class);
                intent.putExtra("info",mInfo);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so going back from
                // SelectAreaActivity skips it.
                finish();
            }
        });
    }

    private void initView() {
        mIv_back = (ImageView) findViewById(R.id.iv_back);
        mTv_name = (TextView) findViewById(R.id.tv_name);
        mTv_hold_on = (TextView) findViewById(R.id.tv_hold_on);
        mTv_start_evaluation = (TextView) findViewById(R.id.tv_start_evaluation);
    }
}
