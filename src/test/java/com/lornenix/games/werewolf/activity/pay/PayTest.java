/*
 * Buys a shop product that costs more diamonds than the seeded player has, which routes the
 * purchase through the charge dialog to the first diamond pack and PayALi. PayALi.setPaidForTest
 * decides whether the payment reports success, and unpaid resets it after every test. firstPack
 * asks the server again for the pack list, and the pack's isFirst flag shows whether a paid order
 * of it was recorded. Each test signs in with its own seeded phone, so one test's purchase leaves
 * the other's flag untouched.
 */
package com.lornenix.games.werewolf.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dravoza.haochang.pay.alipay.PayALi;
import com.lornenix.games.werewolf.activity.login.SignIn;
import com.lornenix.games.werewolf.common.user.UserToken;
import com.lornenix.games.werewolf.console.AppTestRunner;
import com.lornenix.games.werewolf.console.Console;
import com.lornenix.games.werewolf.info.game.ProductInfo;
import com.lornenix.games.werewolf.model.product.ProductData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;


/** A diamond pack is chosen from the charge list of a product too dear, ordered and paid with Alipay. */
@RunWith(AppTestRunner.class)
public class PayTest {

    /** Signs the seeded player in from the launcher, opens the shop tab and its first product. */
    private static Console openProduct(String phone) {
        UserToken.reset();   // the token cached in memory outlives the test before
        Console console = SignIn.home(phone);
        console.exec("click iv_shop_entrance");
        console.exec("wait 1000");
        ((GridView) console.find("gv_shop")).getChildAt(1).performClick();   // 50 diamonds: more than the player has
        console.exec("wait 500");
        assertTrue(console.show(), console.current() instanceof BuyProductActivity);
        return console;
    }

    /** Buy, then from the charge dialog's list the first pack (60 diamonds) with Alipay. */
    private static void chargeFirstPack(Console console) {
        console.exec("click btv_product_buy");
        console.exec("click sb_chargenotify_confirm");
        // The wait lets the charge dialog fill its pack list before a pack is tapped.
        console.exec("wait 1000");
        console.exec("click csb_productitem_button");
        // The wait lets the payment result arrive before the caller asserts on the screen.
        console.exec("wait 1000");
    }

    /** The first pack as the server offers it now: isFirst stays 1 until a paid order of it. */
    private static ProductInfo firstPack(Console console) {
        final ArrayList<ProductInfo> packs = new ArrayList<>();
        // The request answers through the listener. The wait below gives it time, and a failure
        // leaves packs empty, so get(0) throws.
        new ProductData().requestPayProductList(console.current(), false, new ProductData.IPayProductListListener() {
            @Override public void onSuccess(ArrayList<ProductInfo> list) { packs.addAll(list); }
            @Override public void onFailure(int errorCode, String message) { }
        });
        console.exec("wait 500");
        return packs.get(0);
    }

    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder out = new StringBuilder();
        // The loop condition checks for ViewGroup on every round, so a view that is neither a
        // TextView nor a group adds an empty string. Texts are joined with no separator.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    @After
    public void unpaid() {
        // Runs even when a test fails, so a paid setting never carries into the next test.
        PayALi.setPaidForTest(false);
    }

    @Test
    public void unpaidPaymentFailsAndLeavesThePackUnbought() {
        Console console = openProduct("13800000003");
        chargeFirstPack(console);
        assertTrue(console.show(), console.current() instanceof BuyProductActivity);
        assertEquals("操作失败", texts(ShadowToast.getLatestToast().getView()));
        // isFirst still at 1 shows the failed order did not count as a paid purchase of the pack.
        assertEquals(1, firstPack(console).getIsFirst());
    }

    @Test
    public void paidPaymentIsConfirmedByTheServer() {
        PayALi.setPaidForTest(true);
        Console console = openProduct("13800000002");
        chargeFirstPack(console);
        assertTrue(console.show(), console.current() instanceof PayActivity);
        console.exec("click ll_pay_success");
        assertTrue(console.show(), console.current() instanceof BuyProductActivity);
        // The drop to 0 after ll_pay_success shows the server recorded the paid order.
        assertEquals(0, firstPack(console).getIsFirst());
    }
}
