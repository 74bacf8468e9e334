/*
 * Drives the member centre and member pay screens against the test server. The centre lists skill
 * tiles and opens pay with a skill id. Pay loads the plan detail, asks for an order for each pay
 * type, polls the pay status and closes once paid. Each test starts screens through the inherited
 * start helper or openPay, waits with waitFor, and reads what was sent through waitRequest or
 * server.last. Plan selection is checked by pixel: the centre pixel of each plan icon is compared
 * with SELECTED and UNSELECTED, which needs the native graphics mode set on the class.
 */
package com.bralavan.funpark.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.bot.BotRequest;

import com.bralavan.funpark.AppTestBase;
import com.bralavan.funpark.HomeActivity;
import com.bralavan.funpark.R;

import config.AppConfig;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemberScreensTest extends AppTestBase {
    /**
     * Expected colours of the centre pixel of a selected and an unselected plan icon, as read by
     * centre(). Both have full alpha, so neither can equal the 0 that centre() returns for an icon
     * that is not yet a bitmap.
     */
    private static final int SELECTED = 0xFFF08C1E, UNSELECTED = 0xFFC8C8C8;

    @Test
    public void centreListsSkillsAndPriceTapOpensPayForThatSkill() {
        MemberCenterActivity centre = start(MemberCenterActivity.class);
        ViewGroup skills = centre.findViewById(R.id.rl_stuff);
        // The tiles appear only after the reply arrives, so the test waits for all three rows
        // before indexing into them.
        waitFor(() -> skills.getChildCount() == 3);
        // A tile without the VIP badge holds icon, name, price, original price.
        ViewGroup tile = (ViewGroup) ((ViewGroup) skills.getChildAt(1)).getChildAt(0);
        assertEquals("钢琴", ((TextView) tile.getChildAt(1)).getText().toString());
        // Child 2 is the price; tapping the price on its own must start pay, and the started
        // intent must carry the tile's skill id, 2.
        tile.getChildAt(2).performClick();
        assertEquals(2, nextStarted(centre, MemberPayActivity.class).getIntExtra("skillId", 0));
    }

    @Test
    public void payShowsPlanAndSwitchingPlanSwitchesQrAndIcons() {
        MemberPayActivity pay = openPay();
        // The detail request carries the skill id taken from the intent extra.
        assertTrue(waitRequest("funParkApp", "PayDetail").params.contains("\"skillId\":2"));
        assertEquals("商品：钢琴会员", ((TextView) pay.findViewById(R.id.nameText)).getText().toString());
        assertEquals("¥29", ((TextView) pay.findViewById(R.id.txt_price)).getText().toString());
        // Plan 0 is selected on load, so its QR and icons are checked before the second menu row
        // is tapped.
        showsPlan(pay, 0, "qr101.png");
        ((ViewGroup) pay.findViewById(R.id.ll_plan_menu)).getChildAt(1).performClick();
        assertEquals("¥199", ((TextView) pay.findViewById(R.id.txt_price)).getText().toString());
        showsPlan(pay, 1, "qr102.png");
    }

    @Test
    public void alipayAndWechatAskForThePlansOrderAndStayUnpaid() {
        MemberPayActivity pay = openPay();
        ((ViewGroup) pay.findViewById(R.id.ll_plan_menu)).getChildAt(1).performClick();
        pay.findViewById(R.id.btn_alipay).performClick();
        // The order id, 102, belongs to the second plan selected above, and it matches that plan's
        // QR name, qr102.png.
        assertEquals("{\"pay_type\":\"alipay\",\"order_id\":102,\"action\":\"GetAppPayOrder\"}",
                waitRequest("funParkApp", "GetAppPayOrder").params);
        // Cleared so that the waitRequest below can only match the wechat order, not the alipay
        // one already recorded.
        server.clearRequests();
        pay.findViewById(R.id.btn_wechat).performClick();
        assertEquals("{\"pay_type\":\"wechat\",\"order_id\":102,\"action\":\"GetAppPayOrder\"}",
                waitRequest("funParkApp", "GetAppPayOrder").params);
        // The status poll runs 3 s after the detail loaded and answers unpaid.
        waitFor(() -> advance(1) && server.last("funParkApp", "PullPayStatus") != null);
        // Three more simulated seconds after the unpaid answer: the screen must stay open and
        // leave no toast message in AppConfig.
        advance(3);
        assertFalse(pay.isFinishing());
        assertEquals("", AppConfig.toastMessage);
    }

    @Test
    public void failedDetailClosesTheLoadingAndPayTapsWaitForPlans() {
        // Points requests at port 1 on the local host, so the detail request fails and no plans
        // are ever loaded.
        BotRequest.getInstance().setBaseUrl("http://127.0.0.1:1/");
        MemberPayActivity pay = start(MemberPayActivity.class, new Intent().putExtra("skillId", 2));
        // Even though the detail failed, the loading dialog must close, and the pay taps without
        // plans must not reopen it.
        waitFor(() -> !pay.progressDialog.isShowing());
        pay.findViewById(R.id.btn_alipay).performClick();
        pay.findViewById(R.id.btn_wechat).performClick();
        assertFalse(pay.progressDialog.isShowing());
    }

    @Test
    public void refusedOrderClosesTheLoadingAndSaysSo() {
        // Code 1 in the order reply marks the order as refused.
        server.answer("funParkApp", "GetAppPayOrder", "{\"code\": 1}");
        MemberPayActivity pay = openPay();
        pay.findViewById(R.id.btn_alipay).performClick();
        waitFor(() -> !pay.progressDialog.isShowing());
        assertEquals("下单失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingStopsTheStatusPolls() throws Exception {
        // Built through a controller so the screen can be taken through pause, stop and destroy
        // later.
        ActivityController<MemberPayActivity> pay = Robolectric.buildActivity(MemberPayActivity.class).setup();
        waitFor(() -> advance(1) && server.last("funParkApp", "PullPayStatus") != null);
        pay.pause().stop().destroy();
        // Real sleeps give requests made off the main thread time to reach the server. Advancing
        // the looper clock alone does not wait for them.
        Thread.sleep(500);
        server.clearRequests();
        // Six simulated seconds, well past the 3 s poll delay, with no PullPayStatus request
        // expected after destroy.
        for (int i = 0; i < 3; i++) {
            advance(2);
            Thread.sleep(200);
        }
        assertNull(server.last("funParkApp", "PullPayStatus"));
    }

    @Test
    public void paidStatusShowsSuccessOnTheCentresRestart() {
        // Status 1 is the paid answer, so the pay screen finishes by itself.
        server.answer("funParkApp", "PullPayStatus", "{\"status\": 1}");
        // The centre is started first so it is under pay and can be restarted once pay has
        // finished.
        ActivityController<MemberCenterActivity> centre = Robolectric.buildActivity(MemberCenterActivity.class).setup();
        MemberPayActivity pay = openPay();
        waitFor(() -> advance(1) && pay.isFinishing());
        // The success toast comes from the centre's restart, and the message held in AppConfig is
        // consumed, which leaves it empty.
        centre.pause().stop().restart();
        assertEquals("开通成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", AppConfig.toastMessage);
    }

    @Test
    public void signOutClearsTheTokenAndGoesHome() {
        AppConfig.setToken("t1");
        MemberCenterActivity centre = start(MemberCenterActivity.class);
        centre.findViewById(R.id.exit_bt).performClick();
        // Sign-out must clear the token both in AppConfig and in the userInfo preferences.
        assertEquals("", AppConfig.token);
        assertEquals("", centre.getSharedPreferences("userInfo", 0).getString("token", null));
        Intent home = nextStarted(centre, HomeActivity.class);
        // Home is started with NEW_TASK and CLEAR_TASK exactly, so no earlier screen remains
        // beneath it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
    }

    /**
     * Starts pay for skill 2 and returns only once both plans from the detail reply are held, so
     * plan and pay taps have data to act on.
     */
    private static MemberPayActivity openPay() {
        MemberPayActivity pay = start(MemberPayActivity.class, new Intent().putExtra("skillId", 2));
        waitFor(() -> pay.plans.size() == 2);
        return pay;
    }

    /**
     * Moves the main looper clock on and always returns true, so it can lead an && inside a
     * waitFor condition. Each check then advances time by that many seconds.
     */
    private static boolean advance(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        return true;
    }

    /** The QR is the plan's order_code and only the selected plan's icon is pay_icon_select. */
    private static void showsPlan(MemberPayActivity pay, int selected, String qr) {
        // The string form of the tag Glide keeps on the view must contain the QR file name. This
        // is how the image source is checked without loading pixels.
        ImageView code = pay.findViewById(R.id.img_order_code);
        ViewGroup menu = pay.findViewById(R.id.ll_plan_menu);
        waitFor(() -> String.valueOf(code.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)).contains(qr)
                && centre(menu, selected) == SELECTED && centre(menu, 1 - selected) == UNSELECTED);
    }

    /**
     * Reads the centre pixel of the icon that is the first child of a menu row. It returns 0 while
     * the icon is not a bitmap, and 0 matches neither colour, so showsPlan keeps waiting.
     */
    private static int centre(ViewGroup menu, int row) {
        ImageView icon = (ImageView) ((ViewGroup) menu.getChildAt(row)).getChildAt(0);
        if (!(icon.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
