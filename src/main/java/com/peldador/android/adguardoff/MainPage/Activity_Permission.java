/*
 * Shows the screen that asks the user to enable the app's accessibility service. Each onResume
 * re-reads the system accessibility settings; once the service is enabled, it labels the button as
 * done, starts Activity_Main in a new task and finishes, so coming back from the system settings
 * completes the flow. The permission button opens the system accessibility settings unless it
 * already shows the done label. A second button asks for confirmation and then opens the inquiry
 * link, and myDialog keeps that dialog so onDestroy can dismiss it.
 */
package com.peldador.android.adguardoff.MainPage;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.peldador.android.adguardoff.R;
import com.peldador.android.adguardoff.Service.Service_AppListener;
import com.peldador.android.adguardoff.ViewIds;

import java.util.BitSet;
import java.util.HashMap;

public final class Activity_Permission extends AppCompatActivity {
    private HashMap _$_findViewCache;

    public AlertDialog myDialog;


    @SuppressLint("ResourceAsColor")
    @Override
    protected void onResume() {
        super.onResume();

        // Tracks checks that have passed; only bit 0, the accessibility check, exists, and moving
        // on to Activity_Main needs all of them set.
        BitSet chkOnl = new BitSet();

        Context applicationContext = getApplicationContext();

        //Check perm-accessibility
        if (isAccessibilityEnabled(applicationContext)) {
            ((Button)this._$_findCachedViewById(ViewIds.BasicViewIds.button_accessibility_permission))
                    .setText((CharSequence)"완료");
            chkOnl.set(0);
        }


        if(chkOnl.get(0)) { //All permitted
            // Activity_Main runs the same check in its onCreate, so the two isAccessibilityEnabled
            // copies must agree, or the user will bounce between the screens.
            startActivity((new Intent(getApplicationContext(), Activity_Main.class))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity__permission);

        Glide.with((FragmentActivity)this)
                .load(Integer.valueOf(R.drawable.happy_128px_freepik))
                .into((ImageView)_$_findCachedViewById(ViewIds.BasicViewIds.permissionHeaderImg));



        //Perm-accessibility
        (this._$_findCachedViewById(ViewIds.BasicViewIds.button_accessibility_permission))
                .setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
                    @Override
                    public final void onClick(View e) {
                        Button button = (Button)_$_findCachedViewById(ViewIds.BasicViewIds.button_accessibility_permission);
                        // The comparison depends on the exact label that onResume sets; once the
                        // button shows it, a tap does nothing.
                        if(!button.getText().equals("완료")) {
                            // This opens the system accessibility settings, and onResume runs the
                            // check again when the user comes back.
                            Intent intent = (new Intent("android.settings.ACCESSIBILITY_SETTINGS")).addFlags(0);
                            startActivity(intent);
                        }
                    }
                }));

        (this._$_findCachedViewById(ViewIds.BasicViewIds.inquireBtn))
                .setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
                    @Override
                    public final void onClick(View e) {
                        // A new view intent for the inquiry URI is built on each tap, and the
                        // confirm listener uses that same intent.
                        final Intent intent = (new Intent("android.intent.action.VIEW"));
                        intent.setData(Uri.parse(Activity_Permission.this.getString(R.string.inquireUri)));
                        intent.setFlags(0);

                        AlertDialog dialog = (new AlertDialog.Builder((Context)Activity_Permission.this))
                                .setTitle((CharSequence)"문의하기")
                                .setMessage((CharSequence)"오픈 카카오톡으로 문의하시겠습니까?")
                                .setPositiveButton((CharSequence)"확인", (DialogInterface.OnClickListener)(new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int id) {
                                        try{

                                            // If no installed app can handle the URI,
                                            // startActivity throws; the catch logs it and shows a
                                            // toast asking the user to install the messenger app.
                                            ContextCompat.startActivity((Context)Activity_Permission.this, intent, (Bundle)null);
                                        }
                                        catch(Exception e){
                                            e.printStackTrace();
                                            Toast.makeText((Context)Activity_Permission.this, (CharSequence)"카카오톡을 설치해주세요 : )", Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                }))
                                .setNegativeButton((CharSequence)"취소", (DialogInterface.OnClickListener)null)
                                .show();

                        // Each tap overwrites the field, so onDestroy dismisses only the latest
                        // inquiry dialog.
                        setMyDialog(dialog);

                    }
                }));
    }

    public final void setMyDialog(AlertDialog dialog) {
        this.myDialog = dialog;
    }

    /**
     * Same rule as in Activity_Main: true only when the global switch reads 1 and the
     * colon-separated enabled list holds this package, a slash and Service_AppListener's canonical
     * name, compared ignoring case. A missing switch setting counts as 0.
     */
    public final boolean isAccessibilityEnabled(Context mContext) {
        boolean isAccessibilityEnabled = false;
        String service = getPackageName() + "/" + Service_AppListener.class.getCanonicalName();
        int accessibilityEnabled;

        try {
            ContentResolver contentResolver = mContext.getApplicationContext().getContentResolver();
            accessibilityEnabled = Settings.Secure.getInt(contentResolver, "accessibility_enabled");
        }
        catch(Settings.SettingNotFoundException e){
            e.printStackTrace();
            accessibilityEnabled = 0;
        }


        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        if(accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(mContext.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);

            if (settingValue != null) {
                splitter.setString(settingValue);


                while(splitter.hasNext()) {
                    String accessibilityService = (String)splitter.next();

                    if(accessibilityService.equalsIgnoreCase(service)) {
                        isAccessibilityEnabled = true;
                    }
                }
            }
        }

        return isAccessibilityEnabled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            AlertDialog myDialog = this.myDialog;

            // The field is null when no inquiry dialog was ever opened; the NullPointerException
            // that follows is swallowed by the empty catch.
            myDialog.dismiss();
        }
        catch(Exception e){
        }
    }

    // Looks up views by id, caching the results
    public View _$_findCachedViewById(int id) {
        // The map is created on the first lookup. A null from findViewById is cached too, but it
        // is fetched again on every later call because of the null test.
        if(this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View)this._$_findViewCache.get(Integer.valueOf(id));
        if(view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }


}
