/*
 * Shows the closing step of a practice: two text blocks whose leading labels are passed to
 * TextBoldUtils, and a finish button that opens a FinishPraDialog. onCreateView inflates the
 * layout, then runs initView, then initEvent, which needs mTv_finish_pra to be set already.
 */
package com.talneren.dingdang.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.dialog.FinishPraDialog;
import com.talneren.dingdang.util.TextBoldUtils;

public class StepEndFragment extends BaseFragment {
    private View mView;
    private TextView mTv_finish_pra;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_pra_step_end, container, false);
        initView();
        initEvent();
        return mView;
    }

    private void initEvent() {
        mTv_finish_pra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is created on every click. No item listener is attached here, so
                // what its items do is left to FinishPraDialog itself.
                FinishPraDialog finishPraDialog = new FinishPraDialog(getContext(), R.style.MyUsualDialog2);
                finishPraDialog.show();
            }
        });
    }

    private void initView() {
        TextView tv_end1 = mView.findViewById(R.id.tv_end1);
        TextView tv_end2 = mView.findViewById(R.id.tv_end2);
        TextBoldUtils.setTextBold(tv_end1, "总结回顾：游戏结束时，一起回顾所有动物的描述，鼓励孩子说出他们记得的任何动物行为。", "总结回顾：");
        TextBoldUtils.setTextBold(tv_end2, "结束正向强化：结束游戏后，给予孩子们小奖励，如贴纸或最喜欢的小零食，强化他们完成游戏的成就感。", "结束正向强化：");
        mTv_finish_pra = mView.findViewById(R.id.tv_finish_pra);
    }
}
