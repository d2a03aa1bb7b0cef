package com.lanmerix.romem.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.lanmerix.lib.ecNative;
import com.lanmerix.romem.mi.sdk.purchaseConstant;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.utils.HmacSHA1Encryption;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class StoreTest extends GameTest {
    /**
     * The validation path is used twice: StubServer replies on it, and the recorded request is
     * matched against it.
     */
    private static final String VALIDATE = "/api/biz/service/loginvalidate";

    private static AlertDialog purchase(RomeActivity activity, String order, int goods) {
        // The reset means a call to StartPurchase that shows no dialog returns null, not the
        // dialog left over from an earlier purchase; the tests for goods 0 and for out-of-range
        // goods rely on that.
        ShadowAlertDialog.reset();
        activity.StartPurchase(order, goods, 0);
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void purchaseConfirmedPaysTheItemsSkuAndTellsTheEngine() throws Exception {
        RomeActivity activity = Launch.agreed();
        AlertDialog dialog = purchase(activity, "order-1", 3);
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // Goods numbers start at 1, so goods 3 selects row 2: column 1 of that row is the price
        // and column 0 is the item name.
        assertEquals("确定要花费\"￥" + ecPurchase.Rome_Items[2][1] + "\"购买\"" + ecPurchase.Rome_Items[2][0] + "\"吗？", message);

        click(dialog, DialogInterface.BUTTON_POSITIVE);
        MiBuyInfo paid = MiCommplatform.getInstance().getLastBuyInfo();
        // The order id is passed through unchanged, goods 3 selects SKUS[2], and the count is 1.
        assertEquals(List.of("order-1", purchaseConstant.SKUS[2], 1), List.of(paid.getCpOrderId(), paid.getProductCode(), paid.getCount()));
        // The billing stand-in answers unpaid: the store's failure reaches the engine as 1.
        ShadowEcNativeLib.await("nativePurchaseSuccess");
        assertEquals(List.of("nativePurchaseSuccess(1, order-1)"), calls("nativePurchaseSuccess"));
    }

    @Test
    public void purchaseResultsCancelAndOutOfRangeGoods() throws Exception {
        // Goods n selects both Rome_Items[n-1] and SKUS[n-1], so the two tables must be the same
        // length.
        assertEquals(purchaseConstant.SKUS.length, ecPurchase.Rome_Items.length);
        RomeActivity activity = Launch.agreed();
        // Each pair maps a store pay code to the result the engine receives: 0 gives 0, -18004
        // gives -1, -18003 gives 1 and -18001 gives -2. The order id carries the code, for example
        // "pay-18004".
        int[][] storeToEngine = {{0, 0}, {-18004, -1}, {-18003, 1}, {-18001, -2}};
        for (int[] codes : storeToEngine) {
            MiCommplatform.getInstance().setPayAnswer(codes[0]);
            click(purchase(activity, "pay" + codes[0], 1), DialogInterface.BUTTON_POSITIVE);
            // Each result is awaited before the next purchase starts, which keeps the recorded
            // calls in the order asserted below.
            ShadowEcNativeLib.await("nativePurchaseSuccess(" + codes[1] + ", pay" + codes[0]);
        }
        click(purchase(activity, "cancelled", 1), DialogInterface.BUTTON_NEGATIVE);
        // Goods 0 and goods SKUS.length + 1 (one past the last valid number) both show no dialog
        // and report -1 for their order.
        assertNull(purchase(activity, "none", 0));
        assertNull(purchase(activity, "too-far", purchaseConstant.SKUS.length + 1));
        // too-far is the last entry expected, so waiting for it alone covers the calls before it.
        ShadowEcNativeLib.await("nativePurchaseSuccess(-1, too-far)");
        assertEquals(List.of("nativePurchaseSuccess(0, pay0)", "nativePurchaseSuccess(-1, pay-18004)",
                "nativePurchaseSuccess(1, pay-18003)", "nativePurchaseSuccess(-2, pay-18001)",
                "nativePurchaseSuccess(-1, cancelled)", "nativePurchaseSuccess(-1, none)",
                "nativePurchaseSuccess(-1, too-far)"), calls("nativePurchaseSuccess"));
    }

    @Test
    public void exitFinishesOnlyWhenTheStoreConfirms() throws Exception {
        RomeActivity activity = Launch.agreed();
        MiCommplatform.getInstance().setExitAnswer(10002);
        activity.sdkExit();
        assertFalse(activity.isFinishing());
        MiCommplatform.getInstance().setExitAnswer(10001);
        activity.sdkExit();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginAnswers() throws Exception {
        RomeActivity activity = Launch.agreed();
        ShadowEcNativeLib.await("nativeLoginResult");
        MiCommplatform.getInstance().setLoginAnswer(0, new MiAccountInfo("42", "s"));
        activity.login();
        // Login codes mapped to toast texts: -12 gives the cancel text, -18006 shows no toast
        // (null) and -102 gives the failure text.
        String[][] codeToToast = {{"-12", "登录取消，请重新登录！"}, {"-18006", null}, {"-102", "登录失败，请重新登录！"}};
        for (String[] answer : codeToToast) {
            // Clearing the toasts first lets a null mean that this round showed no toast.
            ShadowToast.reset();
            MiCommplatform.getInstance().setLoginAnswer(Integer.parseInt(answer[0]), null);
            activity.login();
            idle();
            assertEquals(answer[1], ShadowToast.getTextOfLatestToast());
        }
        // The pause gives any late engine call time to arrive before counting. Only the launch's
        // call is expected, even though login succeeds again with account "42" and then fails
        // three times.
        Thread.sleep(200);
        assertEquals(1, calls("nativeLoginResult").size());
    }

    @Test
    public void realNameCheckIsSignedAndAnAdultPlays() throws Exception {
        // The reply is set before launch because the launch sends the validation request.
        StubServer.reply(VALIDATE, "{\"adult\":407}");
        RomeActivity activity = Launch.agreed();
        String sent = StubServer.await("POST mis.migc.xiaomi.com" + VALIDATE).get(0);
        String signature = HmacSHA1Encryption.a("appId=YOUR_APP_ID&session=stand-in-session&uid=1000001", "YOUR_APP_SECRET");
        assertEquals("POST mis.migc.xiaomi.com" + VALIDATE + " appId=YOUR_APP_ID&session=stand-in-session&signature="
                + signature + "&uid=1000001", sent);
        awaitIdentity();
        // adult 407 gives identity status 1 and the adult toast, and the activity keeps running.
        assertEquals(1, ecNative.GetIdentityStatus());
        assertEquals("您已经成年，可以正常进行游戏！", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void realNameGuestAndMinorMustLeaveAndBadRepliesChangeNothing() throws Exception {
        // Each row is an adult code, the expected identity status and the expected toast: 406 is
        // the guest case (2) and 408 the minor case (0). Both also show a notice that cannot be
        // cancelled, and its positive button finishes the activity.
        String[][] replies = {{"406", "2", "进入游客模式！"}, {"408", "0", "您未成年，您将进入防沉迷系统！"}};
        for (String[] reply : replies) {
            // Every round needs a new process: a status left over from an earlier round would end
            // awaitIdentity's wait at once, and the -1 checks below depend on a fresh start.
            newProcess();
            ShadowToast.reset();
            StubServer.reply(VALIDATE, "{\"adult\":" + reply[0] + "}");
            RomeActivity activity = Launch.agreed();
            awaitIdentity();
            assertEquals(Integer.parseInt(reply[1]), ecNative.GetIdentityStatus());
            assertEquals(reply[2], ShadowToast.getTextOfLatestToast());
            AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
            assertFalse(shadowOf(notice).isCancelable());
            click(notice, DialogInterface.BUTTON_POSITIVE);
            assertTrue(activity.isFinishing());
        }
        // An unknown code, a body without adult, and no reply at all (StubServer answers 404) must
        // all leave status -1, show no toast and leave the activity running.
        for (String reply : new String[]{"{\"adult\":409}", "{\"minor\":true}", null}) {
            newProcess();
            ShadowToast.reset();
            if (reply != null) {
                StubServer.reply(VALIDATE, reply);
            }
            RomeActivity activity = Launch.agreed();
            // No status change is expected here, so the test waits for the request and then pauses
            // for a fixed time before checking that nothing happened.
            StubServer.await("POST");
            Thread.sleep(300);
            idle();
            assertEquals(-1, ecNative.GetIdentityStatus());
            assertNull(ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
        }
    }

    /**
     * Polls up to 100 × 50 ms = 5 s for the status to leave -1. It does not fail on timeout; the
     * caller's assertions report that. The extra 100 ms and idle() let the toasts and dialogs that
     * follow the answer be handled first.
     */
    private static void awaitIdentity() throws InterruptedException {
        for (int i = 0; i < 100 && ecNative.GetIdentityStatus() == -1; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(100);
        idle();
    }
}
