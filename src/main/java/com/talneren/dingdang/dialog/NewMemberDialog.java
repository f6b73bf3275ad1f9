/*
 * Shows the same full-height payment sheet for a priced plan: the displayed amount arrives as
 * text, and the order carries both the caller's child id and a price id. The confirm button sends
 * an order built from the selected method, pay type, child id and price id with the stored token.
 * The reply's payload then goes to the Alipay SDK on a worker thread or to the WeChat SDK as a
 * PayReq. A successful payment from either channel rewrites the stored user level, posts a
 * MemberEvent and closes the sheet; WeChat success comes as a WeixinSuccessEvent through EventBus,
 * registered in the constructor and released in onStop.
 */
package com.talneren.dingdang.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alipay.sdk.app.PayTask;
import com.talneren.dingdang.DingDangApplication;
import com.talneren.dingdang.OneLoginActivity;
import com.talneren.dingdang.R;
import com.talneren.dingdang.been.FileBeen;
import com.talneren.dingdang.been.OrderInfoResponBeen;
import com.talneren.dingdang.been.PayBeen;
import com.talneren.dingdang.been.UserBeen;
import com.talneren.dingdang.event.WeixinSuccessEvent;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.net.MemberEvent;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.AntiShakeUtils;
import com.talneren.dingdang.util.ChildListUtils;
import com.talneren.dingdang.util.PayResult;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.ResponseErrorsUtilS;
import com.talneren.dingdang.util.RomdomUtils;
import com.talneren.dingdang.util.ScreenUtil;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.dingdang.util.UsersManager;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewMemberDialog extends BottomSheetDialog {

  private Context mContext;
  private BottomSheetBehavior mDialogBehavior;
  private final View mParentView;
  private final View mBottomView;
  private ImageView mDialog_back;

  private TextView mTv_protocl, mTv_im_pay;
  private LinearLayout mLl_alipay_pay, mLl_wechat_pay;
  private TextView mTv_pay_count;
  /**
   * Sent as pay_type and saved as the user's level once payment succeeds.
   */
  private int mPayStatus;
  /**
   * Display text only; it keeps everything after the first character of the caller's string.
   */
  private String mPay_count;
  private int mMemberType = 2;
  private int mType = 0;
  private int mDiscount = 0;
  private String mInvitation_code = "";
  private AlertDialog mAgrementDialog;
  //0:初始化未选择   1：支付宝  2：微信
  private int mPay_method = 0;
  /**
   * Registered with the app id in the constructor, before any sendReq can happen.
   */
  private final IWXAPI mMsgApi;
  private int mChild_id;
  /**
   * Forwarded unchanged as the order's price_id.
   */
  private int mPrice_id;


  /**
   * pay_count must be non-null with at least one character: substring(1) drops the first
   * character, so "#30" becomes "30", and an empty string throws StringIndexOutOfBoundsException.
   */
  public NewMemberDialog(Context context, int theme, int payStatus, String pay_count, String invitation_code, int child_id,int price_id) {
    super(context, theme);
    mContext = context;
    mPay_count = pay_count.substring(1);
    mChild_id = child_id;
    Log.d("Jimmy_count", "mPay_count:" + mPay_count);
    mPayStatus = payStatus;
    mPrice_id =price_id;
    mInvitation_code = invitation_code;

    mBottomView = LayoutInflater.from(mContext).inflate(R.layout.pay_layout, null);
    // Content is set before getParent and BottomSheetBehavior.from, since the sheet container
    // exists only after setContentView, and before initView looks up the views.
    setContentView(mBottomView);
    mParentView = (View) mBottomView.getParent();
    mDialogBehavior = BottomSheetBehavior.from(mParentView);
    initView();
    initEvent();
    mMsgApi = WXAPIFactory.createWXAPI(getContext(), null);
    mMsgApi.registerApp("YOUR_WECHAT_APP_ID");
    // Lets WeixinSuccessEvent reach onEventMainThread until onStop unregisters.
    EventBus.getDefault().register(this);

  }

  private void initEvent() {
    mDialog_back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });

    // A selection just stores the method and highlights its row; no network call happens here.
    mLl_alipay_pay.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mPay_method = 1;
        mLl_alipay_pay.setBackground(getContext().getResources().getDrawable(R.drawable.pay_s_bg));
        mLl_wechat_pay.setBackground(getContext().getResources().getDrawable(R.drawable.pay_u_bg));
      }
    });
    mLl_wechat_pay.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mPay_method = 2;

        mLl_alipay_pay.setBackground(getContext().getResources().getDrawable(R.drawable.pay_u_bg));
        mLl_wechat_pay.setBackground(getContext().getResources().getDrawable(R.drawable.pay_s_bg));
      }
    });
    // Debounced by AntiShakeUtils; mContext is cast to Activity to show the agreement sheet.
    mTv_protocl.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (AntiShakeUtils.isInvalidClick(v)) {
          return;
        }
        AgrementDialog dialog = new AgrementDialog(mContext, R.style.BottomSheetDialog);
        dialog.show((Activity) mContext);
      }
    });
    mTv_im_pay.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // An unselected method makes the tap a no-op, so getOrderInfo only ever sees 1 or 2.
        if (mPay_method == 0) {
          return;
        }
        // Taps rejected by AntiShakeUtils do not start a second order.
        if (AntiShakeUtils.isInvalidClick(v)) {
          return;
        }
        getOrderInfo();


      }
    });
  }

  private void initView() {
    mDialog_back = findViewById(R.id.dialog_back);
    mLl_alipay_pay = findViewById(R.id.ll_alipay_pay);
    mLl_wechat_pay = findViewById(R.id.ll_wechat_pay);
    mTv_protocl = findViewById(R.id.tv_protocl);
    mTv_im_pay = findViewById(R.id.tv_im_pay);
    mTv_pay_count = findViewById(R.id.tv_pay_count);
    // The trimmed text is set as a CharSequence, so it is not taken as a resource id.
    mTv_pay_count.setText(mPay_count);
  }

  /**
   * The screen height becomes the peek height so the sheet opens fully; the view's height is only
   * logged and reads 0 before layout.
   */
  public void show(Activity activity) {
    int height = mBottomView.getHeight();
    int screenHeight = ScreenUtil.getScreenHeight(activity);
    Log.d("Jimmy_bottom", "height:" + height);
    Log.d("Jimmy_bottom", "screenHeight:" + screenHeight);

    mDialogBehavior.setPeekHeight(screenHeight);
    show();
  }

  @Override
  public void dismiss() {
    super.dismiss();
  }


  /**
   * The child file list must still be non-null and non-empty or the method returns silently, even
   * though children_id comes from the constructor and the first entry is read but not sent.
   */
  private void getOrderInfo() {
    List<FileBeen> filelist = ChildListUtils.getFileList();
    if (filelist == null || filelist.size() == 0) {
      return;
    }
    FileBeen been = filelist.get(0);

    ProgrssUtil.show(mContext);
    OrderInfoResponBeen orderInfoResponBeen = new OrderInfoResponBeen();
    orderInfoResponBeen.message_id = RomdomUtils.getUser();
    orderInfoResponBeen.pay_method = mPay_method;
    orderInfoResponBeen.pay_type = mPayStatus;
    orderInfoResponBeen.children_id = mChild_id;
    orderInfoResponBeen.open_kf_id = "YOUR_OPEN_KF_ID";
    orderInfoResponBeen.source = 4;
    orderInfoResponBeen.price_id = mPrice_id;


    Gson gson = new Gson();
    // The bean, including price_id, is serialized to JSON and posted with the stored token.
    String json = gson.toJson(orderInfoResponBeen);
    Log.d("Jimmy_pay", "requestBody:" + json);
    HttpManager.init(mContext).getApiRequest().getOrderInfo(SpUtil.getToken(DingDangApplication.mContext), json).enqueue(new Callback<String>() {
      @Override
      public void onResponse(Call<String> call, Response<String> response) {
        // Progress is cleared first on both the response and failure paths.
        ProgrssUtil.dismass();

        String body = response.body();
        Log.d("Jimmy_pay", "body:" + body);
        // A null body, as Retrofit returns for non-2xx replies, or an empty body ends the flow
        // silently.
        if (!TextUtils.isEmpty(body)) {
          try {
            JSONObject jsonObject = new JSONObject(body);
            int code = jsonObject.optInt("code");
            if (code == 200) {
              JSONObject data = jsonObject.optJSONObject("data");
              String url = data.optString("url");
              // For Alipay the url string is the order info itself; for WeChat it is JSON mapped
              // into PayBeen and copied field by field into PayReq, with packageX going to
              // packageValue.
              if (mPay_method == 1) {
                pay(url);
              } else {
                PayBeen payBeen = gson.fromJson(url, PayBeen.class);
                PayReq request = new PayReq();
                request.appId = payBeen.appid;
                request.nonceStr = payBeen.noncestr;
                request.partnerId = payBeen.partnerid;
                request.prepayId = payBeen.prepayid;
                request.packageValue = payBeen.packageX;
                request.timeStamp = payBeen.timestamp;
                request.sign = payBeen.sign;
                Log.d("Jimmy_pay", "request.appId:" + request.appId);
                Log.d("Jimmy_pay", "request.nonceStr:" + request.nonceStr);
                Log.d("Jimmy_pay", "request.partnerId:" + request.partnerId);
                Log.d("Jimmy_pay", " request.prepayId:" + request.prepayId);
                Log.d("Jimmy_pay", " request.packageValue:" + request.packageValue);
                Log.d("Jimmy_pay", " request.timeStamp:" + request.timeStamp);
                Log.d("Jimmy_pay", " request.sign:" + request.sign);
                // Only dispatches to WeChat; completion is reported later via WeixinSuccessEvent.
                mMsgApi.sendReq(request);

              }
            } else  if (code == 100008) {
              mContext.startActivity(new Intent(mContext, OneLoginActivity.class));
              ActiivtyStack.getScreenManager().exitLoginActivity();
            } else {
              ResponseErrorsUtilS.parseError(DingDangApplication.mContext, body);
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }

      @Override
      public void onFailure(Call<String> call, Throwable t) {
        ProgrssUtil.dismass();
        ToastUtil.showCenterToast(DingDangApplication.mContext, mContext.getString(R.string.net_erro));
      }
    });
  }

  /**
   * payV2 blocks until Alipay returns, so it runs on its own Thread with the SDK loading UI
   * enabled; result handling hops back with runOnUiThread because dismiss must run on the UI
   * thread.
   */
  private void pay(String orderInfo) {

    Log.d("Jimmy_pay", "orderInfo:" + orderInfo);


    Activity activity = (Activity) mContext;
    Runnable payRunnable = new Runnable() {

      @Override
      public void run() {
        PayTask alipay = new PayTask(activity);
        Map<String, String> result = alipay.payV2(orderInfo, true);

        Runnable runnable = new Runnable() {
          @Override
          public void run() {
            PayResult payResult = new PayResult(result);
            String resultInfo = payResult.getResult();
            String resultStatus = payResult.getResultStatus();
            Log.d("Jimmy_pay", "resultInfo:" + resultInfo);
            Log.d("Jimmy_pay", "resultStatus:" + resultStatus);
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
              Gson gson = new Gson();
              // The stored user is rewritten with the new level before MemberEvent is posted, so
              // handlers that re-read storage see the update.
              UserBeen userBeen = UsersManager.getInstance().getUserInfo(DingDangApplication.mContext);
              userBeen.level = mPayStatus;
              String newUserInfo = gson.toJson(userBeen);
              SpUtil.putNewUserInfo(DingDangApplication.mContext, newUserInfo);
              EventBus.getDefault().post(new MemberEvent());
              dismiss();

            }
          }
        };
        activity.runOnUiThread(runnable);

      }
    };

    new Thread(payRunnable).start();
  }

  /**
   * Main-thread handler that mirrors the Alipay success branch for WeChat results.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(WeixinSuccessEvent event) {
    Gson gson = new Gson();
    UserBeen userBeen = UsersManager.getInstance().getUserInfo(DingDangApplication.mContext);
    userBeen.level = mPayStatus;
    String newUserInfo = gson.toJson(userBeen);
    SpUtil.putNewUserInfo(DingDangApplication.mContext, newUserInfo);
    EventBus.getDefault().post(new MemberEvent());
    dismiss();
  }

  @Override
  protected void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }
}
