/*
 * Shows a notice after an assessment: a message built from the remaining-days extra, a list of
 * reports that opens DingDangReportFileActivity on tap, and a button that adds a reminder to the
 * device calendar. The membership button is shown only to level 0 users. That check runs again
 * whenever a MemberEvent arrives over EventBus; the activity registers for those events in
 * onCreate and unregisters in onDestroy.
 */
package com.talneren.dingdang.pg;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.DingDangApplication;
import com.talneren.dingdang.MemberShipActivity;
import com.talneren.dingdang.R;
import com.talneren.dingdang.adapter.NewReportAdapter2;
import com.talneren.dingdang.been.NewReportDetailBeen;
import com.talneren.dingdang.calendar.CalendarEvent;
import com.talneren.dingdang.calendar.CalendarProviderManager;
import com.talneren.dingdang.dialog.PermissionPopupWindow;
import com.talneren.dingdang.net.MemberEvent;
import com.talneren.dingdang.util.AntiShakeUtils;
import com.talneren.dingdang.util.ReportUtils;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.dingdang.util.UsersManager;
import com.talneren.silent.ui.base.BaseActivity;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewNoticeActivity extends BaseActivity {

    private ImageView mIv_back;
    private TextView mTv_remain_day;
    private TextView mTv_open_member;
    /**
     * Days from today to the reminder date. It is 0 when the extra is missing, which puts the
     * event at today's midnight.
     */
    private int mRemain_day;

    private List<NewReportDetailBeen> mReportList;

    private TextView mTv_add_calendar;
    /**
     * Formatted notice text, reused as the calendar event description.
     */
    private String mStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_notice);
        initView();
        initEvent();
        initData();

        // Registration comes after the views are bound, because the MemberEvent handler writes to
        // mTv_open_member.
        EventBus.getDefault().register(this);

    }

    private void initData() {
        Intent intent = getIntent();
        mRemain_day = intent.getIntExtra("remain_day", 0);
        mStr = getString(R.string.finished_pg_option, mRemain_day);
        mTv_remain_day.setText(getString(R.string.finished_pg_option, mRemain_day));

        // Level 0 users are offered membership; any other level hides the button.
        if (UsersManager.getInstance().getUserInfo(this).level == 0) {
            mTv_open_member.setVisibility(View.VISIBLE);
        } else {
            mTv_open_member.setVisibility(View.GONE);
        }

        initReport();
    }

    private NewReportAdapter2 mNewReportAdapter;

    private void initReport() {
        RecyclerView _mRecyvlerView = findViewById(R.id.recycle_report);
        _mRecyvlerView.setLayoutManager(new LinearLayoutManager(this));
        mNewReportAdapter = new NewReportAdapter2(this);
        _mRecyvlerView.setAdapter(mNewReportAdapter);
        // The adapter and the click handler share mReportList, so a tapped position indexes the
        // same list that is shown.
        mReportList = ReportUtils.getReportList();
        mNewReportAdapter.setFileReportBeenList(mReportList);
        mNewReportAdapter.setOnClickListener(new NewReportAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                NewReportDetailBeen newReportDetailBeen = mReportList.get(position);
                Intent intent = new Intent(NewNoticeActivity.this,DingDangReportFileActivity.class);
                // The report is passed as an extra, so NewReportDetailBeen must be Serializable or
                // Parcelable.
                intent.putExtra("info",newReportDetailBeen);
                startActivity(intent);
            }
        });

    }


    private void initEvent() {
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTv_open_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentMember = new Intent(NewNoticeActivity.this, MemberShipActivity.class);
                startActivity(intentMember);
            }
        });

        mTv_add_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Drops repeated taps, so one press cannot add duplicate events.
                if (AntiShakeUtils.isInvalidClick(v)){
                    return;
                }

                // Without write access, a popup above the button explains the request while the
                // system asks for both calendar permissions; the popup is dismissed on either
                // outcome.
                if (!XXPermissions.isGranted(NewNoticeActivity.this, Manifest.permission.WRITE_CALENDAR)) {
                    PermissionPopupWindow popupWindow = new PermissionPopupWindow(NewNoticeActivity.this,
                            getString(R.string.car_per_title), getString(R.string.car_per_option));
                    popupWindow.showTop(mTv_add_calendar);

                    XXPermissions.with(NewNoticeActivity.this)
                            .permission(Manifest.permission.WRITE_CALENDAR)
                            .permission(Manifest.permission.READ_CALENDAR)
                            .request(new OnPermissionCallback() {

                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    // The event is added only when every requested permission is
                                    // granted; a partial grant just closes the popup.
                                    if (all) {
                                        // The start is local midnight of today plus mRemain_day
                                        // days. With 7 days left on the 3rd, the event starts at
                                        // 00:00 on the 10th and lasts one minute (60000 ms).
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTimeInMillis(System.currentTimeMillis());
                                        calendar.add(Calendar.DAY_OF_MONTH, mRemain_day);
                                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                                        calendar.set(Calendar.MINUTE, 0);
                                        calendar.set(Calendar.SECOND, 0);
                                        calendar.set(Calendar.MILLISECOND, 0);
                                        long millis = calendar.getTime().getTime();

                                        CalendarEvent calendarEvent = new CalendarEvent("叮当喵复诊提醒", mStr + "", "", millis, millis + 60000, 0, null);
                                        int result = CalendarProviderManager.addCalendarEvent(NewNoticeActivity.this, calendarEvent);
                                        // Only a result of 0 shows the success toast; any other
                                        // result gives no feedback.
                                        if (result == 0) {
                                            ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.add_calander_success));
                                        }
                                    }
                                    popupWindow.dismiss();
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    OnPermissionCallback.super.onDenied(permissions, never);
                                    popupWindow.dismiss();
                                }
                            });

                } else {
                    // The permission is already held, so the same event is built directly without
                    // a popup.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    calendar.add(Calendar.DAY_OF_MONTH, mRemain_day);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    long millis = calendar.getTime().getTime();

                    CalendarEvent calendarEvent = new CalendarEvent("叮当喵复诊提醒", mStr + "", "", millis, millis + 60000, 0, null);
                    int result = CalendarProviderManager.addCalendarEvent(NewNoticeActivity.this, calendarEvent);
                    if (result == 0) {
                        ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.add_calander_success));
                    }
                }


            }
        });
    }

    private void initView() {
        mIv_back = findViewById(R.id.iv_back);
        mTv_remain_day = findViewById(R.id.tv_remain_day);
        mTv_open_member = findViewById(R.id.tv_open_member);
        mTv_add_calendar = findViewById(R.id.tv_add_calendar);
    }

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

    /**
     * Runs on the main thread for each posted MemberEvent, so the button hides once the user's
     * level is no longer 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MemberEvent memberEvent) {
        if (UsersManager.getInstance().getUserInfo(this).level == 0) {
            mTv_open_member.setVisibility(View.VISIBLE);
        } else {
            mTv_open_member.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the bus stops delivering events to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
