/*
 * Displays one step of a practice from the fragment arguments: the step text from a serialized
 * StepBeen, plus ids and support strings that are kept in fields and forwarded when the user taps
 * the assistant, strategy or level entries. The finish button appears only when the IS_END flag is
 * set. It opens a confirmation dialog whose item click starts FinishPraActivity and closes the
 * host activity. onCreateView wires views and listeners before it fills the fields, which works
 * because the listeners read the fields only at click time.
 */
package com.talneren.dingdang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talneren.dingdang.AssistantActivity;
import com.talneren.dingdang.FinishPraActivity;
import com.talneren.dingdang.PraLevelActivity;
import com.talneren.dingdang.PracticingActivity;
import com.talneren.dingdang.R;
import com.talneren.dingdang.StrategyActivity;
import com.talneren.dingdang.been.StepBeen;
import com.talneren.dingdang.dialog.FinishPraDialog;
import com.talneren.dingdang.util.AntiShakeUtils;

public class StepFragment extends BaseFragment {
    private View mView;
    private TextView mTv_prepare1;
    private TextView mTv_finish_pra;
    private ImageView mIv_title_pic;
    /**
     * A new dialog is made on each finish tap. The field lets its item listener dismiss the same
     * instance it was attached to.
     */
    private FinishPraDialog mFinishPraDialog;
    /**
     * Forwarded unchanged to FinishPraActivity under the same "Relation_id" key.
     */
    private String mRelation_id;
    /**
     * Defaults to 0 when the arguments carry no child_id. It is forwarded together with mReply to
     * AssistantActivity.
     */
    private int mChild_id;
    private String mReply;
    /**
     * Each support string goes only to its own screen: this one to StrategyActivity, and
     * mLevelSupport to PraLevelActivity.
     */
    private String mStrategySupport;
    private String mLevelSupport;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_pra_step, container, false);
        // initView must run before initAssistant and initEvent, because both attach listeners to
        // views that initView or the inflated layout provide, and initEvent uses mTv_finish_pra
        // directly.
        initView();
        initAssistant();
        initEvent();
        Bundle arguments = getArguments();
        arguments.getInt("step");
        mRelation_id = arguments.getString("Relation_id");
        mReply = arguments.getString("reply");
        mChild_id = arguments.getInt("child_id", 0);
        StepBeen been = (StepBeen) arguments.getSerializable("info");
        mStrategySupport = arguments.getString("strategy_support");
        mLevelSupport = arguments.getString("level_support");
        Log.d("Jimmy_strategy", "mStrategySupport:" + mStrategySupport);
        Log.d("Jimmy_strategy", "mLevelSupport:" + mLevelSupport);
        // A missing IS_END key reads as false, so the finish button stays hidden unless the caller
        // sets the flag to true.
        boolean is_end = arguments.getBoolean("IS_END");
        if (is_end){
            mTv_finish_pra.setVisibility(View.VISIBLE);
        }else {
            mTv_finish_pra.setVisibility(View.GONE);
        }
        // Requires an "info" entry in the arguments; only its content text is shown.
        mTv_prepare1.setText(been.content);
        return mView;
    }

    private void initEvent() {
        mTv_finish_pra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFinishPraDialog = new FinishPraDialog(getContext(), R.style.MyUsualDialog2);
                mFinishPraDialog.show();
                mFinishPraDialog.setOnClickListener(new FinishPraDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(final View v) {
                        // The dialog is closed before the screen switch and before its activity is
                        // finished.
                        mFinishPraDialog.dismiss();
                        Intent intent = new Intent(getContext(), FinishPraActivity.class);
                        intent.putExtra("Relation_id", mRelation_id);
                        startActivity(intent);
                        // The host is cast to PracticingActivity, so this fragment is meant to sit
                        // only in that activity. The host is finished after FinishPraActivity is
                        // started, and the call is skipped if it is already finishing.
                        PracticingActivity activity = (PracticingActivity) getActivity();
                        if (activity != null) {
                            if (!activity.isFinishing()) {
                                activity.finish();
                            }
                        }
                    }
                });
            }
        });
    }

    private void initView() {
        mTv_prepare1 = mView.findViewById(R.id.tv_prepare1);
        mTv_finish_pra = mView.findViewById(R.id.tv_finish_pra);
        mIv_title_pic = mView.findViewById(R.id.iv_title_pic);
    }

    private void initAssistant() {
        LinearLayout ll_assistant = mView.findViewById(R.id.ll_assistant);
        ll_assistant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that AntiShakeUtils.isInvalidClick flags are ignored. The same guard is
                // used on all three entries, so each one can open its screen only when the helper
                // accepts the click.
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                Intent intent = new Intent(getContext(), AssistantActivity.class);
                intent.putExtra("child_id", mChild_id);
                intent.putExtra("reply", mReply);
                startActivity(intent);
            }
        });

        TextView tv_cv_assistant = mView.findViewById(R.id.tv_cv_assistant);
        tv_cv_assistant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                Intent intent = new Intent(getContext(), StrategyActivity.class);
                intent.putExtra("strategy_support", mStrategySupport );
                startActivity(intent);
            }
        });

        TextView tv_level_assistant = mView.findViewById(R.id.tv_level_assistant);
        tv_level_assistant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                Intent intent = new Intent(getContext(), PraLevelActivity.class);
                intent.putExtra("level_support", mLevelSupport );
                startActivity(intent);
            }
        });
    }
}
