/*
 * Shows the common-questions screen: a back button that closes it and a vertical RecyclerView
 * whose rows come entirely from QuesAnsAdapter.
 */
package com.talneren.dingdang;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.adapter.QuesAnsAdapter;
import com.talneren.silent.ui.base.BaseActivity;

/**常见问题
 */
public class QuestionAnswerActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must come before initEvent, since the back listener is attached to mIv_back,
        // which initView assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quesion_answer);
        initView();
        initEvent();
    }

    private void initEvent() {
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected boolean needChangeStatusColor() {
        // Returns true to BaseActivity's needChangeStatusColor hook, as PracticingActivity also
        // does.
        return true;
    }

    private ImageView mIv_back;
    private void initView() {
        mIv_back = findViewById(R.id.iv_back);
        RecyclerView recycle_que_ans = findViewById(R.id.recycle_que_ans);
        // A LinearLayoutManager lays the rows out as a single vertical list.
        recycle_que_ans.setLayoutManager(new LinearLayoutManager(this));
        QuesAnsAdapter quesAnsAdapter = new QuesAnsAdapter(this);
        recycle_que_ans.setAdapter(quesAnsAdapter);
    }
}
