/*
 * Drives a logged-in user from the user center through recharge, the payment screen and the
 * product screen. It then checks that the purchase gets a buyServer reply whose code is not 200,
 * that no further screen opens and that the order history loads with no rows. Each screen is
 * reached with Account.open after a tap on the previous one. PhoneLogin.waitFor polls the StandIn
 * request log while idling the main looper.
 */
package com.minovel.scantreasure.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.minovel.scantreasure.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/**
 * From the user center: recharge → pay → pay for a service. Nothing on this path names a
 * service (PayActivity is opened with no SERVER_ID), so the billing service refuses the purchase,
 * nothing is delivered and the order history stays empty.
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobTest {

    @Test
    public void purchaseFromTheUserCenterIsRefused() throws Exception {
        Account.login("13812345678");
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        Account.tap(center.findViewById(R.id.user_center_recharge));
        RecargeActivity recharge = Account.open(RecargeActivity.class);
        Account.tap(recharge.findViewById(R.id.recarge_btn_next));
        PayActivity pay = Account.open(PayActivity.class);
        Account.tap(pay.findViewById(R.id.pay_moeny_btn_ok));
        PayProductActivity product = Account.open(PayProductActivity.class);
        Account.tap(product.findViewById(R.id.pay_product_ok));
        Account.confirm();

        // Waits up to 20 seconds for any buyServer reply, so the next check cannot pass merely
        // because no reply has come yet.
        assertTrue(PhoneLogin.waitFor(() -> StandIn.requests().stream().anyMatch(r -> r.contains("/transaction/buyServer 200 code="))));
        // With no service id in the intent, the reply's code must differ from 200.
        assertFalse(StandIn.requests().stream().anyMatch(r -> r.contains("/transaction/buyServer 200 code=200")));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // A refused purchase leaves the product screen open.
        assertFalse(product.isFinishing());

        Account.tap(center.findViewById(R.id.user_center_deal_cecord));
        OrderHistoryActivity orders = Account.open(OrderHistoryActivity.class);
        // The list is counted only after the record query has succeeded, since an adapter that has
        // not loaded would also show zero rows.
        assertTrue(PhoneLogin.waitFor(() -> StandIn.requests().stream().anyMatch(r -> r.contains("/transaction/queryRecord 200 code=200"))));
        RecyclerView list = orders.findViewById(R.id.order_history_list_view);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
