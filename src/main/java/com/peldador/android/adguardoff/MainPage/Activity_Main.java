/*
 * Runs the app's main screen: on creation it stores the version name of another installed package
 * in App.preferences, starts the mobile ads SDK and loads a banner. If the app's accessibility
 * service is off, it sends the user to Activity_Permission and finishes. Otherwise it either
 * offers re-verification, when launched with the "checkVerifyDate" extra, or shows an interstitial
 * to non-VIP users behind a blocking loading dialog. Three bottom menu tabs call selectBotMenu,
 * which recolours the tab icons, records the choice in a BitSet and swaps the fragment in the
 * container. The two dialog fields are shared between the methods that show them and onDestroy,
 * which dismisses whichever ones exist.
 */
package com.peldador.android.adguardoff.MainPage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.peldador.android.adguardoff.App;
import com.peldador.android.adguardoff.R;
import com.peldador.android.adguardoff.Service.Service_AppListener;
import com.peldador.android.adguardoff.SubscriptionPurchaser;
import com.peldador.android.adguardoff.ViewIds;

import java.util.BitSet;
import java.util.HashMap;

public final class Activity_Main extends AppCompatActivity {

    /**
     * Lazily created map from view id to view, used only by _$_findCachedViewById; null until the
     * first lookup.
     */
    private HashMap _$_findViewCache;
    // Holds the index of the currently selected bottom menu
    private BitSet botMenuSelection = new BitSet();
    /**
     * Assigned in onCreate before the permission check returns, so onResume can hide it for VIP
     * users.
     */
    public AdView bannerAdView;
    /**
     * Replaced by a new object on every showInterstitialAd call; it stays null for VIP users and
     * on the reverify path, so getInterstitialAd can return null.
     */
    public InterstitialAd interstitialAd;
    /**
     * Set only by showInterstitialAd; the ad listener dismisses it whether the load succeeds or
     * fails.
     */
    public AlertDialog loadingDialog;
    /**
     * Set only by showReverifyDialog and dismissed in onDestroy.
     */
    public AlertDialog verifyTicketDialog;

    public final InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public final AlertDialog getLoadingDialog() {
        return loadingDialog;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // TextUtils.equals treats null as unequal to a non-null string, so a null intent or a
        // missing extra just skips the dialog.
        if(TextUtils.equals(intent != null ? intent.getStringExtra("data") : null, "checkVerifyDate")){
            showReverifyDialog();
        }
    }


    @Override
    @SuppressLint("CommitTransaction")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity__main);

        // If the package is not installed, getPackageInfo throws; the empty catch swallows this,
        // so the stored version is left unchanged.
        try {
            PackageInfo pkgInfo = getPackageManager().getPackageInfo("com.adguard.android", 0);
            App.preferences.setAdguardVersion(pkgInfo.versionName);
        }
        catch(Exception e){

        }



        Context context = (Context)this;
        // The SDK is initialised with the app id before any ad request below is built.
        MobileAds.initialize(context, getString(R.string.ADMOB_APP_ID));

        ///Admob - banner
        bannerAdView = (AdView)findViewById(R.id.bannerAdView);
        // The banner request goes out before the permission and VIP checks, so it is sent even
        // when this activity is about to finish or will hide the banner.
        bannerAdView.loadAd(new AdRequest.Builder().build());




        Context ctx = context;
        //Check permission
        if(isAccessibilityEnabled(ctx) == false){
            // Without the service the user goes to the permission screen and this activity ends;
            // the return skips the tab setup, so no listeners are attached.
            startActivity(new Intent(ctx, Activity_Permission.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            finish();
            return;
        }

        //Check verify ticket && ads
        Intent i = getIntent();
        // On a re-verification launch the dialog takes the place of the interstitial, and the
        // banner is not hidden here even for VIP users.
        if(TextUtils.equals(i != null ? i.getStringExtra("data") : null, "checkVerifyDate")){
            showReverifyDialog();
        }
        else {
            if (App.preferences.isVipTicket() == false) {
                showInterstitialAd();
            }
            else{ //Vip -> no banner
                // VIP users get neither the interstitial nor the banner; onResume hides the banner
                // again on every resume.
                bannerAdView.setVisibility(View.GONE);
            }
        }



        //Select what fragment will be loaded first
        Glide.with((FragmentActivity)this)
                .load(Integer.valueOf(R.drawable.home2_white_64px_freepix))
                .into((ImageView)_$_findCachedViewById(ViewIds.BasicViewIds.botNavMenuImg));
        Glide.with((FragmentActivity)this)
                .load(Integer.valueOf(R.drawable.settings_white_64px_freepik))
                .into((ImageView)_$_findCachedViewById(ViewIds.BasicViewIds.botNavMenuImg1));
        Glide.with((FragmentActivity)this)
                .load(Integer.valueOf(R.drawable.ticket2_white_64px_freepik))
                .into((ImageView)_$_findCachedViewById(ViewIds.BasicViewIds.botNavMenuImg2));
        // All three icons start white, and selecting home turns its icon black and loads the first
        // fragment. Each BOT_NAVI_* string must parse as an int, because selectBotMenu uses it as
        // a BitSet index.
        String botMenuIndex = getString(R.string.BOT_NAVI_HOME);
        selectBotMenu(botMenuIndex);


        ((ConstraintLayout)_$_findCachedViewById(ViewIds.BasicViewIds.botNavMenu1))
                .setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        // Tapping the tab that is already selected does nothing, because
                        // selectBotMenu ignores an index whose bit is already set.
                        String botMenuIndex = getString(R.string.BOT_NAVI_HOME);
                        selectBotMenu(botMenuIndex);

                    }
                }));

        ((ConstraintLayout)_$_findCachedViewById(ViewIds.BasicViewIds.botNavMenu2))
                .setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        String botMenuIndex = getString(R.string.BOT_NAVI_SETTINGS);
                        selectBotMenu(botMenuIndex);
                    }
                }));

        ((ConstraintLayout)_$_findCachedViewById(ViewIds.BasicViewIds.botNavMenu3))
                .setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        String botMenuIndex = getString(R.string.BOT_NAVI_TICKET);
                        selectBotMenu(botMenuIndex);

                    }
                }));


    }

    /**
     * Acts only when the parsed index's bit is clear, so reselecting the current tab neither
     * reloads icons nor recreates its fragment. Example: with home selected, passing the settings
     * index finds its bit clear, paints the settings icon black and the others white, clears the
     * set, sets the settings bit and loads SettingsFragment. A non-numeric string throws
     * NumberFormatException.
     */
    public final void selectBotMenu(String botMenuIndex) {
        if (!this.botMenuSelection.get(Integer.parseInt(botMenuIndex))) {
            if (TextUtils.equals(botMenuIndex, this.getString(R.string.BOT_NAVI_HOME))) {
                Glide.with((FragmentActivity)this)
                        .load(Integer.valueOf(R.drawable.home2_black_64px_freepik))
                        .into((ImageView)_$_findCachedViewById(ViewIds.BasicViewIds.botNavMenuImg));
                Glide.with((FragmentActivity)this)
                        .load(Integer.valueOf(R.drawable.settings_white_64px_freepik))
                        .into((ImageView)_$_findCachedViewById(ViewIds.BasicViewIds.botNavMenuImg1));
                Glide.with((FragmentActivity)this)
                        .load(Integer.valueOf(R.drawable.ticket2_white_64px_freepik))
                        .into((ImageView)_$_findCachedViewById(ViewIds.BasicViewIds.botNavMenuImg2));
            } else if (TextUtils.equals(botMenuIndex, this.getString(R.string.BOT_NAVI_SETTINGS))) {
                Glide.with((FragmentActivity)this)
                        .load(Integer.valueOf(R.drawable.home2_white_64px_freepix))
                        .into((ImageView)_$_findCachedViewById(ViewIds.BasicViewIds.botNavMenuImg));
                Glide.with((FragmentActivity)this)
                        .load(Integer.valueOf(R.drawable.settings_black_64px_freepik))
                        .into((ImageView)_$_findCachedViewById(ViewIds.BasicViewIds.botNavMenuImg1));
                Glide.with((FragmentActivity)this)
                        .load(Integer.valueOf(R.drawable.ticket2_white_64px_freepik))
                        .into((ImageView)_$_findCachedViewById(ViewIds.BasicViewIds.botNavMenuImg2));
            } else if (TextUtils.equals(botMenuIndex, this.getString(R.string.BOT_NAVI_TICKET))) {
                Glide.with((FragmentActivity)this)
                        .load(Integer.valueOf(R.drawable.home2_white_64px_freepix))
                        .into((ImageView)_$_findCachedViewById(ViewIds.BasicViewIds.botNavMenuImg));
                Glide.with((FragmentActivity)this)
                        .load(Integer.valueOf(R.drawable.settings_white_64px_freepik))
                        .into((ImageView)_$_findCachedViewById(ViewIds.BasicViewIds.botNavMenuImg1));
                Glide.with((FragmentActivity)this)
                        .load(Integer.valueOf(R.drawable.ticket2_black_64px_freepik))
                        .into((ImageView)_$_findCachedViewById(ViewIds.BasicViewIds.botNavMenuImg2));
            }

            // Clearing before setting leaves exactly one bit set, so a tab that was left can be
            // selected again later.
            this.botMenuSelection.clear();
            this.botMenuSelection.set(Integer.parseInt(botMenuIndex));
            // An index matching none of the three strings still has its bit set, but it changes no
            // icon, and loadFragment commits nothing for it.
            this.loadFragment(botMenuIndex);
        }

    }

    @SuppressLint("CommitTransaction")
    public final void loadFragment(String botMenuIndex) {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();

        if(TextUtils.equals(botMenuIndex, this.getString(R.string.BOT_NAVI_HOME))) {
            transaction.replace(R.id.fragment, (Fragment)(new AppInfoFragment())).commit();
        }
        else if(TextUtils.equals(botMenuIndex, this.getString(R.string.BOT_NAVI_SETTINGS))) {
            transaction.replace(R.id.fragment, (Fragment)(new SettingsFragment())).commit();
        }
        else if(TextUtils.equals(botMenuIndex, this.getString(R.string.BOT_NAVI_TICKET))){
            transaction.replace(R.id.fragment, (Fragment)(new TicketFragment())).commit();
        }
    }


    public final void showInterstitialAd() {
        Context context = (Context)this;
        // The loading dialog cannot be cancelled, so the screen stays blocked until the listener
        // below dismisses it when the ad loads or fails.
        AlertDialog dialog = (new AlertDialog.Builder(context)).setMessage((CharSequence)"로딩중").setCancelable(false).show();
        this.loadingDialog = dialog;
        this.interstitialAd = new InterstitialAd(context);
        InterstitialAd ad = this.interstitialAd;

        // The ad unit id must be set before loadAd is called on the same object.
        ad.setAdUnitId(this.getString(R.string.ADMOB_INTERSTITIAL_Ad_ID));

        ad.loadAd((new AdRequest.Builder()).build());

        ad.setAdListener((AdListener)(new AdListener() {
            @Override
            public void onAdFailedToLoad(int p0) {
                super.onAdFailedToLoad(p0);
                // On failure the error code is ignored and only the dialog is closed, so the user
                // goes on without an ad.
                loadingDialog.dismiss();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The listener reads the fields, not the local variable, so it acts on whatever ad
                // and dialog they hold when the callback fires.
                interstitialAd.show();

                loadingDialog.dismiss();
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Either dialog may never have been created on this path, which leaves its field null:
        // each is dismissed only when it exists.
        try {
            if (loadingDialog != null) loadingDialog.dismiss();
            if (verifyTicketDialog != null) verifyTicketDialog.dismiss();
        }
        catch (Exception e){

        }
    }

    /**
     * Builds a non-cancelable dialog whose text tells the user that a purchase screen will open
     * and that they should back out of it without buying. The confirm button creates a
     * SubscriptionPurchaser for the 12-month subscription SKU with the reverify flag set and calls
     * connect; the cancel button only closes the dialog.
     */
    public final void showReverifyDialog() {
        final Context context = (Context)this;

        AlertDialog dialog = (new AlertDialog.Builder(context))
                .setTitle((CharSequence)"재인증 하시겠습니까?")
                .setMessage((CharSequence)"재인증 버튼을 누르시면 임의의 제품 구매 화면이 뜹니다. 이때 구매는 하지 마시고 뒤로가기를 눌러주세요 : )")
                .setCancelable(false)
                .setPositiveButton((CharSequence)"확인", (DialogInterface.OnClickListener)(new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int id) {
                        Activity $receiver = (Activity)context;
                        boolean reverify = true;
                        String skuName = getString(R.string.subs_12_month);
                        (new SubscriptionPurchaser($receiver, skuName, reverify)).connect();

                    }
                }))
                .setNegativeButton((CharSequence)"취소", (DialogInterface.OnClickListener)null)
                .show();

        // Each call overwrites the field, so if the dialog is shown from both onCreate and
        // onNewIntent, only the later one is dismissed in onDestroy.
        this.verifyTicketDialog = dialog;
    }

    /**
     * Returns true only when the global accessibility switch reads 1 and the colon-separated list
     * of enabled services holds an entry equal, ignoring case, to this package, a slash and
     * Service_AppListener's canonical class name. Example: a list of "other/x.Y" and this app's
     * entry, joined by a colon, splits into two entries, and only the second matches.
     */
    public final boolean isAccessibilityEnabled(Context mContext) {
        boolean isAccessibilityEnabled = false;
        String service = this.getPackageName() + "/" + Service_AppListener.class.getCanonicalName();
        int accessibilityEnabled;
        try {
            ContentResolver contentResolver = ((Context)mContext).getApplicationContext().getContentResolver();
            // A missing setting is logged and treated as 0, which makes the method return false.
            accessibilityEnabled = Settings.Secure.getInt(contentResolver, "accessibility_enabled");
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            accessibilityEnabled = 0;
        }

        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        if (accessibilityEnabled == 1) {

            String settingValue = Settings.Secure.getString(((Context)mContext).getApplicationContext().getContentResolver(), "enabled_accessibility_services");
            if (settingValue != null) {
                splitter.setString(settingValue);


                // The loop keeps going after a match; later entries cannot reset the flag.
                while (splitter.hasNext()) {
                    String accessibilityService = (String) splitter.next();

                    if (accessibilityService.equalsIgnoreCase(service)) {
                        isAccessibilityEnabled = true;
                    }
                }
            }
        }

        return isAccessibilityEnabled;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The check runs on every resume, so a VIP ticket gained while the screen was paused hides
        // the banner when the user returns.
        if(App.preferences.isVipTicket() == true) {
            try {
                bannerAdView.setVisibility(View.GONE);
            }
            catch(Exception e){}
        }
    }

    // Looks up views by id, caching the results
    public View _$_findCachedViewById(int id) {
        // The map is created on the first call.
        if(this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View)this._$_findViewCache.get(Integer.valueOf(id));
        // A null from findViewById is also stored, but because the test is for null, an id with no
        // view in the layout is looked up again on every call.
        if(view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }
}
