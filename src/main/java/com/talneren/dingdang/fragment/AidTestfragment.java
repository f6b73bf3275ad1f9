/*
 * Shows one assessment question with four fixed skill-level options and saves the chosen option to
 * the server. newInstance packs the question, result id and position into arguments. onViewCreated
 * first builds the list and question views, then unpacks those arguments, and initData fills the
 * options and preselects any answer the hosting AidTestActivity already holds for this question. A
 * debounced tap calls pgSave, which posts JSON for the first child in ChildListUtils. The reply's
 * code decides whether the option is marked and the activity moves on, whether the user is sent to
 * login, or whether the server message is shown.
 */
package com.talneren.dingdang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.DingDangApplication;
import com.talneren.dingdang.OneLoginActivity;
import com.talneren.dingdang.R;
import com.talneren.dingdang.adapter.AnswerAdapter;
import com.talneren.dingdang.been.AnswerBeen;
import com.talneren.dingdang.been.FileBeen;
import com.talneren.dingdang.been.PgAnswerBeen;
import com.talneren.dingdang.been.QuestionBeen;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.pg.AidTestActivity;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.AntiShakeUtils;
import com.talneren.dingdang.util.ChildListUtils;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.RomdomUtils;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AidTestfragment extends BaseFragment {

    /**
     * Root of the inflated layout; initView finds its child views through it, so onCreateView must
     * have run first.
     */
    private View mView;
    private QuestionBeen mQuestionBeen;
    /**
     * Sent unchanged as result_id in every save request.
     */
    private int mResult_id;
    private List<AnswerBeen> mAnswerBeenList = new ArrayList<>();
    private AnswerAdapter mAdapter;
    private TextView mTv_question;
    /**
     * Answers the host activity already holds; it is read only once, in initData, to preselect an
     * option.
     */
    private List<PgAnswerBeen> mAnsweredList;
    /**
     * Passed back to the activity's changeQuestion after a successful save.
     */
    private int mPosition;

    public AidTestfragment() {
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("Jimmy_fragment","onCreate");
    }

    /**
     * The argument keys "info", "id" and "position" must match the ones read in onViewCreated;
     * keeping the values in arguments lets them be restored when the fragment is recreated.
     */
    public static AidTestfragment newInstance(QuestionBeen questionBeen, int result_id, int position) {
        AidTestfragment aidTestfragment = new AidTestfragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", questionBeen);
        bundle.putInt("id", result_id);
        bundle.putInt("position",position);
        aidTestfragment.setArguments(bundle);
        return aidTestfragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d("Jimmy_fragment","onCreateView");
        mView = inflater.inflate(R.layout.fragment_aid_test, container, false);
        return mView;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("Jimmy_fragment","onViewCreated");
        // Must run before the question text is set and before initData, because it creates
        // mTv_question and mAdapter.
        initView();
        Bundle arguments = getArguments();
        // Expects arguments from newInstance; without them getArguments() returns null and this
        // line fails.
        mResult_id = arguments.getInt("id");
        mPosition = arguments.getInt("position");
        mQuestionBeen = (QuestionBeen) arguments.getSerializable("info");
        mTv_question.setText(mQuestionBeen.question);
        // The host must be an AidTestActivity, or this cast throws ClassCastException.
        mAnsweredList = ((AidTestActivity) getActivity()).getAnswerBeens();
        initData();

    }

    private void initData() {

        // The list is a field that outlives the view, so clearing it stops a recreated view from
        // showing the four options twice.
        mAnswerBeenList.clear();
        // List index 0 to 3 maps to option_id 1 to 4 and to the answer strings in pgSave, so both
        // places must keep the same order.
        AnswerBeen answerBeen = new AnswerBeen("A. ", "没有掌握", "未表现该技能");
        AnswerBeen answerBeen1 = new AnswerBeen("B. ", "初步掌握", "需要辅助，50%的时间对特定情境、对象才能够表现");
        AnswerBeen answerBeen2 = new AnswerBeen("C. ", "已经掌握", "无需辅助，80%的时间对特定对象能够表现该技能");
        AnswerBeen answerBeen3 = new AnswerBeen("D. ", "泛化使用", "无需辅助，面对不同情景、互动对象都能够表现该技能");
        mAnswerBeenList.add(answerBeen);
        mAnswerBeenList.add(answerBeen1);
        mAnswerBeenList.add(answerBeen2);
        mAnswerBeenList.add(answerBeen3);


        mAdapter.setAnswerBeenList(mAnswerBeenList);
        mAdapter.setOnClickListener(new AnswerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Repeated taps that AntiShakeUtils counts as invalid are dropped, so only one
                // save request is sent for them.
                if (AntiShakeUtils.isInvalidClick(view)) return;

                pgSave(position);
            }
        });

        // optionId is 1-based, so a stored optionId of 3 selects index 2, the third option; if
        // several entries match this question, the last one wins.
        for (PgAnswerBeen pgAnswerBeen : mAnsweredList) {
            if (pgAnswerBeen.questionId == mQuestionBeen.id) {
                mAdapter.setSelectPosition(pgAnswerBeen.optionId - 1);
            }
        }


    }

    private void initView() {

        RecyclerView recycler_ans = mView.findViewById(R.id.recycler_ans);
        recycler_ans.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new AnswerAdapter(getContext());
        recycler_ans.setAdapter(mAdapter);

        mTv_question = mView.findViewById(R.id.tv_question);


    }


    /**
     * pos is the tapped adapter index, 0 to 3.
     */
    private void pgSave(final int pos) {

        JSONObject jsonObject = new JSONObject();
        List<FileBeen> fileList = ChildListUtils.getFileList();
        // The request always uses the first child in the list; if the list is empty, get(0)
        // throws.
        FileBeen been = fileList.get(0);
        try {
            jsonObject.put("children_id", been.id);
            jsonObject.put("question_id", mQuestionBeen.id);
            // Tapping the second option (pos 1) sends option_id 2 and the answer "B. 初步掌握".
            jsonObject.put("option_id", pos + 1);
            jsonObject.put("message_id", RomdomUtils.getUser());
            jsonObject.put("result_id", mResult_id);
            // A pos outside 0 to 3 sends the request with no answer field.
            switch (pos) {
                case 0:
                    jsonObject.put("answer", "A. 没有掌握");
                    break;
                case 1:
                    jsonObject.put("answer", "B. 初步掌握");
                    break;
                case 2:
                    jsonObject.put("answer", "C. 已经掌握");
                    break;
                case 3:
                    jsonObject.put("answer", "D. 泛化使用");
                    break;
            }
        } catch (JSONException e) {
            // The checked JSONException is rethrown unchecked, so the method needs no throws
            // clause.
            throw new RuntimeException(e);
        }
        String requestBody = jsonObject.toString();
        Log.d("Jimmy_pgSave", "requestBody:" + requestBody);

        // The request runs asynchronously with the stored token; the option is not shown as
        // selected until the server replies with code 200.
        HttpManager.init(getContext()).getApiRequest().pgSave(SpUtil.getToken(DingDangApplication.mContext), requestBody).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Dismissed first, so the progress indicator closes on every reply, including an
                // empty one.
                ProgrssUtil.dismass();
                String body = response.body();
                Log.d("Jimmy_pgSave", "body:" + body);
                // An empty or null body, as Retrofit gives for unsuccessful HTTP responses, ends
                // the callback with no message to the user.
                if (TextUtils.isEmpty(body)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        // The option is marked only after the save succeeds, so a failed save
                        // leaves the earlier selection showing.
                        mAdapter.setSelectPosition(pos);
                        // The reply can arrive after the fragment has left its activity; this
                        // check keeps changeQuestion and updateAnswer, which records the 1-based
                        // option, away from a null or finishing host.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            ((AidTestActivity) getActivity()).changeQuestion(mPosition);
                            ((AidTestActivity) getActivity()).updateAnswer(mQuestionBeen.id, pos + 1);
                        }
                    } else if (code == 100008 || code == 100002) {
                        // Codes 100008 and 100002 are handled as a lost login: the stored token is
                        // cleared, the login screen is opened and exitLoginActivity is called on
                        // the activity stack.
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            startActivity(new Intent(getContext(), OneLoginActivity.class));
                            ActiivtyStack.getScreenManager().exitLoginActivity();
                        }
                    } else {
                        // Any other code shows the server's msg text as a toast.
                        String msg = jsonObject.optString("msg");
                        ToastUtil.showCenterToast(DingDangApplication.mContext, msg);
                    }

                } catch (JSONException e) {
                    // A malformed body is only logged; the progress indicator has already been
                    // dismissed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // On a network failure the progress indicator is closed and a generic
                // network-error toast is shown.
                ProgrssUtil.dismass();
                ToastUtil.showCenterToast(DingDangApplication.mContext, DingDangApplication.mContext.getString(R.string.net_erro));

            }
        });
    }
}
