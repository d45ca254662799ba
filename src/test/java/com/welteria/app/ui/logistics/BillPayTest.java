/*
 * Drives the pay screen for an unpaid order under Robolectric against the test server. Each test
 * logs in a company user and creates a state-2 order with LogisticsBillTest.order. It then taps
 * the balance, Alipay or WeChat option and checks the toasts, the dialogs and what the server
 * records afterwards. The open helpers build the screen from an intent and return only once the
 * bill total of 500 shows, a total that the order helper always sets. unpaid counts the user's
 * rows from Order_new/orderpay, so a test can tell whether a payment went through.
 */
package com.welteria.app.ui.logistics;

import static com.welteria.app.Screens.confirm;
import static com.welteria.app.Screens.dialogMessage;
import static com.welteria.app.Screens.row;
import static com.welteria.app.Screens.tab;
import static com.welteria.app.Screens.text;
import static com.welteria.app.Screens.typePayPassword;
import static com.welteria.app.TestSupport.api;
import static com.welteria.app.TestSupport.click;
import static com.welteria.app.TestSupport.loggedIn;
import static com.welteria.app.TestSupport.payPassword;
import static com.welteria.app.TestSupport.recharge;
import static com.welteria.app.TestSupport.waitFor;
import static com.welteria.app.ui.logistics.LogisticsBillTest.driver;
import static com.welteria.app.ui.logistics.LogisticsBillTest.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.app.Activity.RESULT_OK;
import static com.welteria.app.TestSupport.waitForToast;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welteria.app.R;
import com.welteria.app.data.bean.UserBean;
import com.welteria.app.ui.general.seting.SafePasswordActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Paying an unpaid order and the rules of the balance payment. */
@RunWith(RobolectricTestRunner.class)
public class BillPayTest {

    /** The pay screen as the unpaid tab opens it, once the bill has come. */
    static BillPayActivity open(Intent intent) {
        // setup takes the screen through create, start and resume, so the bill request is already
        // sent, but the total is filled in later, hence the wait below.
        BillPayActivity bill = Robolectric.buildActivity(BillPayActivity.class, intent).setup().get();
        // 500 is the money field of every order the helper creates, so this text marks the order's
        // bill as arrived.
        waitFor(() -> "500".equals(text(bill, R.id.tv_money_all)));
        return bill;
    }

    static BillPayActivity open(long oid) {
        // Builds the intent with the order id only, the extra the pay screen reads.
        return open(new Intent().putExtra(BillPayActivity.PARAM_OID, oid));
    }

    static int unpaid(UserBean user) {
        // The tests expect 1 here after a failed attempt, meaning the order is still unpaid.
        return ((JSONArray) api("Order_new/orderpay", "uid", user.getId())).size();
    }

    @Test
    public void payAnUnpaidOrderFromTheBalance() {
        UserBean company = loggedIn(2);
        order(company.getId(), driver(), 2);
        // 800 against the 500 total leaves 300 once paid, which the end of the test checks.
        recharge(company, 800);
        // Without a pay password the balance route first asks for one to be set, as the next test
        // shows; typePayPassword below enters this user's password.
        payPassword(company);
        Activity orders = LogisticsBillTest.orders();
        RecyclerView list = tab(orders, 1, 1);

        click(row(list, 0).findViewById(R.id.tv_pay));
        // The row starts the pay screen for a result, and the kept intent lets that result be
        // handed back to the list later.
        ShadowActivity.IntentForResult pay = shadowOf(orders).getNextStartedActivityForResult();
        BillPayActivity bill = open(pay.intent);
        // The balance shows the recharged 800 with two decimals.
        assertEquals("余额:¥800.00", text(bill, R.id.tv_balance_money));
        click(bill.findViewById(R.id.ll_balance));
        click(bill.findViewById(R.id.btn_pay));
        typePayPassword("123456");
        waitFor(bill::isFinishing);
        assertEquals("支付完成!", ShadowToast.getTextOfLatestToast());

        // Robolectric does not deliver the result by itself, so it is passed back to the order
        // list, which then drops the paid row.
        shadowOf(orders).receiveResult(pay.intent, shadowOf(bill).getResultCode(), shadowOf(bill).getResultIntent());
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        // 800 recharged minus the 500 total is 300.00.
        assertEquals("300.00", ((JSONObject) api("Account/wallet", "uid", company.getId())).getString("coin"));
        assertEquals(1, ((JSONArray) api("Order_new/order_reach", "uid", company.getId())).size());
    }

    @Test
    public void balancePaymentNeedsEnoughMoneyThePasswordAndTheRightOne() {
        UserBean company = loggedIn(2);
        long oid = order(company.getId(), driver(), 2);
        BillPayActivity bill = open(oid);
        click(bill.findViewById(R.id.ll_balance));
        // With no recharge yet the wallet cannot cover 500, so choosing the balance shows this
        // toast and leaves the checkbox unticked.
        assertEquals("钱包余额不足", ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBox) bill.findViewById(R.id.cb_usebalance)).isChecked());

        recharge(company, 500);
        // A fresh screen reads the new balance of 500, exactly the total, and that is enough to
        // proceed.
        bill = open(oid);
        click(bill.findViewById(R.id.ll_balance));
        click(bill.findViewById(R.id.btn_pay));
        // No pay password is set yet, so paying with the balance asks for one first.
        assertEquals("使用余额支付需要设置安全密码", dialogMessage());
        confirm();
        ShadowActivity.IntentForResult setPassword = shadowOf(bill).getNextStartedActivityForResult();
        assertEquals(SafePasswordActivity.class.getName(), setPassword.intent.getComponent().getClassName());

        payPassword(company);
        // The password is set on the server before RESULT_OK reaches the pay screen, so the
        // attempt below finds one.
        shadowOf(bill).receiveResult(setPassword.intent, RESULT_OK, null);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(bill.findViewById(R.id.btn_pay));
        // A password other than the one set, so the server refuses the payment.
        typePayPassword("654321");
        waitForToast("支付密码错误");
        assertFalse(bill.isFinishing());
        assertEquals(1, unpaid(company));
    }

    @Test
    public void alipayAndWechatLeaveTheOrderUnpaidOnThisHost() {
        UserBean company = loggedIn(2);
        BillPayActivity bill = open(order(company.getId(), driver(), 2));
        // the device has been up a while: on a clock near 0 Alipay answers 5000 (重复请求), not 4000
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        // No payment way has been picked, and the tap ends in the payment-failed dialog rather
        // than a toast.
        click(bill.findViewById(R.id.btn_pay));
        waitFor(() -> "支付失败了,请您稍后再试.".equals(dialogMessage()));
        click(bill.findViewById(R.id.ll_wxpay));
        click(bill.findViewById(R.id.btn_pay));
        // The Robolectric device has no WeChat, so choosing it only brings up this dialog.
        assertEquals("您没有安装微信或已安装的微信版本过低,请您选择其他的付款方式.", dialogMessage());
        assertTrue(!bill.isFinishing() && unpaid(company) == 1);
    }
}
