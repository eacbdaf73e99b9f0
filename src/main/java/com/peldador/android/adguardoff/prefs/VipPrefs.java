/*
 * Persists subscription and ticket state in a private SharedPreferences file, with one key per
 * setter and each write made through apply. Setters can cascade. setProductId also sets the
 * subscription period for known product ids. setVipTicket marks the VIP ticket as verified, then
 * either clears the free ticket or resets every purchase field. setFreeTicket marks the free
 * ticket as verified. Boolean getters fall back to false, and getAdguardVersion falls back to the
 * string "null".
 */
package com.peldador.android.adguardoff.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class VipPrefs {
    private final String dbName;
    private final SharedPreferences prefs;

    public final void setPurchaseTime(long purchaseTime) {
        this.prefs.edit().putLong("purchaseTime", purchaseTime).apply();
    }

    // Stored in milliseconds
    public final void setSubscriptionPeriod(long days) {
        // Uses 86,400,000 ms per day, so 31 days is stored as 2,678,400,000 and 0 days as 0.
        this.prefs.edit().putLong("subscriptionPeriod", days * 86400000L).apply();
    }

    public final void setAutoRenewing(boolean autoRenewing) {
        this.prefs.edit().putBoolean("isAutoRenewing", autoRenewing).apply();
    }

    public final void setPurchaseToken(String value) {
        this.prefs.edit().putString("purchaseToken", value).apply();
    }

    public final void setOrderId(String value) {
        this.prefs.edit().putString("orderId", value).apply();
    }

    public final void setProductId(String value) {
        this.prefs.edit().putString("productId", value).apply();

        // Subscription length in days for each known product
        switch (value.hashCode()) {
		// The case values are hash codes of the product id strings, and the equals check inside
		// each case confirms the match. An unknown id, such as the "null" written by
		// setVipTicket(false), sets no period and leaves the stored one unchanged.
		case -182474010:
			if(value.equals("subs_1_month")) this.setSubscriptionPeriod(31L); break;
		case -39922901:
			if(value.equals("subs_6_month")) this.setSubscriptionPeriod(183L); break;
		case 1247649646:	
			if(value.equals("subs_12_month")) this.setSubscriptionPeriod(365L); break;
		case 1592533352:
			if(value.equals("subs_3_month")) this.setSubscriptionPeriod(92L); break;
        }
    }

    public final boolean isVipTicket() {
        return this.prefs.getBoolean("isVipTicket", false);
    }

    public final void setVipTicket(boolean isVip) {
        this.prefs.edit().putBoolean("isVipTicket", isVip).apply();
        // Marks the VIP ticket as verified whichever value is written.
        this.setVerifiedVipTicketNow(true);
        if(isVip) {
            // Granting VIP turns off the free ticket, and setFreeTicket in turn marks the free
            // ticket as verified.
            this.setFreeTicket(false);
        } else if(!isVip) {
            // Revoking VIP sets the time and period to 0, the flags to false and the string fields
            // to the literal "null", and turns off the lock screen option.
            this.setPurchaseTime(0L);
            this.setSubscriptionPeriod(0L);
            this.setAutoRenewing(false);
            this.setPurchaseToken("null");
            this.setOrderId("null");
            this.setProductId("null");
            this.setAdguardOffInLockScreen(false);
        }
    }

    public final boolean isVerifiedVipTicketNow() {
        return this.prefs.getBoolean("isVerifiedVipTicketNow", false);
    }

    public final void setVerifiedVipTicketNow(boolean isVerified) {
        this.prefs.edit().putBoolean("isVerifiedVipTicketNow", isVerified).apply();
    }

    public final boolean isFreeTicket() {
        return this.prefs.getBoolean("isFreeTicket", false);
    }

    public final void setFreeTicket(boolean isFreeTicket) {
        this.prefs.edit().putBoolean("isFreeTicket", isFreeTicket).apply();
        this.setVerifiedFreeTicketNow(true);
    }

    public final boolean isVerifiedFreeTicketNow() {
        return this.prefs.getBoolean("isVerifiedFreeTicketNow", false);
    }

    public final void setVerifiedFreeTicketNow(boolean isVerified) {
        this.prefs.edit().putBoolean("isVerifiedFreeTicketNow", isVerified).apply();
    }

    public final boolean isAdguardOffInLockScreen() {
        return this.prefs.getBoolean("isAdguardOffInLockScrren", false);
    }

    public final void setAdguardOffInLockScreen(boolean enabled) {
        this.prefs.edit().putBoolean("isAdguardOffInLockScrren", enabled).apply();
    }

    public final String getAdguardVersion() {
        // Returns the literal string "null", not a Java null, when no version has been saved.
        String version = this.prefs.getString("adguardVersion", "null");
        return version;
    }

    public final void setAdguardVersion(String value) {
        this.prefs.edit().putString("adguardVersion", value).apply();
    }

    public VipPrefs(Context context) {
        this.dbName = "MyDB";
        // Mode 0 is Context.MODE_PRIVATE, so the file named by dbName is readable only by this
        // app.
        SharedPreferences sharedPreferences = context.getSharedPreferences(this.dbName, 0);
        this.prefs = sharedPreferences;
    }
}
