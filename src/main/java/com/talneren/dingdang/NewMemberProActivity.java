/*
 * Sells membership plans. On create, it builds the views, wires the click handlers, loads the
 * price options (minus the plan whose priceId is 1), subscribes to EventBus and starts the star
 * banner. Picking a plan stores its priceId and formatted price in fields. It also enables the pay
 * button, whose handler reads those fields and passes them, with the first file's id, to
 * NewMemberDialog. Views must be found in initView before initEvent attaches listeners and
 * initData fills the adapter. Any MemberEvent received closes the screen.
 */
package com.talneren.dingdang;

import android.graphics.Outline;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talneren.dingdang.adapter.ImageStarAdapter;
import com.talneren.dingdang.adapter.MemberShipAdapter;
import com.talneren.dingdang.adapter.PriceAdapter;
import com.talneren.dingdang.been.FileBeen;
import com.talneren.dingdang.been.PriceBeen;
import com.talneren.dingdang.dialog.NewInputCodeDialog;
import com.talneren.dingdang.dialog.NewMemberDialog;
import com.talneren.dingdang.net.MemberEvent;
import com.talneren.dingdang.util.AntiShakeUtils;
import com.talneren.dingdang.util.ChildListUtils;
import com.talneren.dingdang.util.Dateutils;
import com.talneren.dingdang.util.PriceUtils;
import com.talneren.dingdang.util.UsersManager;
import com.talneren.silent.ui.base.BaseActivity;

import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewMemberProActivity extends BaseActivity {

    private ImageView mIv_back;
    private PriceAdapter mPriceAdapter;
    private LinearLayout mLl_pay;
    private ImageView mIv_to_top;
    private NestedScrollView mNestView;
    private int mDisCount = 100;
    private TextView mTv_member_option;
    private TextView mTv_expire_date;
    private TextView mTv_user_code;
    /**
     * Default status. Selecting a plan overwrites it, and the pay button is enabled only at that
     * point.
     */
    private int mPayStatus=8;
    private String mPay_count;
    private String invite_code;
    private ViewPager mView_pager_star;
    /**
     * Banner page counter. The runnable advances it and the page listener resets it after a manual
     * swipe.
     */
    private int index=0;
    /**
     * Created with the activity, so posted runnables run on the main thread, where touching the
     * ViewPager is allowed.
     */
    private Handler mHandler=new Handler();
    private int mPriceId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_member_pro);
        initView();
        initEvent();
        initData();
        EventBus.getDefault().register(this);
        startBanner();
    }

    private void startBanner() {
        // Posts the step after 3000 ms. Since each run calls this again, the banner keeps
        // advancing every three seconds.
        mHandler.postDelayed(mRunnable,3*1000);
    }

    // Cycles the star banner through its three pages every few seconds
    private Runnable mRunnable=new Runnable() {
        @Override
        public void run() {
            index++;
            // Wraps after the last page. For example, index 2 becomes 3 here and is reset to 0, so
            // pages go 0, 1, 2, 0.
            if (index==3){
                index=0;
            }
            mView_pager_star.setCurrentItem(index);
            startBanner();
        }
    };
    

    private void initData() {
        List<PriceBeen> priceList = PriceUtils.getPriceList();
        if (!priceList.isEmpty()){
            for (int i = 0; i < priceList.size(); i++) {
                if (priceList.get(i).priceId==1){
                    // Removing an element shifts the later ones left, so the decrement makes the
                    // next pass re-check the same index. For example, with ids [1, 2, 3], i=0
                    // removes id 1, i drops to -1, and the loop then checks id 2 at index 0.
                    priceList.remove(i);
                    i--;
                }
            }
        }
        // Relies on mPriceAdapter, which initView created, so initData has to run after initView.
        mPriceAdapter.setPriceBeens(priceList);
    }

    private void initView() {
        RelativeLayout rl_pro_bg = findViewById(R.id.rl_pro_bg);
        rl_pro_bg.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The radius is read each time the outline is requested, so the rounding follows
                // the view's current size.
                int cornerRadius = getResources().getDimensionPixelOffset(R.dimen.x58);
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });

        // Without clipping, the outline would only shape the shadow, and child views would still
        // draw past the rounded corners.
        rl_pro_bg.setClipToOutline(true);
         mIv_back = findViewById(R.id.iv_back);


        RecyclerView recycler_member_select = findViewById(R.id.recycler_member_select);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recycler_member_select.setLayoutManager(manager);
        mPriceAdapter = new PriceAdapter(this);
        recycler_member_select.setAdapter(mPriceAdapter);

        mTv_member_option = findViewById(R.id.tv_member_option);
        mTv_user_code = findViewById(R.id.tv_user_code);
        mLl_pay = findViewById(R.id.ll_pay);
        // Starts disabled so no payment can be made until a plan is picked in the price list.
        mLl_pay.setEnabled(false);
        mTv_expire_date = findViewById(R.id.tv_expire_date);
        // Formats the expiry text from the stored user's level_expire value.
        String expireDate = getString(R.string.dingdong_member_exprie,
                Dateutils.getExprieDay(UsersManager.getInstance().getUserInfo(this).level_expire));
        mTv_expire_date.setText(expireDate);

        initDes();
    }

    private void initDes() {
        mIv_to_top = findViewById(R.id.iv_to_top);
        mNestView=findViewById(R.id.nestView);
        RecyclerView recycler_membership = findViewById(R.id.recycle_membership);
        LinearLayoutManager manager=new LinearLayoutManager(this);
        recycler_membership.setLayoutManager(manager);
        MemberShipAdapter membershipAdapter=new MemberShipAdapter(this);
        recycler_membership.setAdapter(membershipAdapter);
        mView_pager_star = findViewById(R.id.view_pager_star);
        mView_pager_star.setPageMargin(getResources().getDimensionPixelSize(R.dimen.x34));
        ImageStarAdapter imageStarAdapter=new ImageStarAdapter(this);
        mView_pager_star.setAdapter(imageStarAdapter);
        mView_pager_star.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the auto-advance in step with swipes, so the next tick moves on from the
                // page actually shown.
                index=position;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void initEvent() {
        // Every listener here targets a view found in initView, so this must run after it.
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mPriceAdapter.setOnClickListener(new PriceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, PriceBeen been) {
                DecimalFormat df = new DecimalFormat("0.00");
                // Converts discountPrice to two decimals. For example, 1990 / 100.0 = 19.9, which
                // formats as "19.90".
                String format = df.format(been.discountPrice / 100.0);
                mPay_count = "¥" + format;
                // Both the status and the price id take the plan's priceId, and both are handed to
                // NewMemberDialog on pay.
                mPayStatus=been.priceId;
                mPriceId=been.priceId;
                mTv_member_option.setText(getString(R.string.new_pay_option2, format));
                mLl_pay.setEnabled(true);
                // Swaps in the enabled background once a plan is chosen.
                mLl_pay.setBackground(ContextCompat.getDrawable(NewMemberProActivity.this,R.drawable.blue_rec_bg16));
            }
        });

        mTv_user_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewInputCodeDialog inputCodeDialog = new NewInputCodeDialog(NewMemberProActivity.this, R.style.MyUsualDialog3);
                inputCodeDialog.show();
            }
        });

        mLl_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops taps that AntiShakeUtils rejects, so fast repeated taps don't open several
                // dialogs.
                if (AntiShakeUtils.isInvalidClick(v)){
                    return;
                }
                List<FileBeen> fileList = ChildListUtils.getFileList();
                // With a null or empty file list the tap does nothing. Otherwise only the first
                // file's id is passed on.
                if (fileList!=null&&fileList.size()!=0){
                    FileBeen fileBeen=fileList.get(0);
                    NewMemberDialog dialog=new NewMemberDialog(NewMemberProActivity.this,
                            R.style.BottomSheetDialog,mPayStatus,mPay_count,invite_code,fileBeen.id,mPriceId);
                    dialog.show(NewMemberProActivity.this);
                }
            }
        });

        mIv_to_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FOCUS_UP scrolls the NestedScrollView back to its top edge.
                mNestView.fullScroll(NestedScrollView.FOCUS_UP);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacks(mRunnable);
    }

    /**
     * MAIN mode delivers the event on the UI thread, so finish() is called there whatever thread
     * posted the MemberEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MemberEvent event){
        finish();
    }

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }
}
