/*
 * Shows a membership purchase screen with two matching plan panels, top and bottom, each offering
 * a month, a year and a deadline-bound reward plan read from PriceUtils. onCreate binds the views,
 * fills each panel's cards and wires the click listeners. Tapping a card highlights it, stores its
 * PriceBeen for that panel and writes the formatted price onto that panel's pay button, which then
 * opens NewMemberDialog with the stored plan and the first entry of ChildListUtils.getFileList().
 * A countdown ticks toward the reward deadline and rebuilds the cards when it ends. A handler
 * advances the banner pager every three seconds, and a MemberEvent received over EventBus closes
 * the screen.
 */
package com.talneren.dingdang;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talneren.dingdang.adapter.ImageStarAdapter;
import com.talneren.dingdang.adapter.MemberShipAdapter;
import com.talneren.dingdang.been.FileBeen;
import com.talneren.dingdang.been.PriceBeen;
import com.talneren.dingdang.dialog.NewInputCodeDialog;
import com.talneren.dingdang.dialog.NewMemberDialog;
import com.talneren.dingdang.net.MemberEvent;
import com.talneren.dingdang.util.AntiShakeUtils;
import com.talneren.dingdang.util.ChildListUtils;
import com.talneren.dingdang.util.Dateutils;
import com.talneren.dingdang.util.PriceUtils;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.silent.ui.base.BaseActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The top and bottom panels use separate fields and handlers, so a selection in one panel leaves
 * the other panel's selection and pay text unchanged.
 */
public class MemberShipActivity extends BaseActivity {

    private RelativeLayout mRl_close;
    private RelativeLayout mRl_month;
    private LinearLayout mLl_month;
    private RelativeLayout mRl_year;
    private LinearLayout mLl_year;
    private RelativeLayout mRl_reward;
    private LinearLayout mLl_reward;
    private TextView mTv_month_name;
    private TextView mTv_month_title;
    private TextView mTv_month_price_description;
    private TextView mTv_month_original_price;
    private RelativeLayout mRl_month_bottom;
    private LinearLayout mLl_month_bottom;
    private TextView mTv_month_name_bottom;
    private TextView mTv_month_title_bottom;
    private TextView mTv_month_price_description_bottom;
    private TextView mTv_month_original_price_bottom;
    private RelativeLayout mRl_year_bottom;
    private LinearLayout mLl_year_bottom;
    private TextView mTv_year_name_bottom;
    private TextView mTv_year_price_title_bottom;
    private TextView mTv_year_discount_price_bottom;
    private TextView mTv_year_price_description_bottom;
    private TextView mTv_year_ori_bottom;
    private RelativeLayout mRl_reward_bottom;
    private LinearLayout mLl_reward_bottom;
    private TextView mTv_time_bottom;
    private TextView mTv_time_name_bottom;
    private TextView mTv_time_title_bottom;
    private TextView mTv_time_discount_price_bottom;
    private TextView mTv_time_price_description_bottom;
    private TextView mTv_time_ori_bottom;
    private TextView mTv_year_name;
    private TextView mTv_year_price_title;
    private TextView mTv_year_discount_price;
    private TextView mTv_year_price_description;
    private TextView mTv_year_ori;
    private TextView mTv_time;
    private TextView mTv_time_name;
    private TextView mTv_time_title;
    private TextView mTv_time_discount_price;
    private TextView mTv_time_price_description;
    private TextView mTv_time_ori;
    private LinearLayout mLl_up_pay;
    private TextView mTv_up_code;
    private LinearLayout mLl_bottom_pay;
    private TextView mTv_bottom_code;
    private String invite_code;
    private TextView mTv_up_pay;
    private TextView mTv_bottom_pay;
    /**
     * Plan chosen in the top panel. It stays null until one of the top cards is tapped, and the
     * top pay button refuses to proceed while it is null.
     */
    private PriceBeen mUpPriceBeen;
    /**
     * Same role for the bottom panel; only the bottom cards set it.
     */
    private PriceBeen mBottomPriceBeen;
    private ViewPager mView_pager_star;
    /**
     * Banner page that the auto-advance runnable moves on from. The runnable keeps it in 0..2, and
     * onPageSelected overwrites it when the user swipes.
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_ship);
        // initView must run before initEvent, because initEvent attaches a listener to the close
        // button that initView finds.
        initView();
        initEvent();
        // Each find-views step runs before its matching event and price steps, because those steps
        // dereference the fields it fills.
        initMember();
        initMemberEvent();
        initBottomMember();
        initBottomMemberEvent();
        // Besides filling the top cards, this also looks up both pay-button text views, which the
        // click handlers read only later, at tap time.
        initPriceData();
        initBottomPriceData();
        // Paired with the unregister in onDestroy. Until then, any MemberEvent posted on the
        // default bus finishes this activity.
        EventBus.getDefault().register(this);
        // The first banner step is scheduled three seconds from now, and each step schedules the
        // next one.
        startBanner();
    }

    /**
     * A no-argument Handler is bound to the looper of the thread that constructs the activity, so
     * the banner runnable runs on that thread and may touch the pager.
     */
    private Handler mHandler = new Handler();


    private void startBanner() {
        // Each call queues one more run. The runnable calls this again from its own body, so the
        // chain continues until onDestroy removes the pending callbacks.
        mHandler.postDelayed(mRunnable, 3000);
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Wraps the index: from 2 it becomes 3 and is reset to 0, so starting from page 0 the
            // sequence is 1, 2, 0, 1 and so on.
            index++;
            if (index == 3) {
                index = 0;
            }
            // setCurrentItem fires onPageSelected, which writes the same value back into index.
            mView_pager_star.setCurrentItem(index);
            startBanner();

        }
    };

    /**
     * Top panel handlers. The three plan cards form a single-choice group: the tapped card gets
     * the member_s_w outer and member_s_n inner backgrounds, and the other two are reset to their
     * idle backgrounds.
     */
    private void initMemberEvent() {
        mRl_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRl_month.setBackground(ContextCompat.getDrawable(MemberShipActivity.this, R.drawable.member_s_w));
                mLl_month.setBackground(ContextCompat.getDrawable(MemberShipActivity.this, R.drawable.member_s_n));
                mRl_year.setBackground(ContextCompat.getDrawable(MemberShipActivity.this, R.drawable.f2f3f5_line16_bg));
                mLl_year.setBackground(null);
                mRl_reward.setBackground(ContextCompat.getDrawable(MemberShipActivity.this, R.drawable.f2f3f5_line16_bg));
                mLl_reward.setBackground(ContextCompat.getDrawable(MemberShipActivity.this, R.drawable.e5e6e8_line16_bg2));
                // Replaces any earlier top selection. The pay text is rebuilt from the new plan's
                // discountPrice; for example, 1990 becomes "¥19.90" inside new_pay_option2.
                mUpPriceBeen = PriceUtils.getMonthPrice();
                mTv_up_pay.setText(getString(R.string.new_pay_option2, getDoublePrice(mUpPriceBeen.discountPrice)));
            }
        });

        mRl_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRl_year.setBackground(ContextCompat.getDrawable(MemberShipActivity.this, R.drawable.member_s_w));
                mLl_year.setBackground(ContextCompat.getDrawable(MemberShipActivity.this, R.drawable.member_s_n));
                mRl_month.setBackground(ContextCompat.getDrawable(MemberShipActivity.this, R.drawable.f2f3f5_line16_bg));
                mLl_month.setBackground(null);
                mRl_reward.setBackground(ContextCompat.getDrawable(MemberShipActivity.this, R.drawable.f2f3f5_line16_bg));
                mLl_reward.setBackground(ContextCompat.getDrawable(MemberShipActivity.this, R.drawable.e5e6e8_line16_bg2));
                // Switching plans overwrites mUpPriceBeen, so the pay button always uses the most
                // recently tapped card.
                mUpPriceBeen = PriceUtils.getYearPrice();
                mTv_up_pay.setText(getString(R.string.new_pay_option2, getDoublePrice(mUpPriceBeen.discountPrice)));
            }
        });

        mRl_reward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRl_reward.setBackground(ContextCompat.getDrawable(MemberShipActivity.this, R.drawable.member_s_w));
                mLl_reward.setBackground(ContextCompat.getDrawable(MemberShipActivity.this, R.drawable.member_s_n));
                mRl_month.setBackground(ContextCompat.getDrawable(MemberShipActivity.this, R.drawable.f2f3f5_line16_bg));
                mLl_month.setBackground(null);
                mRl_year.setBackground(ContextCompat.getDrawable(MemberShipActivity.this, R.drawable.f2f3f5_line16_bg));
                mLl_year.setBackground(null);
                mUpPriceBeen = PriceUtils.getRewardPrice();
                mTv_up_pay.setText(getString(R.string.new_pay_option2, getDoublePrice(mUpPriceBeen.discountPrice)));
            }
        });

        mLl_up_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no card tapped there is nothing to pay for, so only a centred toast is
                // shown.
                if (mUpPriceBeen == null) {
                    ToastUtil.showCenterToast(MemberShipActivity.this, getString(R.string.please_select_plan));
                } else {
                    // Repeated taps that AntiShakeUtils reports as invalid are dropped before any
                    // dialog is built.
                    if (AntiShakeUtils.isInvalidClick(v)) {
                        return;
                    }
                    List<FileBeen> fileList = ChildListUtils.getFileList();
                    // With no file entries the tap ends silently, since the dialog needs an id
                    // taken from the first entry.
                    if (fileList.isEmpty()) {
                        return;
                    }
                    FileBeen fileBeen = fileList.get(0);
                    String doublePrice = getDoublePrice(mUpPriceBeen.discountPrice);
                    // The dialog's activity argument is 2 for every plan except priceId 3, which
                    // passes 3.
                    int activity = 2;
                    if (mUpPriceBeen.priceId == 3) {
                        activity = 3;
                    }
                    // The dialog receives the formatted price string rather than the raw integer,
                    // along with the plan id and the first file's id.
                    new NewMemberDialog(MemberShipActivity.this, R.style.BottomSheetDialog, activity, doublePrice, invite_code, fileBeen.id, mUpPriceBeen.priceId).show(MemberShipActivity.this);
                }
            }
        });
        mTv_up_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the code entry dialog; nothing here reads a result back from it.
                new NewInputCodeDialog(MemberShipActivity.this, R.style.MyUsualDialog3).show();
            }
        });
    }

    /**
     * Mirrors initMemberEvent for the bottom panel, writing mBottomPriceBeen and mTv_bottom_pay
     * instead of the top fields.
     */
    private void initBottomMemberEvent() {
        mRl_month_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRl_month_bottom.setBackground(ContextCompat.getDrawable(MemberShipActivity.this, R.drawable.member_s_w));
                mLl_month_bottom.setBackground(ContextCompat.getDrawable(MemberShipActivity.this, R.drawable.member_s_n));
                mRl_year_bottom.setBackground(ContextCompat.getDrawable(MemberShipActivity.this, R.drawable.f2f3f5_line16_bg));
                mLl_year_bottom.setBackground(null);
                mRl_reward_bottom.setBackground(ContextCompat.getDrawable(MemberShipActivity.this, R.drawable.f2f3f5_line16_bg));
                mLl_reward_bottom.setBackground(ContextCompat.getDrawable(MemberShipActivity.this, R.drawable.e5e6e8_line16_bg2));
                // Taps here never touch mUpPriceBeen, so each panel pays for its own selection.
                mBottomPriceBeen = PriceUtils.getMonthPrice();
                mTv_bottom_pay.setText(getString(R.string.new_pay_option2, getDoublePrice(mBottomPriceBeen.discountPrice)));
            }
        });

        mRl_year_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRl_year_bottom.setBackground(ContextCompat.getDrawable(MemberShipActivity.this, R.drawable.member_s_w));
                mLl_year_bottom.setBackground(ContextCompat.getDrawable(MemberShipActivity.this, R.drawable.member_s_n));
                mRl_month_bottom.setBackground(ContextCompat.getDrawable(MemberShipActivity.this, R.drawable.f2f3f5_line16_bg));
                mLl_month_bottom.setBackground(null);
                mRl_reward_bottom.setBackground(ContextCompat.getDrawable(MemberShipActivity.this, R.drawable.f2f3f5_line16_bg));
                mLl_reward_bottom.setBackground(ContextCompat.getDrawable(MemberShipActivity.this, R.drawable.e5e6e8_line16_bg2));
                mBottomPriceBeen = PriceUtils.getYearPrice();
                mTv_bottom_pay.setText(getString(R.string.new_pay_option2, getDoublePrice(mBottomPriceBeen.discountPrice)));
            }
        });
        mRl_reward_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRl_reward_bottom.setBackground(ContextCompat.getDrawable(MemberShipActivity.this, R.drawable.member_s_w));
                mLl_reward_bottom.setBackground(ContextCompat.getDrawable(MemberShipActivity.this, R.drawable.member_s_n));
                mRl_month_bottom.setBackground(ContextCompat.getDrawable(MemberShipActivity.this, R.drawable.f2f3f5_line16_bg));
                mLl_month_bottom.setBackground(null);
                mRl_year_bottom.setBackground(ContextCompat.getDrawable(MemberShipActivity.this, R.drawable.f2f3f5_line16_bg));
                mLl_year_bottom.setBackground(null);
                mBottomPriceBeen = PriceUtils.getRewardPrice();
                mTv_bottom_pay.setText(getString(R.string.new_pay_option2, getDoublePrice(mBottomPriceBeen.discountPrice)));
            }
        });
        mLl_bottom_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard as the top pay button, checked against the bottom selection.
                if (mBottomPriceBeen == null) {
                    ToastUtil.showCenterToast(MemberShipActivity.this, getString(R.string.please_select_plan));
                } else {
                    if (AntiShakeUtils.isInvalidClick(v)) {
                        return;
                    }
                    List<FileBeen> fileList = ChildListUtils.getFileList();
                    if (fileList.isEmpty()) {
                        return;
                    }
                    FileBeen fileBeen = fileList.get(0);
                    String doublePrice = getDoublePrice(mBottomPriceBeen.discountPrice);
                    int activity = 2;
                    // As in the top panel, priceId 3 switches the dialog's activity argument from
                    // 2 to 3.
                    if (mBottomPriceBeen.priceId == 3) {
                        activity = 3;
                    }
                    new NewMemberDialog(MemberShipActivity.this, R.style.BottomSheetDialog, activity, doublePrice, invite_code, fileBeen.id, mBottomPriceBeen.priceId).show(MemberShipActivity.this);
                }
            }
        });
        mTv_bottom_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both code links open the same dialog with the same style.
                new NewInputCodeDialog(MemberShipActivity.this, R.style.MyUsualDialog3).show();
            }
        });
    }

    /**
     * Binds the top panel's views. It must run before initMemberEvent and initPriceData, which
     * dereference these fields.
     */
    private void initMember() {
        mRl_month = findViewById(R.id.rl_month);
        mLl_month = findViewById(R.id.ll_month);
        mTv_month_name = findViewById(R.id.tv_month_name);
        mTv_month_title = findViewById(R.id.tv_month_title);
        mTv_month_price_description = findViewById(R.id.tv_month_price_description);
        mTv_month_original_price = findViewById(R.id.tv_month_original_price);
        mRl_year = findViewById(R.id.rl_year);
        mLl_year = findViewById(R.id.ll_year);
        mTv_year_name = findViewById(R.id.tv_year_name);
        mTv_year_price_title = findViewById(R.id.tv_year_price_title);
        mTv_year_discount_price = findViewById(R.id.tv_year_discount_price);
        mTv_year_price_description = findViewById(R.id.tv_year_price_description);
        mTv_year_ori = findViewById(R.id.tv_year_ori);
        // ORs in the strike-through flag so the existing paint flags are kept. The year and reward
        // original prices therefore render crossed out.
        mTv_year_ori.getPaint().setFlags(mTv_year_ori.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mRl_reward = findViewById(R.id.rl_reward);
        mLl_reward = findViewById(R.id.ll_reward);
        mTv_time = findViewById(R.id.tv_time);
        mTv_time_name = findViewById(R.id.tv_time_name);
        mTv_time_title = findViewById(R.id.tv_time_title);
        mTv_time_discount_price = findViewById(R.id.tv_time_discount_price);
        mTv_time_price_description = findViewById(R.id.tv_time_price_description);
        mTv_time_ori = findViewById(R.id.tv_time_ori);
        mTv_time_ori.getPaint().setFlags(mTv_time_ori.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mLl_up_pay = findViewById(R.id.ll_up_pay);
        mTv_up_code = findViewById(R.id.tv_up_code);
    }

    /**
     * Bottom counterpart of initMember, using the _bottom ids. It has to precede
     * initBottomMemberEvent and initBottomPriceData.
     */
    private void initBottomMember() {
        mRl_month_bottom = findViewById(R.id.rl_month_bottom);
        mLl_month_bottom = findViewById(R.id.ll_month_bottom);
        mTv_month_name_bottom = findViewById(R.id.tv_month_name_bottom);
        mTv_month_title_bottom = findViewById(R.id.tv_month_title_bottom);
        mTv_month_price_description_bottom = findViewById(R.id.tv_month_price_description_bottom);
        mTv_month_original_price_bottom = findViewById(R.id.tv_month_original_price_bottom);
        mRl_year_bottom = findViewById(R.id.rl_year_bottom);
        mLl_year_bottom = findViewById(R.id.ll_year_bottom);
        mTv_year_name_bottom = findViewById(R.id.tv_year_name_bottom);
        mTv_year_price_title_bottom = findViewById(R.id.tv_year_price_title_bottom);
        mTv_year_discount_price_bottom = findViewById(R.id.tv_year_discount_price_bottom);
        mTv_year_price_description_bottom = findViewById(R.id.tv_year_price_description_bottom);
        mTv_year_ori_bottom = findViewById(R.id.tv_year_ori_bottom);
        mTv_year_ori_bottom.getPaint().setFlags(mTv_year_ori_bottom.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mRl_reward_bottom = findViewById(R.id.rl_reward_bottom);
        mLl_reward_bottom = findViewById(R.id.ll_reward_bottom);
        mTv_time_bottom = findViewById(R.id.tv_time_bottom);
        mTv_time_name_bottom = findViewById(R.id.tv_time_name_bottom);
        mTv_time_title_bottom = findViewById(R.id.tv_time_title_bottom);
        mTv_time_discount_price_bottom = findViewById(R.id.tv_time_discount_price_bottom);
        mTv_time_price_description_bottom = findViewById(R.id.tv_time_price_description_bottom);
        mTv_time_ori_bottom = findViewById(R.id.tv_time_ori_bottom);
        mTv_time_ori_bottom.getPaint().setFlags(mTv_time_ori_bottom.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mLl_bottom_pay = findViewById(R.id.ll_bottom_pay);
        mTv_bottom_code = findViewById(R.id.tv_bottom_code);
    }

    /**
     * Fills the top cards in a fixed order: month, then year, then reward. The reward step may
     * hide the month card, so running it last stops initMonthPriceData from setting the month card
     * visible again afterwards. The top countdown also calls this again when the deadline passes.
     */
    private void initPriceData() {
        initMonthPriceData();
        initYearPriceData();
        initTimePriceData();
        mTv_up_pay = findViewById(R.id.tv_up_pay);
        // Looks up the bottom pay text as well. initBottomPriceData repeats this lookup, so the
        // field is set whichever of the two runs.
        mTv_bottom_pay = findViewById(R.id.tv__bottom_pay);
    }

    /**
     * Same month, year, reward order as initPriceData, for the bottom cards. The bottom countdown
     * calls it again when it ends.
     */
    private void initBottomPriceData() {
        initBottomMonthPriceData();
        initBottomYearPriceData();
        initBottomTimePriceData();
        mTv_bottom_pay = findViewById(R.id.tv__bottom_pay);
    }

    /**
     * The reward card appears only when a reward price exists, its deadline is non-empty and
     * Dateutils.isBigNow accepts that deadline. Every other case hides the card.
     */
    private void initTimePriceData() {
        PriceBeen buyTypeBeen = PriceUtils.getRewardPrice();
        if (buyTypeBeen == null) {
            mRl_reward.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(buyTypeBeen.deadline)) {
                if (Dateutils.isBigNow(buyTypeBeen.deadline)) {
                    // While the reward offer is shown, the month card is hidden, so the panel
                    // offers year and reward.
                    mRl_month.setVisibility(View.GONE);
                    mRl_reward.setVisibility(View.VISIBLE);
                    mTv_time_name.setText(buyTypeBeen.priceName);
                    mTv_time_title.setText(buyTypeBeen.priceTitle);
                    mTv_time_discount_price.setText(getDoublePrice(buyTypeBeen.discountPrice));
                    mTv_time_price_description.setText(buyTypeBeen.priceDescription);
                    mTv_time_ori.setText(getDoublePrice(buyTypeBeen.originalPrice));
                    // Starts a timer that shows the remaining time in mTv_time and refills the
                    // panel at the deadline.
                    startCountdown(buyTypeBeen.deadline);
                } else {
                    mRl_reward.setVisibility(View.GONE);
                }
            } else {
                mRl_reward.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A missing year price hides the card rather than leaving it with empty text.
     */
    private void initYearPriceData() {
        PriceBeen buyTypeBeen = PriceUtils.getYearPrice();
        if (buyTypeBeen == null) {
            mRl_year.setVisibility(View.GONE);
        } else {
            mRl_year.setVisibility(View.VISIBLE);
            mTv_year_name.setText(buyTypeBeen.priceName);
            mTv_year_price_title.setText(buyTypeBeen.priceTitle);
            mTv_year_price_description.setText(buyTypeBeen.priceDescription);
            mTv_year_discount_price.setText(getDoublePrice(buyTypeBeen.discountPrice));
            mTv_year_ori.setText(getDoublePrice(buyTypeBeen.originalPrice));
        }
    }

    /**
     * Sets the month card visible again on every call. initTimePriceData, which runs after it, may
     * hide it again.
     */
    private void initMonthPriceData() {
        PriceBeen buyTypeBeen = PriceUtils.getMonthPrice();
        if (buyTypeBeen == null) {
            mRl_month.setVisibility(View.GONE);
        } else {
            mRl_month.setVisibility(View.VISIBLE);
            mTv_month_name.setText(buyTypeBeen.priceName);
            mTv_month_title.setText(buyTypeBeen.priceTitle);
            mTv_month_price_description.setText(buyTypeBeen.priceDescription);
            // Only the original price is formatted for the month card; no discount text is written
            // here.
            mTv_month_original_price.setText(getDoublePrice(buyTypeBeen.originalPrice));
        }
    }

    /**
     * Bottom copy of initTimePriceData, using the _bottom views and startBottomCountdown.
     */
    private void initBottomTimePriceData() {
        PriceBeen buyTypeBeen = PriceUtils.getRewardPrice();
        if (buyTypeBeen == null) {
            mRl_reward_bottom.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(buyTypeBeen.deadline)) {
                if (Dateutils.isBigNow(buyTypeBeen.deadline)) {
                    mRl_month_bottom.setVisibility(View.GONE);
                    mRl_reward_bottom.setVisibility(View.VISIBLE);
                    mTv_time_name_bottom.setText(buyTypeBeen.priceName);
                    mTv_time_title_bottom.setText(buyTypeBeen.priceTitle);
                    mTv_time_discount_price_bottom.setText(getDoublePrice(buyTypeBeen.discountPrice));
                    mTv_time_price_description_bottom.setText(buyTypeBeen.priceDescription);
                    mTv_time_ori_bottom.setText(getDoublePrice(buyTypeBeen.originalPrice));
                    startBottomCountdown(buyTypeBeen.deadline);
                } else {
                    mRl_reward_bottom.setVisibility(View.GONE);
                }
            } else {
                mRl_reward_bottom.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Bottom copy of initYearPriceData.
     */
    private void initBottomYearPriceData() {
        PriceBeen buyTypeBeen = PriceUtils.getYearPrice();
        if (buyTypeBeen == null) {
            mRl_year_bottom.setVisibility(View.GONE);
        } else {
            mRl_year_bottom.setVisibility(View.VISIBLE);
            mTv_year_name_bottom.setText(buyTypeBeen.priceName);
            mTv_year_price_title_bottom.setText(buyTypeBeen.priceTitle);
            mTv_year_price_description_bottom.setText(buyTypeBeen.priceDescription);
            mTv_year_discount_price_bottom.setText(getDoublePrice(buyTypeBeen.discountPrice));
            mTv_year_ori_bottom.setText(getDoublePrice(buyTypeBeen.originalPrice));
        }
    }

    /**
     * Bottom copy of initMonthPriceData. Its visible state can likewise be overridden by
     * initBottomTimePriceData, which runs after it.
     */
    private void initBottomMonthPriceData() {
        PriceBeen buyTypeBeen = PriceUtils.getMonthPrice();
        if (buyTypeBeen == null) {
            mRl_month_bottom.setVisibility(View.GONE);
        } else {
            mRl_month_bottom.setVisibility(View.VISIBLE);
            mTv_month_name_bottom.setText(buyTypeBeen.priceName);
            mTv_month_title_bottom.setText(buyTypeBeen.priceTitle);
            mTv_month_price_description_bottom.setText(buyTypeBeen.priceDescription);
            mTv_month_original_price_bottom.setText(getDoublePrice(buyTypeBeen.originalPrice));
        }
    }

    /**
     * Parses the deadline as "yyyy-MM-dd HH:mm:ss" in the device's default time zone, then counts
     * down to it in one-second ticks on the bottom timer text.
     */
    private void startBottomCountdown(String remainingTimeStr) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date remainingTimeDate = sdf.parse(remainingTimeStr);

            if (remainingTimeDate == null) return;

            long endTime = remainingTimeDate.getTime();
            long currentTime = System.currentTimeMillis();
            // Remaining time in milliseconds; for example, a deadline one hour after now gives
            // 3,600,000.
            long millisInFuture = endTime - currentTime;

            // If the deadline has already been reached, the bottom cards are refilled at once and
            // no timer starts.
            if (millisInFuture <= 0) {
                initBottomPriceData();
                return;
            }

            new CountDownTimer(millisInFuture, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Hours are not wrapped at 24, so more than a day left shows a value such as
                    // "26:00:00". As a worked example, 3,723,000 ms gives 1 hour, 62 % 60 = 2
                    // minutes and 3723 % 60 = 3 seconds, formatted as "01:02:03".
                    long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                    long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60;
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60;

                    String time = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
                    mTv_time_bottom.setText(time);
                }

                @Override
                public void onFinish() {
                    // At zero the bottom cards are rebuilt from PriceUtils, which decides again
                    // whether the reward card still shows.
                    initBottomPriceData();
                }
            }.start();

        } catch (Exception e) {
            // An unparseable deadline makes SimpleDateFormat.parse throw ParseException. The timer
            // text then shows a fixed message and no timer runs.
            e.printStackTrace();
            mTv_time_bottom.setText("日期格式错误");
        }
    }

    /**
     * Top counterpart of startBottomCountdown, writing to mTv_time and refilling through
     * initPriceData.
     */
    private void startCountdown(String remainingTimeStr) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date remainingTimeDate = sdf.parse(remainingTimeStr);

            if (remainingTimeDate == null) return;

            long endTime = remainingTimeDate.getTime();
            long currentTime = System.currentTimeMillis();
            long millisInFuture = endTime - currentTime;

            // If the deadline has already passed, the top cards are refilled immediately.
            if (millisInFuture <= 0) {
                initPriceData();
                return;
            }

            new CountDownTimer(millisInFuture, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                    long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60;
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60;

                    String time = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
                    // Formatted exactly as in the bottom timer: zero-padded, with unwrapped hours.
                    mTv_time.setText(time);
                }

                @Override
                public void onFinish() {
                    // When the deadline is reached, initPriceData rebuilds all three top cards and
                    // repeats both pay-text lookups.
                    initPriceData();
                }
            }.start();

        } catch (Exception e) {
            e.printStackTrace();
            // Same fallback as the bottom timer, shown in the top panel's timer text.
            mTv_time.setText("日期格式错误");
        }
    }


    private void initEvent() {
        mRl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen. The banner chain and the bus registration are released in
                // onDestroy.
                finish();
            }
        });
    }

    private void initView() {
        mRl_close = findViewById(R.id.rl_close);
        // The list and its adapter are held only by the RecyclerView; this method keeps no
        // reference to them.
        RecyclerView mRecycle_membership = findViewById(R.id.recycle_membership);
        mRecycle_membership.setLayoutManager(new LinearLayoutManager(this));
        MemberShipAdapter mMemberShipAdapter = new MemberShipAdapter(this);
        mRecycle_membership.setAdapter(mMemberShipAdapter);
        mView_pager_star = findViewById(R.id.view_pager_star);
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.x34);
        // The gap between banner pages comes from the x34 dimension, converted to pixels.
        mView_pager_star.setPageMargin(dimensionPixelSize);
        ImageStarAdapter imageStarAdapter = new ImageStarAdapter(this);
        mView_pager_star.setAdapter(imageStarAdapter);
        mView_pager_star.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps index in step with manual swipes, so the next automatic step moves on from
                // the page the user left.
                index = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Treats price as hundredths of the unit shown by the ¥ sign. price / 100.00 is a double
     * division, and the "0.00" pattern forces two decimals. For example, 1999 gives "¥19.99", 5
     * gives "¥0.05" and 0 gives "¥0.00".
     */
    public String getDoublePrice(int price) {
        double v = price / 100.00;
        DecimalFormat df = new DecimalFormat("0.00");
        return "¥" + df.format(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus holds no reference to the destroyed activity.
        EventBus.getDefault().unregister(this);
        // Drops the pending banner step. Without it, the runnable would keep reposting itself and
        // touching the pager after destroy.
        mHandler.removeCallbacks(mRunnable);
    }

    /**
     * Delivered on the main thread whatever thread posts it. Any MemberEvent finishes the screen,
     * whatever it contains.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MemberEvent event) {
        finish();
    }
}
