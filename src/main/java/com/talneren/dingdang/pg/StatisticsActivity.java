/*
 * Shows a monthly training summary for the first child profile: the most-practised area, the
 * monthly total, two column charts (practice count and score per area), the record list and a
 * five-slot weekly unlock tracker. onCreate binds views, wires listeners and sets the month to the
 * current one. onResume and the month arrows call dataVision, which posts the child id, the
 * selected month and the user id. Its response feeds refreshPra, refreshScore and refreshRemark,
 * and the two charts are rebuilt from the praNums and araScores arrays against the shared mXTitles
 * icon categories. The unlock button's text doubles as state: a tap runs unlockDes only when it
 * reads the go_lock_new_des string that refreshRemark sets.
 */
package com.talneren.dingdang.pg;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.DingDangApplication;
import com.talneren.dingdang.OneLoginActivity;
import com.talneren.dingdang.R;
import com.talneren.dingdang.TrainDetailActivity;
import com.talneren.dingdang.adapter.CreateTrainsAdapter;
import com.talneren.dingdang.been.ChatSoreBeen;
import com.talneren.dingdang.been.FileBeen;
import com.talneren.dingdang.been.PraNumBeen;
import com.talneren.dingdang.been.RemarkRecordBeen;
import com.talneren.dingdang.dialog.WeekDialog;
import com.talneren.dingdang.event.UnLockDesEvent;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.trian.SelectLockTrainActivity;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.AreaUtils;
import com.talneren.dingdang.util.ChildListUtils;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.RemarkListUtils;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.dingdang.util.WeekOfMonthUtil;
import com.talneren.silent.ui.base.BaseActivity;
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartModel;
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartView;
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAMoveOverEventMessageModel;
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAOptionsConstructor;
import com.github.AAChartModel.AAChartCore.AAChartCreator.AASeriesElement;
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AAOptions;
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AATooltip;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the selected month, the chart models and two per-area value arrays that the network
 * callbacks overwrite and redraw. Most views are looked up once in initView; the two chart views
 * and their no-data labels are looked up again each time initNumChat or initSocrehat rebuilds a
 * chart.
 */
public class StatisticsActivity extends BaseActivity {
    /**
     * mNowMonth is the device's calendar month as 1 to 12, fixed in initMonth. mCurrentMonth is
     * the month the arrows select and the one sent to the server; the arrow logic keeps it within
     * the twelve months ending at mNowMonth.
     */
    private int mNowMonth, mCurrentMonth;
    private AAChartView mAaChartView_num, mAaChartView_score;
    private ImageView mIv_back, mIv_left_month, mIv_last_month, mIv_option, mIv_bg, mIv_close, mIv_finish_option, mIv_finish_lock1, mIv_finish_lock2, mIv_finish_lock3, mIv_finish_lock4, mIv_finish_lock5, mIv_unlock1, mIv_unlock2, mIv_unlock3, mIv_unlock4, mIv_unlock5;
    /**
     * Banner tied to the current month: stepping back or pressing close hides it, and stepping
     * forward onto mNowMonth shows it again.
     */
    private FrameLayout mFl_train_satistics_up_bg;

    private TextView mTv_pra_num, mTv_month, mTv_month_week, mTv_month_most_no_data, mTv_month_most_type, mTvUnlcokTimes,
            mTv_month_most_time, mTv_month_all_no_data, mTv_month_all_time, mTv_month_all_until, mTv_lock_option, mTv_trains_num, mTv_trains_score;
    /**
     * Ten HTML icon snippets used as x-axis categories by both charts. Their order fixes which
     * array slot appears under which icon, and the tooltip scripts find the area name by searching
     * these strings for file-name keywords, so reordering or renaming entries changes both the
     * columns and the tooltips.
     */
    private String[] mXTitles;

    /**
     * Lock panel under the tracker; refreshRemark shows or hides it and swaps its background
     * between two drawables.
     */
    private LinearLayout mLl_lock_des;
    /**
     * The latest data request, kept so a newer request or onDestroy can cancel it. dataVision and
     * dataVision2 both write it, so starting either one cancels a pending call of the other.
     */
    private Call<String> mDataVision;

    private CreateTrainsAdapter mTrainsAdapter;

    /**
     * Count chart model, its built options and its series; all three are replaced on each
     * initNumChat call.
     */
    private AAChartModel mNumChartModel;
    private AAOptions mNumOptions;
    private AASeriesElement[] mNumElements;

    /**
     * Score chart model, options and series; all three are replaced on each initSocrehat call.
     */
    private AAChartModel mScoreChartModel;
    private AAOptions mScoreOptions;
    private AASeriesElement[] mScoreElements;

    /**
     * Practice counts per chart column, ten slots in mXTitles order. refreshPra zeroes and refills
     * it, and the series reads it when initNumChat rebuilds the chart.
     */
    private Integer[] praNums = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Scores per chart column, nine slots matching the first nine mXTitles positions. refreshScore
     * zeroes and refills it before initSocrehat redraws.
     */
    private Integer[] araScores = {0, 0, 0, 0, 0, 0, 0, 0, 0};


    /**
     * Returns true to the base class's status-bar colour hook.
     */
    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);

        // initView must come first: initEvent attaches listeners to the views it finds, and
        // initMonth writes into mTv_month, so a different order would dereference null fields. No
        // data is requested here; onResume does that right after.
        initView();
        initEvent();
        initData();
        // Registered so onEventMainThread receives UnLockDesEvent posts; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches each time the screen comes to the foreground, including the first start and
        // the return from SelectLockTrainActivity or TrainDetailActivity, so data for
        // mCurrentMonth is reloaded.
        dataVision();
    }

    private void initEvent() {
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsActivity.this.finish();
            }
        });

        mIv_left_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mCurrentMonth is 0 only before initMonth runs; in that case the step back starts
                // from mNowMonth.
                if (mCurrentMonth == 0) {
                    mCurrentMonth = mNowMonth - 1;
                } else {
                    mCurrentMonth = mCurrentMonth - 1;
                }
                // Wraps January back to December: with mCurrentMonth at 1 the decrement gives 0,
                // which becomes 12.
                if (mCurrentMonth == 0) {
                    mCurrentMonth = 12;
                }
                // Any step back leaves a later month to return to, so the forward arrow is
                // re-enabled and drawn dark.
                mIv_last_month.setEnabled(true);
                mIv_last_month.setColorFilter(Color.parseColor("#1D2129"));
                // Disables the back arrow at eleven months before mNowMonth, giving a twelve-month
                // window. Example with mNowMonth 3: stepping back gives 2, 1, 12, and so on down
                // to 4, where the test gives (4 - 3 + 12) % 12 = 1 and the arrow greys out.
                if ((mCurrentMonth - mNowMonth + 12) % 12 == 1) {
                    mIv_left_month.setEnabled(false);
                    mIv_left_month.setColorFilter(Color.parseColor("#C9CDD4"));
                }
                // The label is the month number with a suffix; no year is shown, and the request
                // carries only this month number.
                mTv_month.setText(mCurrentMonth + "月");
                // The banner belongs to the current month, so any step back hides it.
                mFl_train_satistics_up_bg.setVisibility(View.GONE);


                // dataVision cancels a request still pending, so rapid clicks leave only the last
                // selected month's response to update the screen.
                dataVision();
            }
        });

        mIv_last_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps forward and wraps December to January: 12 + 1 gives 13, which becomes 1.
                mCurrentMonth = mCurrentMonth + 1;
                if (mCurrentMonth == 13) {
                    mCurrentMonth = 1;
                }
                // Reaching mNowMonth ends the forward range, so the arrow is disabled and greyed,
                // and the current-month banner shows again; on any earlier month it stays hidden.
                if (mCurrentMonth == mNowMonth) {
                    mIv_last_month.setEnabled(false);
                    mIv_last_month.setColorFilter(Color.parseColor("#C9CDD4"));
                    mFl_train_satistics_up_bg.setVisibility(View.VISIBLE);
                } else {
                    mFl_train_satistics_up_bg.setVisibility(View.GONE);
                }

                // Any step forward leaves an earlier month available, so the back arrow is
                // re-enabled even if it was greyed at the window's start.
                mIv_left_month.setEnabled(true);
                mIv_left_month.setColorFilter(Color.parseColor("#1D2129"));

                mTv_month.setText(mCurrentMonth + "月");

                dataVision();
            }
        });

        mIv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the banner until the forward arrow lands on mNowMonth again.
                mFl_train_satistics_up_bg.setVisibility(View.GONE);
            }
        });

        mIv_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the week dialog with its custom style; no data is refreshed here.
                WeekDialog usualDialog4 = new WeekDialog(StatisticsActivity.this, R.style.MyUsualDialog2);
                usualDialog4.show();
            }
        });


        mTv_lock_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's text decides the action: only the go_lock_new_des text, which
                // refreshRemark sets when practice_privilege is positive, starts unlockDes. The
                // countdown text set in the other case does not match, so a tap then does nothing.
                String optionName = mTv_lock_option.getText().toString();
                if (StatisticsActivity.this.getString(R.string.go_lock_new_des).equals(optionName)) {
                    //跳转选择解锁项目
                    unlockDes();
                }
            }
        });

    }

    private void initData() {
        // Only the month labels are set here; the data itself arrives through onResume.
        initMonth();
    }

    private void initMonth() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is 0-based, so adding 1 gives 1 to 12, the range the arrow logic and the
        // request's month field use.
        mNowMonth = calendar.get(Calendar.MONTH) + 1;
        mCurrentMonth = mNowMonth;
        mTv_month.setText(mNowMonth + "月");

        //当前月的第几周
        int weekOfMonth = calendar.get(Calendar.WEEK_OF_MONTH);
        // The week number comes from the device date under the default locale's first day of week.
        // This label is set once here, and the month arrows do not update it.
        mTv_month_week.setText(mNowMonth + "月第" + weekOfMonth + "周");

    }


    private void initView() {
        mIv_back = findViewById(R.id.iv_back);
        TextView mTv_header_name = findViewById(R.id.tv_header_name);
        mTv_header_name.setText(getString(R.string.trains_progress));

        mTv_month = findViewById(R.id.tv_month);
        mIv_left_month = findViewById(R.id.iv_left_month);
        mIv_last_month = findViewById(R.id.iv_last_month);
        // The screen opens on the current month, so the forward arrow starts disabled; only its
        // enabled state is set here, with no grey filter.
        mIv_last_month.setEnabled(false);

        mIv_bg = findViewById(R.id.iv_bg);
        mFl_train_satistics_up_bg = findViewById(R.id.fl_train_satistics_up_bg);
        mTv_month_week = findViewById(R.id.tv_month_week);
        mIv_close = findViewById(R.id.iv_close);

        // initUnlcok looks up mTv_lock_option and mLl_lock_des, which initEvent's listener and
        // refreshRemark rely on.
        initUnlcok();
        initMostView();

        // Must run before the two chart builders, which pass mXTitles as their categories; if it
        // ran after them, the first charts would be built with null categories.
        initAreaPic();

        // The first draw passes false, which caps the axes at 5 and 100, so the all-zero arrays
        // show an empty chart on a fixed scale until data arrives.
        initNumChat(false);
        initSocrehat(false);

        // Fills the record list from locally saved progress so something shows before the network
        // response replaces it in refreshRemark.
        initTrainRecord();

    }

    private void initTrainRecord() {
        mTv_pra_num = findViewById(R.id.tv_pra_num);
        // Starts the record-count label at zero; it stays there when no child profile exists.
        mTv_pra_num.setText(getString(R.string.all_record, 0));

        RecyclerView mRecycle_trains_record = findViewById(R.id.recycle_trains_record);
        mRecycle_trains_record.setLayoutManager(new LinearLayoutManager(this));
        mTrainsAdapter = new CreateTrainsAdapter(this);
        mRecycle_trains_record.setAdapter(mTrainsAdapter);
        mTrainsAdapter.setOnClickListener(new CreateTrainsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RemarkRecordBeen data) {
                // Opens the detail screen with the tapped record; is_case is false for type 1
                // records and true for every other type.
                Intent intent = new Intent(StatisticsActivity.this, TrainDetailActivity.class);
                intent.putExtra("info", data);
                if (data.type == 1) {
                    intent.putExtra("is_case", false);
                } else {
                    intent.putExtra("is_case", true);
                }

                StatisticsActivity.this.startActivity(intent);
            }
        });

        // Uses the first child profile, the same one dataVision queries; with no profiles the list
        // stays empty.
        List<FileBeen> fileList = ChildListUtils.getFileList();
        if (fileList.size() == 0) {
            return;
        }
        FileBeen fileBeen = fileList.get(0);
        // The progress text saved locally for this child is parsed by RemarkListUtils into
        // records.
        String remarkStr = SpUtil.getAidProgress(this, fileBeen.id);
        List<RemarkRecordBeen> remarkList = RemarkListUtils.getRemarkList(remarkStr);

        // Sorts newest first. The finish times are parsed as GMT in the pattern year.month.day
        // hour:minute:second, and the arguments are compared swapped, so a later finish comes
        // earlier. A string that fails to parse makes the pair compare as equal instead of
        // throwing.
        Collections.sort(remarkList, new java.util.Comparator<RemarkRecordBeen>() {
            @Override
            public int compare(RemarkRecordBeen o1, RemarkRecordBeen o2) {
                int i = 0;
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                try {
                    Log.d("dev_time", "o1.finish:" + o1.finish);
                    Log.d("dev_time", "o2.finish:" + o2.finish);
                    Date start1 = dateFormat.parse(o1.finish);
                    Date end1 = dateFormat.parse(o2.finish);
                    long mStartTimeStamp = start1.getTime();
                    long mEndTimeStamp = end1.getTime();
                    i = Long.compare(mEndTimeStamp, mStartTimeStamp);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return i;
            }
        });
        // Hands the sorted list to the adapter and shows its size through the all_record string.
        mTrainsAdapter.setRemarkRecordBeens(remarkList);
        mTv_pra_num.setText(getString(R.string.all_record, remarkList.size()));
    }

    /**
     * Rebuilds and redraws the score chart from araScores. flag is true when refreshScore saw a
     * positive score; here it only affects the y-axis cap.
     */
    private void initSocrehat(boolean flag) {
        mAaChartView_score = findViewById(R.id.aaChartView_score);
        mTv_trains_score = findViewById(R.id.tv_trains_score);

        // A single column series built from the current araScores values, with a line width of 3.
        mScoreElements = new AASeriesElement[]{
                new AASeriesElement()
                        .data(araScores)
                        .lineWidth(3)
        };

        // Column chart with one blue colour, no labels on the bars and no legend, using mXTitles
        // as the icon categories under the columns.
        mScoreChartModel = new AAChartModel()
                .chartType("column")
                .colorsTheme(new Object[]{"#4080FF"})
                .dataLabelsEnabled(false)
                .series(mScoreElements)
                .categories(mXTitles)
                .legendEnabled(false)
                .borderRadius(2.0f);
        Log.d("Dev_flag", "flag:" + flag);
        // The y-axis is capped at 100 unless flag is set and some score reaches 100, in which case
        // no maximum is set. Example: a highest score of 80 gives an axis up to 100, while a score
        // of 120 leaves yAxisMax unset.
        if (!flag) {
            mScoreChartModel.yAxisMax(100);
        }
        else {
            boolean validate = false;
            for (int temp : araScores) {
                if (temp >= 100) {
                    validate = true;
                }
            }
            if (!validate) {
                mScoreChartModel.yAxisMax(100);
            }
        }

        // Converts the model into full options so the tooltip and the HTML axis labels can be set;
        // useHTML lets the img tags in mXTitles render as icons.
        mScoreOptions = AAOptionsConstructor.configureChartOptions(mScoreChartModel);
        mScoreOptions.xAxis.labels.useHTML(true);

        // The tooltip script walks the hovered points. For each one it finds the area by testing
        // whether the point's category HTML contains an icon file-name keyword, then appends the
        // value, the score unit and the area name as styled spans. If a keyword stops matching,
        // areaName stays empty or keeps the name from an earlier point.
        mScoreOptions.tooltip(new AATooltip()
                .useHTML(true)
                .formatter(" function () {\n" +
                        "                let wholeContentStr ='';\n" +
                        "                let areaName ='';\n" +
                        "                let length = this.points.length;\n" +
                        "                let arr = [\"玩耍\",\"语言理解\",\"语言表达\",\"情绪\",\"社交能力\",\"自主学习\",\"行为\",\"大运动\",\"精细运动\"];\n" +
                        "                for (let i = 0; i < length; i++) {\n" +
                        "                    let name = arr[i];\n" +
                        "                    let thisPoint = this.points[i];\n" +
                        "                  if (thisPoint.x.includes('play')) {\n" +
                        "                        areaName = '玩耍';\n" +
                        "                    }\n" +
                        "                  if (thisPoint.x.includes('language_understanding')) {\n" +
                        "                        areaName = '语言理解';\n" +
                        "                    }\n" +
                        "                  if (thisPoint.x.includes('language_expression')) {\n" +
                        "                        areaName = '语言表达';\n" +
                        "                    }\n" +
                        "                  if (thisPoint.x.includes('emotion')) {\n" +
                        "                        areaName = '情绪';\n" +
                        "                    }\n" +
                        "                  if (thisPoint.x.includes('social')) {\n" +
                        "                        areaName = '社交能力';\n" +
                        "                    }\n" +
                        "                  if (thisPoint.x.includes('study')) {\n" +
                        "                        areaName = '自主学习';\n" +
                        "                    }\n" +
                        "                  if (thisPoint.x.includes('behavior')) {\n" +
                        "                        areaName = '行为';\n" +
                        "                    }\n" +
                        "                  if (thisPoint.x.includes('sport')) {\n" +
                        "                        areaName = '大运动';\n" +
                        "                    }\n" +
                        "                  if (thisPoint.x.includes('mitor')) {\n" +
                        "                        areaName = '精细运动';\n" +
                        "                    }\n" +
                        "                    let yValue = thisPoint.y;\n" +
                        "                        let spanStyleStartStr = '<span style=\\\"color:#1D2129;font-weight:bold;font-size:14px\\\"' + '>';\n" +
                        "                        let spanStyleEndStr = '</span>';\n" +
                        "                        wholeContentStr += spanStyleStartStr +  thisPoint.y   + spanStyleEndStr;\n" +
                        "                        let spanStyleStartStr1 = '<span style=\\\"color:#86909C;font-weight:bold;font-size:11px\\\"' + '>';\n" +
                        "                        let spanStyleEndStr1 = '</span> <br/>';\n" +
                        "                        wholeContentStr += spanStyleStartStr1 +   '分'  + spanStyleEndStr1;\n" +
                        "                        let spanStyleStartStr2 = '<span style=\\\"color:#165DFF;font-weight:bold;font-size:12px\\\"' + '>';\n" +
                        "                        let spanStyleEndStr2 = '</span> <br/>';\n" +
                        "                        wholeContentStr += spanStyleStartStr2 + areaName   + spanStyleEndStr2;\n" +
                        "                }\n" +

                        "                return wholeContentStr;\n" +
                        "            }"));
        // Each refresh calls this with newly built options, redrawing the score chart from
        // scratch.
        mAaChartView_score.aa_drawChartWithChartOptions(mScoreOptions);
        mScoreOptions.touchEventEnabled = true;

    }

    /**
     * Rebuilds the practice-count chart from praNums the same way initSocrehat builds the score
     * chart, with ten columns and a y-axis cap of 5.
     */
    private void initNumChat(boolean flag) {
        mAaChartView_num = findViewById(R.id.aaChartView_num);
        mTv_trains_num = findViewById(R.id.tv_trains_num);

        mNumElements = new AASeriesElement[]{
                new AASeriesElement()
                        .data(praNums)
                        .lineWidth(3)
        };


        mNumChartModel = new AAChartModel()
                .chartType("column")
                .colorsTheme(new Object[]{"#4080FF"})
                .dataLabelsEnabled(false)
                .series(mNumElements)
                .categories(mXTitles)
                .legendEnabled(false)
                .borderRadius(2.0f);

        // Capped at 5 unless flag is set and some count reaches 5. Example: counts of 2 and 3 give
        // an axis up to 5, while a count of 7 leaves the maximum unset.
        if (!flag) {
            mNumChartModel.yAxisMax(5);
        }
        else {
            boolean validate = false;
            for (int temp : praNums) {
                if (temp >= 5) {
                    validate = true;
                }
            }
            if (!validate) {
                mNumChartModel.yAxisMax(5);
            }
        }


        mNumOptions = AAOptionsConstructor.configureChartOptions(mNumChartModel);
        mNumOptions.xAxis.labels.useHTML(true);

        // Same tooltip script as the score chart, with the count unit and a tenth keyword that
        // matches the last icon's file name, covering the extra praNums slot.
        mNumOptions.tooltip(new AATooltip()
                .useHTML(true)
                .formatter(" function () {\n" +
                        "                let wholeContentStr ='';\n" +
                        "                let areaName ='';\n" +
                        "                let length = this.points.length;\n" +
                        "                let arr = [\"玩耍\",\"语言理解\",\"语言表达\",\"情绪\",\"社交能力\",\"自主学习\",\"行为\",\"大运动\",\"精细运动\",\"其它\"];\n" +
                        "                for (let i = 0; i < length; i++) {\n" +
                        "                    let name = arr[i];\n" +
                        "                    let thisPoint = this.points[i];\n" +
                        "                  if (thisPoint.x.includes('play')) {\n" +
                        "                        areaName = '玩耍';\n" +
                        "                    }\n" +
                        "                  if (thisPoint.x.includes('language_understanding')) {\n" +
                        "                        areaName = '语言理解';\n" +
                        "                    }\n" +
                        "                  if (thisPoint.x.includes('language_expression')) {\n" +
                        "                        areaName = '语言表达';\n" +
                        "                    }\n" +
                        "                  if (thisPoint.x.includes('emotion')) {\n" +
                        "                        areaName = '情绪';\n" +
                        "                    }\n" +
                        "                  if (thisPoint.x.includes('social')) {\n" +
                        "                        areaName = '社交能力';\n" +
                        "                    }\n" +
                        "                  if (thisPoint.x.includes('study')) {\n" +
                        "                        areaName = '自主学习';\n" +
                        "                    }\n" +
                        "                  if (thisPoint.x.includes('behavior')) {\n" +
                        "                        areaName = '行为';\n" +
                        "                    }\n" +
                        "                  if (thisPoint.x.includes('sport')) {\n" +
                        "                        areaName = '大运动';\n" +
                        "                    }\n" +
                        "                  if (thisPoint.x.includes('mitor')) {\n" +
                        "                        areaName = '精细运动';\n" +
                        "                    }\n" +
                        "                  if (thisPoint.x.includes('18794498276332707840b6cebc4a8cc5754e8d84af44db59762')) {\n" +
                        "                        areaName = '其它';\n" +
                        "                    }\n" +
                        "                    let yValue = thisPoint.y;\n" +
                        "                        let spanStyleStartStr = '<span style=\\\"color:#1D2129;font-weight:bold;font-size:14px\\\"' + '>';\n" +
                        "                        let spanStyleEndStr = '</span>';\n" +
                        "                        wholeContentStr += spanStyleStartStr +  thisPoint.y   + spanStyleEndStr;\n" +
                        "                        let spanStyleStartStr1 = '<span style=\\\"color:#86909C;font-weight:bold;font-size:11px\\\"' + '>';\n" +
                        "                        let spanStyleEndStr1 = '</span> <br/>';\n" +
                        "                        wholeContentStr += spanStyleStartStr1 +   '次'  + spanStyleEndStr1;\n" +
                        "                        let spanStyleStartStr2 = '<span style=\\\"color:#165DFF;font-weight:bold;font-size:12px\\\"' + '>';\n" +
                        "                        let spanStyleEndStr2 = '</span> <br/>';\n" +
                        "                        wholeContentStr += spanStyleStartStr2 + areaName   + spanStyleEndStr2;\n" +
                        "                }\n" +

                        "                return wholeContentStr;\n" +
                        "            }"));

        // Enables the chart's touch events for the callback set below.
        mNumOptions.touchEventEnabled = true;

        mAaChartView_num.aa_drawChartWithChartOptions(mNumOptions);

        // The callback only logs the load and the hover messages; nothing on screen changes in
        // response.
        mAaChartView_num.callBack = new AAChartView.AAChartViewCallBack() {
            @Override
            public void chartViewDidFinishLoad(final AAChartView aaChartView) {

                Log.d("Dev_chart", "chartViewDidFinishLoad");


            }

            @Override
            public void chartViewMoveOverEventMessage(final AAChartView aaChartView, final AAMoveOverEventMessageModel messageModel) {

                Log.d("Dev_chart", "chartViewMoveOverEventMessage");
                Log.d("Dev_chart", "messageModel.name:" + messageModel.name);
                Log.d("Dev_chart", "messageModel.category:" + messageModel.category);
                Log.d("Dev_chart", "messageModel.x:" + messageModel.x);
                Log.d("Dev_chart", "messageModel.y:" + messageModel.y);
                Log.d("Dev_chart", "messageModel.index:" + messageModel.index);
                Log.d("Dev_chart", "messageModel.offset:" + messageModel.offset);

            }
        };

    }


    private void initAreaPic() {
        // Each entry is a span holding a 16-pixel image and a line break. Each image file name
        // ends in the keyword the tooltip scripts search for, and the list index is the column
        // that praNums and araScores fill.
        mXTitles = new String[]{
                "<span><img src='https://static.app.example/image/common/tarot/20241127/1861587284856410112play.png' style='width: 16px; height: 16px;'/><br></span>",
                "<span><img src='https://static.app.example/image/common/tarot/20241127/1861588458301034496language_understanding.png' style='width: 16px; height: 16px;'/><br></span>",
                "<span><img src='https://static.app.example/image/common/tarot/20241127/1861589342116384768language_expression.png' style='width: 16px; height: 16px;'/><br></span>",
                "<span><img src='https://static.app.example/image/common/tarot/20241127/1861589544822902784emotion.png' style='width: 16px; height: 16px;'/><br></span>",
                "<span><img src='https://static.app.example/image/common/tarot/20241127/1861589744903786496social.png' style='width: 16px; height: 16px;'/><br></span>",
                "<span><img src='https://static.app.example/image/common/tarot/20241127/1861589919789486080study.png' style='width: 16px; height: 16px;'/><br></span>",
                "<span><img src='https://static.app.example/image/common/tarot/20241127/1861590091269410816behavior.png' style='width: 16px; height: 16px;'/><br></span>",
                "<span><img src='https://static.app.example/image/common/tarot/20241127/1861590245884039168sport.png' style='width: 16px; height: 16px;'/><br></span>",
                "<span><img src='https://static.app.example/image/common/tarot/20241127/1861590435911176192mitor.png' style='width: 16px; height: 16px;'/><br></span>",
                "<span><img src='https://static.app.example/image/feedback/20250115/18794498276332707840b6cebc4a8cc5754e8d84af44db59762.png' style='width: 16px; height: 16px;'/><br></span>"


        };
    }

    private void initMostView() {
        mTv_month_most_no_data = findViewById(R.id.tv_month_most_no_data);
        mTv_month_most_type = findViewById(R.id.tv_month_most_type);
        mTv_month_most_time = findViewById(R.id.tv_month_most_time);
        // Hides the value views for the most-practised area and the monthly total; dataVision
        // later chooses between them and their no-data labels.
        mTv_month_most_type.setVisibility(View.GONE);
        mTv_month_most_time.setVisibility(View.GONE);

        mTv_month_all_no_data = findViewById(R.id.tv_month_all_no_data);
        mTv_month_all_time = findViewById(R.id.tv_month_all_time);
        mTv_month_all_until = findViewById(R.id.tv_month_all_until);

        mTv_month_all_time.setVisibility(View.GONE);
        mTv_month_all_until.setVisibility(View.GONE);


    }

    private void initLock() {
        // Looks up the completion lock views and gives the lock panel the light background.
        mIv_finish_option = findViewById(R.id.iv_finish_option);
        mIv_finish_lock1 = findViewById(R.id.iv_finish_lock1);
        mIv_finish_lock2 = findViewById(R.id.iv_finish_lock2);
        mIv_finish_lock3 = findViewById(R.id.iv_finish_lock3);
        mIv_finish_lock4 = findViewById(R.id.iv_finish_lock4);
        mIv_finish_lock5 = findViewById(R.id.iv_finish_lock5);
        mLl_lock_des = findViewById(R.id.ll_lock_des);
        mLl_lock_des.setBackground(ContextCompat.getDrawable(this, R.drawable.little_blue_rec_bg12));

        mTv_lock_option = findViewById(R.id.tv_lock_option);
        // Sets the lock_time text with a literal duration; refreshRemark replaces it with the
        // countdown from WeekOfMonthUtil when it shows the panel.
        mTv_lock_option.setText(getString(R.string.lock_time, "2天18小时"));
    }

    private void initUnlcok() {
        mTvUnlcokTimes = findViewById(R.id.tv_unlcok_times);
        // Sets the tracker to its empty state, with unlock_times showing 5 remaining.
        mTvUnlcokTimes.setText(getString(R.string.unlock_times, 5));

        mIv_option = findViewById(R.id.iv_option);
        mIv_unlock1 = findViewById(R.id.iv_unlock1);
        mIv_unlock2 = findViewById(R.id.iv_unlock2);
        mIv_unlock3 = findViewById(R.id.iv_unlock3);
        mIv_unlock4 = findViewById(R.id.iv_unlock4);
        mIv_unlock5 = findViewById(R.id.iv_unlock5);
        mLl_lock_des = findViewById(R.id.ll_lock_des);
        // The lock panel starts hidden. mTv_lock_option gets no text here; refreshRemark fills it
        // when it shows the panel.
        mLl_lock_des.setVisibility(View.GONE);
        mTv_lock_option = findViewById(R.id.tv_lock_option);

    }

    /**
     * Requests the month summary for the first child and spreads the response over the summary
     * views, both charts, the record list and the tracker. With no child profile nothing is
     * requested and the screen keeps its current content.
     */
    private void dataVision() {
        List<FileBeen> mFileList = ChildListUtils.getFileList();
        if (mFileList == null) {
            return;
        }
        if (mFileList.size() == 0) {
            return;
        }

        // Cancelling the pending call sends it to onFailure, which returns early on canceled
        // calls, so only the newest request updates views and no error toast appears.
        if (mDataVision != null) {
            mDataVision.cancel();
        }

        JSONObject obj = new JSONObject();
        String requestBody = "";
        try {
            // The body holds the first child's id, the selected month as 1 to 12 and the stored
            // user id; the token goes separately as the call's first argument.
            obj.put("children_id", mFileList.get(0).id);
            //获取当前选择的月份
            obj.put("month", mCurrentMonth);
            obj.put("user_id", SpUtil.getUseId(DingDangApplication.mContext));
            requestBody = obj.toString();
        } catch (JSONException e) {
            // A JSONException while building the body is rethrown unchecked, so no request goes
            // out with an empty body.
            throw new RuntimeException(e);
        }

        Log.d("Dev_target", "requestBody:" + requestBody);
        mDataVision = HttpManager.init(this).getApiRequest().dataVision(SpUtil.getToken(DingDangApplication.mContext), requestBody);
        mDataVision.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                Log.d("Dev_target", "body:" + body);
                // An empty body, which includes a non-success HTTP status where body() is null,
                // leaves the screen unchanged.
                if (TextUtils.isEmpty(body)) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    // Only code 200 updates the screen; 100008 and 100002 end the session, and
                    // other codes are ignored.
                    if (code == 200) {
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        int max_area = dataObj.optInt("max_area");
                        int max_practice_quantity = dataObj.optInt("max_practice_quantity");
                        // A zero maximum switches to the no-data label; otherwise the count gets a
                        // count suffix, and AreaUtils maps max_area to its display name.
                        if (max_practice_quantity == 0) {
                            mTv_month_most_no_data.setVisibility(View.VISIBLE);
                            mTv_month_most_type.setVisibility(View.GONE);
                            mTv_month_most_time.setVisibility(View.GONE);
                        }
                        else {
                            mTv_month_most_no_data.setVisibility(View.GONE);
                            mTv_month_most_type.setVisibility(View.VISIBLE);
                            mTv_month_most_time.setVisibility(View.VISIBLE);

                            mTv_month_most_time.setText(max_practice_quantity + "次");
                            String maxType = AreaUtils.getAreaName(max_area);
                            mTv_month_most_type.setText(maxType);
                        }


                        int total_practice_nums = dataObj.optInt("total_practice_nums");
                        // Same switch for the monthly total, which is shown as a bare number
                        // beside its unit view.
                        if (total_practice_nums == 0) {
                            mTv_month_all_no_data.setVisibility(View.VISIBLE);
                            mTv_month_all_time.setVisibility(View.GONE);
                            mTv_month_all_until.setVisibility(View.GONE);
                        }
                        else {
                            mTv_month_all_no_data.setVisibility(View.GONE);
                            mTv_month_all_time.setVisibility(View.VISIBLE);
                            mTv_month_all_until.setVisibility(View.VISIBLE);

                            mTv_month_all_time.setText(total_practice_nums + "");
                        }


                        // practice_nums and area_score are JSON array texts parsed with Gson in
                        // refreshPra and refreshScore; a missing key reads as an empty string,
                        // which those methods treat as no data.
                        String practice_nums = dataObj.optString("practice_nums");
                        refreshPra(practice_nums);


                        String area_score = dataObj.optString("area_score");
                        refreshScore(area_score);


                        // practice_detail is this month's record list, and practice_privilege
                        // decides whether the unlock action is offered; refreshRemark uses both.
                        String practice_detail = dataObj.optString("practice_detail");

                        int practice_privilege = dataObj.optInt("practice_privilege");
                        refreshRemark(practice_detail, practice_privilege);


                    }
                    else if (code == 100008 || code == 100002) {
                        // On these session codes the token is cleared before the login screen
                        // opens, so later requests no longer carry it, and then exitLoginActivity
                        // is called on the activity stack.
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        StatisticsActivity.this.startActivity(new Intent(StatisticsActivity.this, OneLoginActivity.class));
                        ActiivtyStack.getScreenManager().exitLoginActivity();
                    }

                } catch (JSONException e) {
                    // Malformed JSON is only logged; the views keep their earlier content.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A canceled call, from a newer dataVision or from onDestroy, is not an error, so
                // no toast is shown.
                if (call.isCanceled()) {
                    return;
                }
                ToastUtil.showCenterToast(DingDangApplication.mContext, StatisticsActivity.this.getString(R.string.net_erro));
            }
        });
    }

    /**
     * Updates the record list and the five-slot weekly tracker from practice_detail. Slots are
     * filled in the list's newest-first order from records whose is_current_week is 0, and the
     * unlocks left shown is 5 minus that number, stopping at zero.
     */
    private void refreshRemark(String str, int practice_privilege) {
        // Android's optString returns the literal text null for a JSON null, so that is treated
        // like an empty value: the list is cleared and the tracker reset, while the background
        // image and lock panel keep their previous state.
        if (TextUtils.isEmpty(str) || "null".equals(str)) {
            //无记录列表
            mTrainsAdapter.setRemarkRecordBeens(new ArrayList<>());
            mTv_pra_num.setText(getString(R.string.all_record, 0));
            mTvUnlcokTimes.setText(getString(R.string.unlock_times, 5));
            mIv_unlock1.setImageResource(R.mipmap.lock_default_bg);
            mIv_unlock2.setImageResource(R.mipmap.lock_default_bg);
            mIv_unlock3.setImageResource(R.mipmap.lock_default_bg);
            mIv_unlock4.setImageResource(R.mipmap.lock_default_bg);
            mIv_unlock5.setImageResource(R.mipmap.lock_default_bg);
        }
        else {
            List<RemarkRecordBeen> remarkList = RemarkListUtils.getRemarkList(str);
            // Same newest-first comparator as initTrainRecord, so the list order and the slot
            // order match.
            Collections.sort(remarkList, new java.util.Comparator<RemarkRecordBeen>() {
                @Override
                public int compare(RemarkRecordBeen o1, RemarkRecordBeen o2) {
                    int i = 0;
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
                    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                    try {
                        Log.d("dev_time", "o1.finish:" + o1.finish);
                        Log.d("dev_time", "o2.finish:" + o2.finish);
                        Date start1 = dateFormat.parse(o1.finish);
                        Date end1 = dateFormat.parse(o2.finish);
                        long mStartTimeStamp = start1.getTime();
                        long mEndTimeStamp = end1.getTime();
                        i = Long.compare(mEndTimeStamp, mStartTimeStamp);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    return i;
                }
            });


            mTrainsAdapter.setRemarkRecordBeens(remarkList);
            mTv_pra_num.setText(getString(R.string.all_record, remarkList.size()));
            //剔除本周记录
            List<RemarkRecordBeen> mList = new ArrayList<>();
            // Keeps the records outside the current week, still newest first; these fill the
            // tracker slots and drive the lock panel below.
            if (remarkList.size() > 0) {
                for (RemarkRecordBeen data : remarkList) {
                    if (data.is_current_week == 0) {
                        mList.add(data);
                    }
                }

                // The count picks how many slots show a status icon and how many unlocks remain.
                // Example: three records outside the current week show unlock_times with 2, slots
                // one to three take getPraRes icons, and slots four and five keep lock_default_bg.
                // Five or more show week_task_com and use the first five records.
                switch (mList.size()) {
                    case 0:
                        mTvUnlcokTimes.setText(getString(R.string.unlock_times, 5));
                        mIv_unlock1.setImageResource(R.mipmap.lock_default_bg);
                        mIv_unlock2.setImageResource(R.mipmap.lock_default_bg);
                        mIv_unlock3.setImageResource(R.mipmap.lock_default_bg);
                        mIv_unlock4.setImageResource(R.mipmap.lock_default_bg);
                        mIv_unlock5.setImageResource(R.mipmap.lock_default_bg);
                        break;
                    case 1:
                        mTvUnlcokTimes.setText(getString(R.string.unlock_times, 4));
                        mIv_unlock1.setImageResource(getPraRes(mList.get(0).completionStatus));
                        mIv_unlock2.setImageResource(R.mipmap.lock_default_bg);
                        mIv_unlock3.setImageResource(R.mipmap.lock_default_bg);
                        mIv_unlock4.setImageResource(R.mipmap.lock_default_bg);
                        mIv_unlock5.setImageResource(R.mipmap.lock_default_bg);
                        break;
                    case 2:
                        mTvUnlcokTimes.setText(getString(R.string.unlock_times, 3));
                        mIv_unlock1.setImageResource(getPraRes(mList.get(0).completionStatus));
                        mIv_unlock2.setImageResource(getPraRes(mList.get(1).completionStatus));
                        mIv_unlock3.setImageResource(R.mipmap.lock_default_bg);
                        mIv_unlock4.setImageResource(R.mipmap.lock_default_bg);
                        mIv_unlock5.setImageResource(R.mipmap.lock_default_bg);
                        break;
                    case 3:
                        mTvUnlcokTimes.setText(getString(R.string.unlock_times, 2));
                        mIv_unlock1.setImageResource(getPraRes(mList.get(0).completionStatus));
                        mIv_unlock2.setImageResource(getPraRes(mList.get(1).completionStatus));
                        mIv_unlock3.setImageResource(getPraRes(mList.get(2).completionStatus));
                        mIv_unlock4.setImageResource(R.mipmap.lock_default_bg);
                        mIv_unlock5.setImageResource(R.mipmap.lock_default_bg);
                        break;
                    case 4:
                        mTvUnlcokTimes.setText(getString(R.string.unlock_times, 1));
                        mIv_unlock1.setImageResource(getPraRes(mList.get(0).completionStatus));
                        mIv_unlock2.setImageResource(getPraRes(mList.get(1).completionStatus));
                        mIv_unlock3.setImageResource(getPraRes(mList.get(2).completionStatus));
                        mIv_unlock4.setImageResource(getPraRes(mList.get(3).completionStatus));
                        mIv_unlock5.setImageResource(R.mipmap.lock_default_bg);
                        break;
                    default:
                        mTvUnlcokTimes.setText(getString(R.string.week_task_com));
                        mIv_unlock1.setImageResource(getPraRes(mList.get(0).completionStatus));
                        mIv_unlock2.setImageResource(getPraRes(mList.get(1).completionStatus));
                        mIv_unlock3.setImageResource(getPraRes(mList.get(2).completionStatus));
                        mIv_unlock4.setImageResource(getPraRes(mList.get(3).completionStatus));
                        mIv_unlock5.setImageResource(getPraRes(mList.get(4).completionStatus));
                        break;
                }
            }
            else {
                // An empty parsed list gives the same reset as having no detail text.
                mTvUnlcokTimes.setText(getString(R.string.unlock_times, 5));
                mIv_unlock1.setImageResource(R.mipmap.lock_default_bg);
                mIv_unlock2.setImageResource(R.mipmap.lock_default_bg);
                mIv_unlock3.setImageResource(R.mipmap.lock_default_bg);
                mIv_unlock4.setImageResource(R.mipmap.lock_default_bg);
                mIv_unlock5.setImageResource(R.mipmap.lock_default_bg);
            }


            // A positive privilege shows the active panel, whose go_lock_new_des text makes the
            // tap call unlockDes whatever the slot count.
            if (practice_privilege > 0) {
                mIv_bg.setImageResource(R.mipmap.sta_bg);
                mLl_lock_des.setVisibility(View.VISIBLE);
                mLl_lock_des.setBackground(ContextCompat.getDrawable(DingDangApplication.mContext, R.drawable.blue_rec_bg12));
                mTv_lock_option.setText(getString(R.string.go_lock_new_des));
            }
            else {
                // Without privilege, fewer than five slots hide the panel. Five or more show it
                // with a countdown from WeekOfMonthUtil, whose text does not match
                // go_lock_new_des, so tapping it does nothing.
                if (mList.size() < 5) {
                    mIv_bg.setImageResource(R.mipmap.sta_bg0);
                    mLl_lock_des.setVisibility(View.GONE);
                }
                else {
                    mIv_bg.setImageResource(R.mipmap.sta_bg);
                    mLl_lock_des.setVisibility(View.VISIBLE);
                    mLl_lock_des.setBackground(ContextCompat.getDrawable(this, R.drawable.little_blue_rec_bg12));
                    String timeToNextSunday = WeekOfMonthUtil.getTimeToNextSunday();
                    mTv_lock_option.setText(getString(R.string.lock_time, timeToNextSunday));
                }

            }
        }
    }


    /**
     * Parses area_score into araScores by area id and rebuilds the score chart. The no-data label
     * shows when the parsed list is null or empty, or when no entry's score is above zero.
     */
    private void refreshScore(String str) {
        List<ChatSoreBeen> chatSoreBeens = new Gson().fromJson(str, new TypeToken<List<ChatSoreBeen>>() {
        }.getType());
        boolean flag = false;
        // Cleared first so an area missing from this response keeps no score from the previously
        // shown month.
        Arrays.fill(araScores, 0);
        if (chatSoreBeens == null || chatSoreBeens.size() == 0) {
            mTv_trains_score.setVisibility(View.VISIBLE);
        }
        else {
            for (int i = 0; i < chatSoreBeens.size(); i++) {
                ChatSoreBeen temp = chatSoreBeens.get(i);
                // Server area ids map to chart columns in mXTitles order: 1 to column 0, 4 to 1, 5
                // to 2, 6 to 3, 2 to 4, 3 to 5, 7 to 6, 9 to 7 and 8 to 8. Example: area_id 2 with
                // score 60 sets araScores[4] to 60, under the fifth icon. Unknown ids are skipped,
                // and a repeated id keeps its last value.
                switch (temp.area_id) {
                    case 1:
                        araScores[0] = temp.score;
                        break;
                    case 2:
                        araScores[4] = temp.score;
                        break;
                    case 3:
                        araScores[5] = temp.score;
                        break;
                    case 4:
                        araScores[1] = temp.score;
                        break;
                    case 5:
                        araScores[2] = temp.score;
                        break;
                    case 6:
                        araScores[3] = temp.score;
                        break;
                    case 7:
                        araScores[6] = temp.score;
                        break;
                    case 8:
                        araScores[8] = temp.score;
                        break;
                    case 9:
                        araScores[7] = temp.score;
                        break;
                }
                // Tested for every entry, including one whose id matched no column, so such an
                // entry alone still hides the no-data label.
                if (temp.score > 0) {
                    flag = true;
                }
            }

            if (flag) {
                mTv_trains_score.setVisibility(View.GONE);
            }
            else {
                mTv_trains_score.setVisibility(View.VISIBLE);
            }
        }
        // Rebuilt in every case, so an empty response redraws an all-zero chart capped at 100.
        initSocrehat(flag);
    }

    /**
     * Same steps as refreshScore for practice counts into praNums, with one more id for the tenth
     * column, then rebuilds the count chart.
     */
    private void refreshPra(String str) {
        List<PraNumBeen> praNumBeens = new Gson().fromJson(str, new TypeToken<List<PraNumBeen>>() {
        }.getType());

        boolean flag = false;
        // Reset so counts from the previous month do not carry over into areas missing from this
        // response.
        Arrays.fill(praNums, 0);
        if (praNumBeens == null || praNumBeens.size() == 0) {
            mTv_trains_num.setVisibility(View.VISIBLE);
        }
        else {
            for (int i = 0; i < praNumBeens.size(); i++) {
                PraNumBeen temp = praNumBeens.get(i);
                // Same id-to-column map as refreshScore, plus id 10 to column 9. Example: area_id
                // 10 with practice_quantity 3 sets praNums[9] to 3, under the last icon.
                switch (temp.area_id) {
                    case 1:
                        praNums[0] = temp.practice_quantity;
                        break;
                    case 2:
                        praNums[4] = temp.practice_quantity;
                        break;
                    case 3:
                        praNums[5] = temp.practice_quantity;
                        break;
                    case 4:
                        praNums[1] = temp.practice_quantity;
                        break;
                    case 5:
                        praNums[2] = temp.practice_quantity;
                        break;
                    case 6:
                        praNums[3] = temp.practice_quantity;
                        break;
                    case 7:
                        praNums[6] = temp.practice_quantity;
                        break;
                    case 8:
                        praNums[8] = temp.practice_quantity;
                        break;
                    case 9:
                        praNums[7] = temp.practice_quantity;
                        break;
                    case 10:
                        praNums[9] = temp.practice_quantity;
                        break;
                }
                if (temp.practice_quantity > 0) {
                    flag = true;
                }
            }
            if (flag) {
                mTv_trains_num.setVisibility(View.GONE);
            }
            else {
                mTv_trains_num.setVisibility(View.VISIBLE);
            }
        }
        // Rebuilt every time; a false flag keeps the axis capped at 5.
        initNumChat(flag);
    }

    /**
     * Asks the server whether unlock choices remain for the first child and, if so, opens
     * SelectLockTrainActivity; the response data is saved with SpUtil.putLockDes before that
     * choice is made.
     */
    private void unlockDes() {
        List<FileBeen> mFileList = ChildListUtils.getFileList();
        if (mFileList == null) {
            return;
        }
        if (mFileList.size() == 0) {
            return;
        }
        // The progress indicator is shown only after the child check passes, and both callbacks
        // dismiss it before anything else.
        ProgrssUtil.show(this);

        JSONObject obj = new JSONObject();
        String requestBody = "";
        try {
            obj.put("children_id", mFileList.get(0).id);
            requestBody = obj.toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        Log.d("Dev_file", "requestBody:" + requestBody);
        // This call is not kept in a field, so onDestroy does not cancel it; the isFinishing check
        // below stops it from opening screens once the activity is finishing.
        Call<String> stringCall = HttpManager.init(this).getApiRequest().unlockDes(SpUtil.getToken(DingDangApplication.mContext), requestBody);
        stringCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ProgrssUtil.dismass();
                String body = response.body();
                Log.d("Dev_unlockDes", "body:" + body);
                if (TextUtils.isEmpty(body)) {
                    return;
                }
                // Returns early once the activity is finishing, so no toast or new screen follows
                // a closed statistics screen.
                if (StatisticsActivity.this.isFinishing()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        // The data object is read twice: once as an object for its fields, and
                        // once as raw text, which putLockDes stores whole.
                        String data = jsonObject.optString("data");
                        SpUtil.putLockDes(DingDangApplication.mContext, data);
                        int total_area_q = dataObj.optInt("total_area_q");
                        Log.d("Dev_unlockDes", "total_area_q:" + total_area_q);
                        //已有记录锁住的项目
                        String area_locked = dataObj.optString("area_locked");
                        List<Integer> area_lockeds = new Gson().fromJson(area_locked, new TypeToken<List<Integer>>() {
                        }.getType());

                        // A total_area_q of zero shows the unlock_des_limit_option toast, and a
                        // missing key also reads as 0; any other value opens the selection screen.
                        if (total_area_q == 0) {
                            ToastUtil.showCenterToast(DingDangApplication.mContext, StatisticsActivity.this.getString(R.string.unlock_des_limit_option));
                        }
                        else {
                            //跳转选择解锁项目
                            Intent intent = new Intent(StatisticsActivity.this, SelectLockTrainActivity.class);
                            StatisticsActivity.this.startActivity(intent);
                        }
                    }
                    else if (code == 100008 || code == 100002) {
                        // Same session-end handling as dataVision.
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        StatisticsActivity.this.startActivity(new Intent(StatisticsActivity.this, OneLoginActivity.class));
                        ActiivtyStack.getScreenManager().exitLoginActivity();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Dismisses the progress indicator and shows the network error toast.
                ProgrssUtil.dismass();
                ToastUtil.showCenterToast(DingDangApplication.mContext, StatisticsActivity.this.getString(R.string.net_erro));
            }
        });
    }


    /**
     * Runs on the main thread for UnLockDesEvent posts while registered between onCreate and
     * onDestroy; it only logs the event id and does not refresh the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UnLockDesEvent unLockDesEvent) {
        Log.d("Dev_target", "unLockDesEvent.id:" + unLockDesEvent.id);
    }

    /**
     * Same request and session handling as dataVision, but the response only updates the summary
     * texts and refreshRemark; the charts keep their values, and failures are ignored without a
     * toast.
     */
    private void dataVision2() {
        List<FileBeen> mFileList = ChildListUtils.getFileList();
        if (mFileList == null) {
            return;
        }
        if (mFileList.size() == 0) {
            return;
        }

        // Shares mDataVision with dataVision, so either one cancels the other's pending call.
        if (mDataVision != null) {
            mDataVision.cancel();
        }

        JSONObject obj = new JSONObject();
        String requestBody = "";
        try {
            obj.put("children_id", mFileList.get(0).id);
            //获取当前选择的月份
            obj.put("month", mCurrentMonth);
            obj.put("user_id", SpUtil.getUseId(DingDangApplication.mContext));
            requestBody = obj.toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        Log.d("Dev_target", "requestBody:" + requestBody);
        mDataVision = HttpManager.init(this).getApiRequest().dataVision(SpUtil.getToken(DingDangApplication.mContext), requestBody);
        mDataVision.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                Log.d("Dev_target", "body:" + body);
                if (TextUtils.isEmpty(body)) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        int max_area = dataObj.optInt("max_area");
                        int max_practice_quantity = dataObj.optInt("max_practice_quantity");
                        if (max_practice_quantity == 0) {
                            mTv_month_most_no_data.setVisibility(View.VISIBLE);
                            mTv_month_most_type.setVisibility(View.GONE);
                            mTv_month_most_time.setVisibility(View.GONE);
                        }
                        else {
                            mTv_month_most_no_data.setVisibility(View.GONE);
                            mTv_month_most_type.setVisibility(View.VISIBLE);
                            mTv_month_most_time.setVisibility(View.VISIBLE);

                            mTv_month_most_time.setText(max_practice_quantity + "次");
                            String maxType = AreaUtils.getAreaName(max_area);
                            mTv_month_most_type.setText(maxType);
                        }


                        int total_practice_nums = dataObj.optInt("total_practice_nums");
                        if (total_practice_nums == 0) {
                            mTv_month_all_no_data.setVisibility(View.VISIBLE);
                            mTv_month_all_time.setVisibility(View.GONE);
                            mTv_month_all_until.setVisibility(View.GONE);
                        }
                        else {
                            mTv_month_all_no_data.setVisibility(View.GONE);
                            mTv_month_all_time.setVisibility(View.VISIBLE);
                            mTv_month_all_until.setVisibility(View.VISIBLE);

                            mTv_month_all_time.setText(total_practice_nums + "");
                        }


                        String practice_detail = dataObj.optString("practice_detail");

                        int practice_privilege = dataObj.optInt("practice_privilege");
                        refreshRemark(practice_detail, practice_privilege);


                    }
                    else if (code == 100008 || code == 100002) {
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        StatisticsActivity.this.startActivity(new Intent(StatisticsActivity.this, OneLoginActivity.class));
                        ActiivtyStack.getScreenManager().exitLoginActivity();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Empty, so a failure or cancellation leaves the screen unchanged and silent.
            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate so the bus stops delivering events to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        // Cancelling routes the pending data call to onFailure's canceled branch, so its response
        // handling does not run for the destroyed screen.
        if (mDataVision != null) {
            mDataVision.cancel();
        }
    }

    /**
     * Maps a record's completionStatus to its slot icon: 2 gives little_c, 3 gives no_c, and every
     * other value, including 0 or an unknown status, gives complete_c.
     */
    private int getPraRes(int completionStatus) {
        switch (completionStatus) {
            case 2:
                return R.mipmap.little_c;
            case 3:
                return R.mipmap.no_c;
            default:
                return R.mipmap.complete_c;
        }
    }
}
