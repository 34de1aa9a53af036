/*
 * Checks the rules behind paying for a service, and two recharge screens. The purchase test opens
 * PayActivity the way a caller with a service id would. It reuses the intent that screen starts to
 * build PayProductActivity twice: first with a zero balance, then after StandIn.setBalance. It
 * follows the delivered pages to ComposeActivity and the order into OrderHistoryActivity. The
 * other tests check the custom-amount label on the recharge screen and the date picked from the
 * recharge history.
 */
package com.minovel.scantreasure.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.activity.Jobs;
import com.minovel.scantreasure.activity.preview.ComposeActivity;
import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.model.ConstantUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;

import standin.StandIn;

/** What paying for a service rests on: the balance the server holds, the delivered pages, the history. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Unpaid the A4 service is refused; with a balance the pages go on to ComposeActivity and the order is listed. */
    @Test
    public void purchaseNeedsTheBalance() throws Exception {
        Account.login("13812345678");
        DbPhotoInfo page = new DbPhotoInfo();
        page.show_path = "/a4.jpg";
        ArrayList<DbPhotoInfo> pages = new ArrayList<>();
        pages.add(page);
        // what a caller naming the service hands to the payment screen
        Intent forA4 = new Intent(app, PayActivity.class).putExtra(ConstantUtil.SERVER_ID, 1002)
                .putExtra(ConstantUtil.DIRECTORY_NAME, "票据").putExtra(ConstantUtil.PHOTO_LIST, pages);
        // setup() runs the lifecycle up to resume, so the screen has read its intent extras before
        // the tap.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, forA4).setup().get();
        Account.tap(pay.findViewById(R.id.pay_moeny_btn_ok));
        // The same intent builds both product screens below, so each gets the same service id,
        // folder name and pages.
        Intent toProduct = Account.started(PayProductActivity.class);
        PayProductActivity unpaid = Robolectric.buildActivity(PayProductActivity.class, toProduct).setup().get();
        TextView price = unpaid.findViewById(R.id.pay_product_paynum);
        // The price comes from the server, so the test waits for it before reading the balance.
        assertTrue(PhoneLogin.waitFor(() -> "2".contentEquals(price.getText())));
        assertEquals("0", ((TextView) unpaid.findViewById(R.id.pay_product_balance)).getText().toString());
        Account.tap(unpaid.findViewById(R.id.pay_product_ok));
        Account.confirm();
        // A balance of 0 against a price of 2: the app shows this toast instead of buying.
        assertTrue(PhoneLogin.waitFor(() -> "元宝余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast())));
        // A refused purchase starts no screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        // A balance of 5 covers the price of 2. A fresh screen is built from the same intent and
        // waited on until it shows 5.
        StandIn.setBalance("13812345678", 5);
        PayProductActivity paid = Robolectric.buildActivity(PayProductActivity.class, toProduct).setup().get();
        TextView balance = paid.findViewById(R.id.pay_product_balance);
        assertTrue(PhoneLogin.waitFor(() -> "5".contentEquals(balance.getText())));
        Account.tap(paid.findViewById(R.id.pay_product_ok));
        Account.confirm();
        // A successful payment hands the folder name and the page list on to ComposeActivity
        // unchanged.
        Intent compose = Account.started(ComposeActivity.class);
        assertEquals("票据", compose.getStringExtra(ConstantUtil.DIRECTORY_NAME));
        assertEquals("/a4.jpg", ((ArrayList<DbPhotoInfo>) compose.getSerializableExtra(ConstantUtil.PHOTO_LIST)).get(0).show_path);

        RecyclerView orders = Robolectric.buildActivity(OrderHistoryActivity.class).setup().get().findViewById(R.id.order_history_list_view);
        // Exactly one order is listed, the one just paid.
        assertTrue(PhoneLogin.waitFor(() -> orders.getAdapter().getItemCount() == 1));
        // Measuring and laying out the list makes it create its item views; without this, the
        // lookups below would find no row.
        orders.measure(0, 0);
        orders.layout(0, 0, 1000, 1000);
        // The row shows the service's name and the price of 2 that was paid.
        assertEquals("A4合成", ((TextView) orders.findViewById(R.id.itemdc_name)).getText().toString());
        assertEquals("2", ((TextView) orders.findViewById(R.id.itemdc_money)).getText().toString());
    }

    /** Recharge history: its month header opens the date picker, and the picked day is shown. */
    @Test
    public void customAmountIsReportedOnceItIsANumber() throws Exception {
        RecargeActivity recharge = Robolectric.buildActivity(RecargeActivity.class).setup().get();
        RecyclerView grid = Jobs.laidOut(recharge, R.id.recarge_grid_view);
        // The last cell of the laid-out grid holds the free-entry field.
        EditText other = grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.loginrm_tv_virtual_other);
        // A lone "." is typed first. It is not a number, and the test passes only if that input is
        // tolerated and the following ".5" still updates the label.
        other.setText(".");
        other.setText(".5");
        // The entry ".5" is reported as 50, per the expected label.
        assertEquals("到账: 50元宝", ((TextView) recharge.findViewById(R.id.recatge_all_tv)).getText().toString());
    }

    @Test
    public void rechargeHistoryPicksADate() throws Exception {
        RecargeActivity recharge = Robolectric.buildActivity(RecargeActivity.class).setup().get();
        // The right button of the title opens the recharge history.
        recharge.findViewById(R.id.base_title_right).performClick();
        RechargeHistoryActivity history = Account.open(RechargeHistoryActivity.class);
        // Tapping the month header opens the date picker.
        Account.tap(history.findViewById(R.id.item_mouth_text));
        DatePickerActivity picker = Account.open(DatePickerActivity.class);
        NumberPicker year = picker.findViewById(R.id.year);
        year.setValue(2015);
        // NumberPicker.setValue does not notify the change listener, so the test calls the
        // listener itself to update the picker's state.
        shadowOf(year).getOnValueChangeListener().onValueChange(year, 0, 2015);
        picker.findViewById(R.id.btnSubmit).performClick();
        String shown = ((TextView) picker.findViewById(R.id.datepaicker_show)).getText().toString();
        Calendar today = Calendar.getInstance();
        // Only the year-month prefix is compared: the chosen year, then the current month
        // zero-padded to two digits, so month 3 gives "-03-". The day part is left out.
        assertEquals(String.format("2015-%02d-", today.get(Calendar.MONTH) + 1), shown.substring(0, 8));
    }
}
