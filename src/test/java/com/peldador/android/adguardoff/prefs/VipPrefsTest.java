/*
 * Robolectric tests for VipPrefs, checked both through its getters and through the raw values in
 * the MyDB preferences file: the subscription period stored for each product id, and what granting
 * and revoking the paid ticket change.
 */
package com.peldador.android.adguardoff.prefs;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import com.peldador.android.adguardoff.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VipPrefsTest {
    private final SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences("MyDB", Context.MODE_PRIVATE);
    private final VipPrefs prefs = App.preferences;

    @Test
    public void productIdSetsTheSubscriptionPeriod() {
        // One day in milliseconds is 24 × 60 × 60 × 1000, and the 1, 3, 6 and 12 month ids store
        // 31, 92, 183 and 365 days.
        long day = 86400000L;
        prefs.setProductId("subs_1_month");
        assertEquals(31 * day, stored.getLong("subscriptionPeriod", -1));
        prefs.setProductId("subs_3_month");
        assertEquals(92 * day, stored.getLong("subscriptionPeriod", -1));
        prefs.setProductId("subs_6_month");
        assertEquals(183 * day, stored.getLong("subscriptionPeriod", -1));
        prefs.setProductId("subs_12_month");
        assertEquals(365 * day, stored.getLong("subscriptionPeriod", -1));
        prefs.setProductId("null");
        assertEquals(365 * day, stored.getLong("subscriptionPeriod", -1));
    }

    @Test
    public void grantingVipClearsTheFreeTicketAndRevokingResetsThePurchase() {
        assertEquals("null", prefs.getAdguardVersion());
        prefs.setFreeTicket(true);
        prefs.setProductId("subs_6_month");
        prefs.setOrderId("order-1");
        prefs.setAdguardOffInLockScreen(true);

        prefs.setVipTicket(true);
        assertTrue(prefs.isVipTicket());
        assertFalse(prefs.isFreeTicket());
        assertTrue(prefs.isVerifiedVipTicketNow());
        assertTrue(prefs.isAdguardOffInLockScreen());

        // The defaults given to the raw reads, -1 and an empty string, cannot match the expected
        // values, so each check proves a value was written: a period of 0 and both ids set to the
        // text null.
        prefs.setVipTicket(false);
        assertFalse(prefs.isVipTicket());
        assertEquals(0L, stored.getLong("subscriptionPeriod", -1));
        assertEquals("null", stored.getString("productId", ""));
        assertEquals("null", stored.getString("orderId", ""));
        assertFalse(prefs.isAdguardOffInLockScreen());
    }
}
