package com.peldador.android.adguardoff.MainPage;

import a.c.a.e;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.g;
import android.support.v4.app.h;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldador.android.adguardoff.App;
import com.peldador.android.adguardoff.R;
import com.peldador.android.adguardoff.ViewIds;
import com.peldador.android.adguardoff.adapter.SettingsAdapter;
import com.peldador.android.adguardoff.model.PeriodItem;
import com.peldador.android.adguardoff.model.DescribedItem;

import java.util.ArrayList;
import java.util.HashMap;

public final class AppInfoFragment extends g {
    private HashMap cache;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        e.b (inflater, "inflater");
        final View view = inflater.inflate (R.layout.fragment__basic, container, false);

        final ArrayList<Object> itemList = a.a.g.a(
                new PeriodItem (R.drawable.unlock_512px_smashicons, "이용해주셔서 감사합니다 : )", "null", false),
                new DescribedItem ("앱 이름 : " + a(R.string.app_name), "null", false),
                new DescribedItem ("앱 버전 : " + getAppVersion(a(R.string.app_pkg)), "null", false),
                new DescribedItem ("앱 설명 : 이 앱은 '삼성페이', '페이코 삼성페이' 등의 기능을 사용 할 때 애드가드를 일시중지 합니다.","null", false),
                new DescribedItem ("설정 및 작동영상 : 바로가기 (링크) ", a(R.string.get_working_video), false),
                new DescribedItem ("개발자 : Jordan Rivers (클릭하여 출시 앱 더보기)", j().getString(R.string.get_developer_page), false),
                new DescribedItem ("Thanks to : FreePik, Smashicons, Roundicons", j().getString(R.string.get_thanks_to_list), false)
        );

        // Whether the installed AdGuard version is one of 2.5.x to 2.11.x
        boolean v11 = false | a.e.d.a((CharSequence) App.Companion.getInstance ().getAdguardVersion (), (CharSequence) "2.11." , false, 2, null);
        boolean v10 = v11 | a.e.d.a((CharSequence) App.Companion.getInstance ().getAdguardVersion (), (CharSequence) "2.10." , false, 2, null);
        boolean v9 = v10 | a.e.d.a((CharSequence) App.Companion.getInstance ().getAdguardVersion (), (CharSequence) "2.9." , false, 2, null);
        boolean v8 = v9 | a.e.d.a((CharSequence) App.Companion.getInstance ().getAdguardVersion (), (CharSequence) "2.8." , false, 2, null);
        boolean v7 = v8 | a.e.d.a((CharSequence) App.Companion.getInstance ().getAdguardVersion (), (CharSequence) "2.7." , false, 2, null);
        boolean v6 = v7 | a.e.d.a((CharSequence) App.Companion.getInstance ().getAdguardVersion (), (CharSequence) "2.6." , false, 2, null);
        boolean v5 = v6 | a.e.d.a((CharSequence) App.Companion.getInstance ().getAdguardVersion (), (CharSequence) "2.5." , false, 2, null);

        if (v5) {
            itemList.set(2, new DescribedItem ("애드가드 설정 변경하기", a(R.string.set_adguard_new), false));
        }

        RecyclerView recyclerView = (RecyclerView) view.findViewById(ViewIds.BasicViewIds.basicFragmentRecyclerView);
        e.a (recyclerView, "view.basicFragmentRecyclerView");
        h fragmentActivity = l();
        if (fragmentActivity == null) {
            e.a();
        }
        Activity activity = (Activity) fragmentActivity;
        SettingsAdapter settingsAdapter = new SettingsAdapter(activity, itemList);
        recyclerView.setAdapter(settingsAdapter);

        RecyclerView recyclerView2 = (RecyclerView) view.findViewById(ViewIds.BasicViewIds.basicFragmentRecyclerView);
        e.a (recyclerView2, "view.basicFragmentRecyclerView");
        Context context = j();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager (context);
        recyclerView2.setLayoutManager(linearLayoutManager);

        return view;
    }

    public final String getAppVersion(String pkg) {
        e.b (pkg, "pkg");
        try {
            final PackageInfo pInfo = j().getPackageManager().getPackageInfo(pkg, 0);
            String version = pInfo.versionName;
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "null";
    }

    public void clearCache() {
        if (cache != null) cache.clear();
    }

    @Override
    public void g() {
        super.g();
        clearCache();
    }
}
