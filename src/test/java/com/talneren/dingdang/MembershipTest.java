package com.talneren.dingdang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talneren.dingdang.dialog.DhSuccessDialog;
import com.talneren.dingdang.dialog.InputCodeDialog;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.util.ChildListUtils;
import com.talneren.dingdang.util.PriceUtils;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.UsersManager;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/** Membership plans, payment that stays unpaid, redeem codes, invitations. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MembershipTest extends AppTest {
    private static final String REFUSED_CODE = "兑换码无效或已被使用";

    /** A new account at the given level with one child, at the home screen, which stores the plans, the user and the children. */
    private static String home(int level) throws Exception {
        String mobile = newMobile();
        String token = signIn(mobile);
        backend.accounts.get(mobile).level = level;
        if (level > 0) backend.accounts.get(mobile).level_expire = "2099-01-01 00:00:00";
        post("children/save", "{\"name\":\"豆豆\",\"birthday\":\"2022-05-01\",\"gender\":1}", token);
        start(NewHomeActivity.class);
        waitUntil(() -> !PriceUtils.getPriceList().isEmpty() && !ChildListUtils.getFileList().isEmpty()
                && UsersManager.getInstance().getUserInfo(context()) != null);
        return mobile;
    }

    private static List<JsonObject> orders(String mobile) {
        return backend.orders.stream().filter(o -> o.get("mobile").getAsString().equals(mobile)).collect(Collectors.toList());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean logged(String tag, String start) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.startsWith(start));
    }

    private static String decodeQr(ImageView view) throws Exception {
        return decode(((BitmapDrawable) view.getDrawable()).getBitmap(), true);
    }

    private static String decode(Bitmap bitmap, boolean pure) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        return new QRCodeReader().decode(image, Collections.singletonMap(pure ? DecodeHintType.PURE_BARCODE : DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
    }

    @Test
    public void buyingWithEitherPayMethodMakesAnUnpaidOrderAndTheUserStaysANonMember() throws Exception {
        String mobile = home(0);
        MemberShipActivity screen = start(MemberShipActivity.class);
        List<String> shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("月度会员", "年度会员", "¥299.00", "¥599.00")));
        SplashTest.screenshot(screen.getWindow().getDecorView(), "membership.png");

        screen.findViewById(R.id.rl_year).performClick();
        assertEquals(context().getString(R.string.new_pay_option2, "¥299.00"), text(screen.getWindow().getDecorView(), R.id.tv_up_pay));
        screen.findViewById(R.id.ll_up_pay).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("299.00", text(pay.getWindow().getDecorView(), R.id.tv_pay_count));

        pay.findViewById(R.id.ll_alipay_pay).performClick();
        pay.findViewById(R.id.tv_im_pay).performClick();
        waitUntil(() -> logged("Jimmy_pay", "resultStatus:"));  // the Alipay SDK answered, and the app took the answer
        settle(1000);
        pay.findViewById(R.id.ll_wechat_pay).performClick();
        pay.findViewById(R.id.tv_im_pay).performClick();
        waitUntil(() -> logged("Jimmy_pay", " request.sign:"));  // handed to the WeChat SDK

        List<JsonObject> orders = orders(mobile);
        assertEquals(2, orders.size());
        for (JsonObject o : orders) {
            assertEquals(3, o.get("price_id").getAsInt());
            assertFalse(o.get("paid").getAsBoolean());
        }
        assertEquals(0, backend.accounts.get(mobile).level);
        assertEquals(0, UsersManager.getInstance().getUserInfo(context()).level);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void renewingHandsThePlansWholePriceToThePayDialog() throws Exception {
        String mobile = home(1);
        NewMemberProActivity screen = start(NewMemberProActivity.class);
        RecyclerView plans = screen.findViewById(R.id.recycler_member_select);
        assertEquals(2, plans.getAdapter().getItemCount());  // the reward plan is not renewed
        View year = plans.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("¥299.00", text(year, R.id.tv_discount_price));
        year.performClick();
        screen.findViewById(R.id.ll_pay).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("299.00", text(pay.getWindow().getDecorView(), R.id.tv_pay_count));

        pay.findViewById(R.id.ll_wechat_pay).performClick();
        pay.findViewById(R.id.tv_im_pay).performClick();
        waitUntil(() -> orders(mobile).size() == 1 && logged("Jimmy_pay", " request.sign:"));
        assertEquals(3, orders(mobile).get(0).get("price_id").getAsInt());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aRedeemCodeIsRefusedWithTheServersMessage() throws Exception {
        String mobile = home(0);
        MemberShipActivity screen = start(MemberShipActivity.class);
        screen.findViewById(R.id.tv_up_code).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog.getWindow().getDecorView(), "AB12CD");
        dialog.findViewById(R.id.tv_confirm).performClick();
        waitUntil(() -> REFUSED_CODE.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        ShadowToast.reset();
        InviteCodeActivity invite = start(InviteCodeActivity.class);
        type(invite.getWindow().getDecorView(), "AB12CD");
        invite.findViewById(R.id.tv_repeat_code).performClick();
        waitUntil(() -> REFUSED_CODE.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(invite.isFinishing());
        assertEquals(0, backend.accounts.get(mobile).level);
        assertEquals(0, UsersManager.getInstance().getUserInfo(context()).level);
    }

    @Test
    public void anotherAccountsInvitationCodeIsAcceptedAndTheInviteScreenShowsTheDownloadQr() throws Exception {
        String inviter = newMobile();
        signIn(inviter);
        String code = backend.accounts.get(inviter).invitation_code;
        String mobile = home(0);
        MemberShipActivity screen = start(MemberShipActivity.class);
        InputCodeDialog dialog = new InputCodeDialog(screen, R.style.MyUsualDialog3);
        int[] discount = new int[1];
        dialog.setDisCountListener((off, used) -> discount[0] = off);
        dialog.show();
        View box = dialog.getWindow().getDecorView();

        type(box, "ZZZZZZ");
        dialog.findViewById(R.id.tv_confirm).performClick();
        waitUntil(() -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));
        type(box, backend.accounts.get(mobile).invitation_code);
        dialog.findViewById(R.id.tv_confirm).performClick();
        waitUntil(() -> "不能使用自己的邀请码".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        type(box, code);
        dialog.findViewById(R.id.tv_confirm).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DhSuccessDialog);
        assertTrue(discount[0] > 0);
        assertFalse(dialog.isShowing());

        dialog.findViewById(R.id.iv_getCode).performClick();
        Activity method = follow(screen);
        settle(200);
        assertEquals(GetMethodActivity.class, method.getClass());
        assertEquals(backend.accounts.get(mobile).invitation_code, text(method.getWindow().getDecorView(), R.id.tv_invite_code));
        assertEquals(HttpManager.Qr, decodeQr(method.findViewById(R.id.iv_method2_qr)));
        SplashTest.screenshot(method.getWindow().getDecorView(), "get_method.png");
        assertEquals(0, backend.accounts.get(mobile).level);
    }

    /** The inviter's own screen; the poster carries the download QR and the link is shared. */
    @Test
    public void theInviterSeesTheInviteeAndSharesTheInvitePoster() throws Exception {
        String mobile = home(0);
        String token = SpUtil.getToken(context());
        String code = backend.accounts.get(mobile).invitation_code;
        post("invitation/check", "{\"invitation_code\":\"" + code + "\"}", signIn(newMobile()));
        SpUtil.putToken(context(), token);
        AwardActivity award = start(AwardActivity.class);
        waitUntil(() -> award.<View>findViewById(R.id.tv_award_receive).getVisibility() == View.VISIBLE);
        View root = award.getWindow().getDecorView();
        assertEquals(context().getString(R.string.award_code, code), text(root, R.id.tv_award_code));
        assertEquals(context().getString(R.string.award_num, 1), text(root, R.id.tv_award_num));
        award.findViewById(R.id.tv_award_receive).performClick();
        waitUntil(() -> context().getString(R.string.award_use).equals(text(root, R.id.tv_award_receive)));
        settle(1000);
        award.findViewById(R.id.tv_award_receive).performClick();
        waitUntil(() -> "奖励券请在开通会员付款时抵扣".equals(ShadowToast.getTextOfLatestToast()));  // only a payment uses it
        assertEquals(0, backend.accounts.get(mobile).level);

        award.findViewById(R.id.tv_award_invite).performClick();
        Activity method = follow(award);
        settle(200);
        method.findViewById(R.id.iv_share_app).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(code, text(sheet.getWindow().getDecorView(), R.id.tv_invite_code));
        assertEquals(HttpManager.Qr, decodeQr(sheet.findViewById(R.id.iv_qr)));
        File[] posters = new File(method.getFilesDir(), "lycat/pic").listFiles();
        assertEquals(1, posters.length);
        byte[] png = Files.readAllBytes(posters[0].toPath());
        Bitmap poster = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(HttpManager.Qr, decode(poster, false));

        sheet.findViewById(R.id.ll_wechat_share).performClick();
        Intent chooser = shadowOf(method).getNextStartedActivity();
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains(HttpManager.Qr));
        shadowOf(method.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        sheet.findViewById(R.id.ll_wechat_circle_download).performClick();
        assertEquals(context().getString(R.string.save_pic_to_gralley), ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isShowing());
    }
}
