/*
 * Robolectric tests for the money screens: recharge, withdrawal, bank cards and the WeChat pay
 * result. Each test logs in a user through TestSupport, drives the screen, then reads the wallet
 * or the bound-card list back through the API to check what the server stored. payer builds the
 * common starting state for tests that pay: a funded wallet and a set payment password. The
 * validation test checks that bad input is refused with a toast before any request is made.
 */
package com.welteria.app.ui.general.money;

import static com.welteria.app.Screens.confirm;
import static com.welteria.app.Screens.dialogMessage;
import static com.welteria.app.Screens.row;
import static com.welteria.app.Screens.text;
import static com.welteria.app.Screens.typePayPassword;
import static com.welteria.app.TestSupport.api;
import static com.welteria.app.TestSupport.click;
import static com.welteria.app.TestSupport.type;
import static com.welteria.app.TestSupport.waitFor;
import static com.welteria.app.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.welteria.app.R;
import com.welteria.app.TestSupport;
import com.welteria.app.data.bean.AliResultBean;
import com.welteria.app.data.bean.UserBean;
import com.welteria.app.ui.general.seting.SafePasswordActivity;
import com.welteria.app.wxapi.WXPayEntryActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test runs in Robolectric's simulated Android environment against the test server.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyScreensTest {

    /**
     * Runs before every test; the api calls and screens below depend on it.
     */
    @Before
    public void setUp() {
        TestSupport.server();
    }

    /**
     * Reads the wallet for the user's id and type; coin is the balance, total the running total
     * and list the records.
     */
    private static JSONObject wallet(UserBean user) {
        return (JSONObject) api("Account/wallet", "uid", user.getId(), "type", user.getType());
    }

    /** A driver with 50.00 in the wallet and the payment password 123456. */
    private static UserBean payer() {
        // Logs in a driver, funds the wallet with 50 and sets the payment password, in that order.
        UserBean user = TestSupport.loggedIn(1);
        TestSupport.recharge(user, 50);
        TestSupport.payPassword(user);
        // Logs in again and returns that UserBean rather than the first one, so the session is
        // taken after the password was set.
        return TestSupport.login(user.getPhone());
    }

    @Test
    public void rechargeIsUnpaidWithoutAPayAppUntilTheProviderNotifies() {
        UserBean user = TestSupport.loggedIn(1);
        RechargeActivity a = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // Enters 50, picks WeChat and starts. With no WeChat app in the simulated device, the
        // screen answers with the dialog below instead of paying.
        type(a, R.id.activity_recharge_money, "50");
        click(a, R.id.activity_recharge_wxpay_view);
        click(a, R.id.activity_recharge_start);
        assertEquals("您没有安装微信或已安装的微信版本过低,请您选择其他的付款方式.", dialogMessage());
        // Dismissing the dialog leaves the screen open for the Alipay attempt.
        confirm();

        click(a, R.id.activity_recharge_alipay_view);
        // Alipay's PayTask refuses a second pay within 3 s of the last (clock 0 at first): let the fake clock pass that
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        click(a, R.id.activity_recharge_start);
        waitFor(() -> dialogMessage() != null);
        // without network the SDK answers 4000 (支付失败); any failure dialog says 请您稍后再试
        assertTrue(dialogMessage().endsWith("请您稍后再试."));
        assertFalse(a.isFinishing());
        // A failed payment adds nothing to the wallet.
        assertEquals("0.00", wallet(user).getString("coin"));

        // Posting to the dev notify endpoint plays the provider's callback. Only then does the
        // balance become 50.00, with the newest record of type 1.
        TestSupport.post("/dev/pay_notify", "uid", user.getId());
        JSONObject wallet = wallet(user);
        assertEquals("50.00", wallet.getString("coin"));
        assertEquals(1, wallet.getJSONArray("list").getJSONObject(0).getIntValue("type"));
    }

    @Test
    public void weChatPayResultReachesTheRechargeScreen() {
        TestSupport.loggedIn(1);
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // Sends a cancelled reply (-2) first and a successful one (0) second. The order matters:
        // after success the recharge screen closes, so the cancel case must come while it is still
        // open.
        for (int errCode : new int[]{-2, 0}) {
            PayResp resp = new PayResp();
            resp.errCode = errCode;
            resp.prepayId = "wx" + errCode;
            // Builds the same envelope WeChat sends, addressed to this app's WXPayEntryActivity,
            // with the PayResp packed into its bundle.
            MMessageActV2.Args args = new MMessageActV2.Args();
            args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
            args.targetClassName = WXPayEntryActivity.class.getName();
            args.content = "weixin://sendresp";
            args.bundle = new Bundle();
            resp.toBundle(args.bundle);
            assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
            // WeChat's envelope (MMessageActV2) plus the token key WeChat adds to its replies
            Intent fromWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                    .putExtra("wx_token_key", "com.tencent.mm.openapi.token");
            // The entry activity is built from the captured intent; it handles the reply and
            // finishes at once.
            WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).setup().get();
            assertTrue(entry.isFinishing());
            // Runs pending main-thread work so the result reaches the recharge screen before the
            // checks.
            shadowOf(Looper.getMainLooper()).idle();
            if (errCode == -2) {
                assertEquals("支付已经取消!", ShadowToast.getTextOfLatestToast());
                assertFalse(recharge.isFinishing());
            }
        }
        assertTrue(recharge.isFinishing());
        // The successful reply closes the recharge screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());
    }

    @Test
    public void withdrawToABoundCard() {
        UserBean user = payer();
        api("Withdrawal/bind", "uid", user.getId(), "name", "张三", "num", "6222021234567890");
        WithdrawActivity a = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.activity_withdraw_recyclerview);
        // The list holds two fixed rows (支付宝 and 微信钱包) plus one row per bound card, so one bound
        // card gives three rows.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("支付宝", text(row(list, 0), R.id.tv_name));
        assertEquals("微信钱包", text(row(list, 1), R.id.tv_name));
        View card = row(list, 2);
        // A card row shows only its last four digits, while selecting it puts the full number into
        // the account field.
        assertEquals("尾号7890", text(card, R.id.tv_number));
        card.performClick();
        assertEquals("6222021234567890", text(a, R.id.activity_withdraw_account));
        type(a, R.id.activity_withdraw_money, "20");
        click(a, R.id.activity_withdraw_start);
        // typePayPassword enters 123456, the payment password payer set.
        typePayPassword("123456");
        waitFor(() -> "提现请求已经提交".equals(dialogMessage()));
        confirm();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        JSONObject wallet = wallet(user);
        // 50.00 minus the 20 withdrawn leaves 30.00 in coin, while total stays at 50.00.
        assertEquals("30.00", wallet.getString("coin"));
        assertEquals("50.00", wallet.getString("total"));
    }

    @Test
    public void myCardsListsAndUnbinds() {
        UserBean user = TestSupport.loggedIn(1);
        api("Withdrawal/bind", "uid", user.getId(), "name", "张三", "num", "6222021234561111");
        api("Withdrawal/bind", "uid", user.getId(), "name", "张三", "num", "6222021234562222");
        MyCardActivity a = Robolectric.buildActivity(MyCardActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_cards);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Rows follow bind order: the 1111 card first, the 2222 card second.
        assertEquals("尾号2222", text(row(list, 1), R.id.tv_number));
        // A long press on the first row asks to unbind it. After confirming, the list drops to one
        // row and the server keeps only the 2222 card.
        row(list, 0).performLongClick();
        assertEquals("确定解绑该银行卡吗?", dialogMessage());
        confirm();
        waitForToast("解绑成功");
        assertEquals(1, list.getAdapter().getItemCount());
        JSONArray left = (JSONArray) api("Withdrawal/bind_list", "uid", user.getId());
        assertEquals("6222021234562222", left.getJSONObject(0).getString("num"));
    }

    @Test
    public void bindACardFromMyCards() {
        UserBean user = TestSupport.loggedIn(1);
        MyCardActivity cards = Robolectric.buildActivity(MyCardActivity.class).setup().get();
        // With no cards bound the empty view is shown and the toolbar action reads 绑定.
        waitFor(() -> cards.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals("绑定", text(cards, R.id.activity_base_toolbar_more_textview));
        click(cards, R.id.activity_base_toolbar_more);
        Intent add = shadowOf(cards).getNextStartedActivity();
        // The add-card screen is built from the intent the list screen started, like the real
        // navigation.
        AddCardActivity a = Robolectric.buildActivity(AddCardActivity.class, add).setup().get();
        type(a, R.id.activity_addcard_name, "张三");
        type(a, R.id.activity_addcard_number, "6222021234563333");
        click(a, R.id.activity_addcard_submit);
        waitFor(a::isFinishing);
        assertEquals("银行卡添加成功", ShadowToast.getTextOfLatestToast());
        // The two activities are built separately, so the add screen's result code is handed back
        // to the list screen by hand. That result makes the list reload and show the new card.
        shadowOf(cards).receiveResult(add, shadowOf(a).getResultCode(), null);
        RecyclerView list = cards.findViewById(R.id.rv_cards);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("尾号3333", text(row(list, 0), R.id.tv_number));
        assertEquals(1, ((JSONArray) api("Withdrawal/bind_list", "uid", user.getId())).size());
    }

    @Test
    public void amountsAndFieldsAreCheckedBeforeAnyRequest() {
        TestSupport.loggedIn(1);
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // Each row is an amount and the toast expected. 12.345 has three decimals and gets
        // 请输入充值金额, while 12. ends in a bare point and gets 充值金额不正确.
        String[][] recharges = {{"12.345", "请输入充值金额"}, {"12.", "充值金额不正确"}};
        for (String[] r : recharges) {
            type(recharge, R.id.activity_recharge_money, r[0]);
            click(recharge, R.id.activity_recharge_start);
            assertEquals(r[1], ShadowToast.getTextOfLatestToast());
        }
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        // No card is bound, so only the two fixed rows appear.
        waitFor(() -> ((RecyclerView) withdraw.findViewById(R.id.activity_withdraw_recyclerview)).getAdapter().getItemCount() == 2);
        // The empty amount, the amount .5 with no leading digit, and a valid 5 with no account
        // each stop at their own toast.
        String[][] withdraws = {{"", "请输入提现金额"}, {".5", "请输入正确的金额"}, {"5", "请输入提现账号"}};
        for (String[] w : withdraws) {
            type(withdraw, R.id.activity_withdraw_money, w[0]);
            click(withdraw, R.id.activity_withdraw_start);
            assertEquals(w[1], ShadowToast.getTextOfLatestToast());
        }
        AddCardActivity add = Robolectric.buildActivity(AddCardActivity.class).setup().get();
        // A one-character name is rejected as well as an empty one, and a card number of eight
        // digits fails the length check.
        String[][] cards = {{"", "", "请输入姓名"}, {"张", "", "输入的姓名不正确"}, {"张三", "", "请输入银行卡号"}, {"张三", "62220212", "银行卡号位数不正确"}};
        for (String[] c : cards) {
            type(add, R.id.activity_addcard_name, c[0]);
            type(add, R.id.activity_addcard_number, c[1]);
            click(add, R.id.activity_addcard_submit);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void withdrawWithoutPaymentPasswordOffersToSetOne() {
        TestSupport.loggedIn(1);
        WithdrawActivity a = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.activity_withdraw_recyclerview)).getAdapter().getItemCount() == 2);
        type(a, R.id.activity_withdraw_money, "5");
        type(a, R.id.activity_withdraw_account, "pay@example.com");
        click(a, R.id.activity_withdraw_start);
        // The missing payment password is caught before the password prompt. Confirming opens
        // SafePasswordActivity.
        assertEquals("未设置安全密码不能提现", dialogMessage());
        confirm();
        assertEquals(SafePasswordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPaymentPasswordIsRefusedByTheServer() {
        UserBean user = payer();
        WithdrawActivity a = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.activity_withdraw_recyclerview)).getAdapter().getItemCount() == 2);
        type(a, R.id.activity_withdraw_money, "5");
        type(a, R.id.activity_withdraw_account, "pay@example.com");
        click(a, R.id.activity_withdraw_start);
        // 654321 differs from the 123456 payer set, so the server refuses it and the balance stays
        // at 50.00.
        typePayPassword("654321");
        waitForToast("支付密码错误");
        assertEquals("50.00", wallet(user).getString("coin"));
    }

    @Test
    public void alipayResultCodesAreReadFromThePayString() {
        // getResultStatus returns the text inside the braces after resultStatus=, whatever memo
        // and result hold.
        assertEquals("4000", new AliResultBean("resultStatus={4000};memo={系统繁忙，请稍后再试};result={}").getResultStatus());
        assertEquals("9000", new AliResultBean("resultStatus={9000};memo={};result={out_trade_no=1&success=\"true\"}").getResultStatus());
    }
}
