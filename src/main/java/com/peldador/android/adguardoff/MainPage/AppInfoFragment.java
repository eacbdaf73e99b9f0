/*
 * Shows an information screen as a vertical list: onCreateView builds row models, may swap the
 * third row depending on the stored Adguard version, and binds them to the layout's RecyclerView
 * through a SettingsAdapter. getAppVersion supplies one row's text from the PackageManager, and
 * onDestroyView empties the cache map.
 */
package com.peldador.android.adguardoff.MainPage;

import kotlin.collections.CollectionsKt;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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

public final class AppInfoFragment extends Fragment {
    private HashMap cache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate (R.layout.fragment__basic, container, false);

        // Row order matters: the block below replaces index 2, the version row, by position.
        final ArrayList<Object> itemList = CollectionsKt.arrayListOf(
                new PeriodItem (R.drawable.unlock_512px_smashicons, "이용해주셔서 감사합니다 : )", "null", false),
                new DescribedItem ("앱 이름 : " + getString(R.string.app_name), "null", false),
                new DescribedItem ("앱 버전 : " + getAppVersion(getString(R.string.app_pkg)), "null", false),
                new DescribedItem ("앱 설명 : 이 앱은 '삼성페이', '페이코 삼성페이' 등의 기능을 사용 할 때 애드가드를 일시중지 합니다.","null", false),
                new DescribedItem ("설정 및 작동영상 : 바로가기 (링크) ", getString(R.string.get_working_video), false),
                new DescribedItem ("개발자 : Jordan Rivers (클릭하여 출시 앱 더보기)", getContext().getString(R.string.get_developer_page), false),
                new DescribedItem ("Thanks to : FreePik, Smashicons, Roundicons", getContext().getString(R.string.get_thanks_to_list), false)
        );

        // Whether the installed AdGuard version is one of 2.5.x to 2.11.x
        boolean v11 = App.preferences.getAdguardVersion().contains("2.11.");
        // Each flag ORs in one more test, so v5 is true if the version string holds any prefix
        // from 2.5. to 2.11.; for "2.9.3", v11 and v10 are false, v9 turns true and carries down
        // to v5.
        boolean v10 = v11 | App.preferences.getAdguardVersion().contains("2.10.");
        boolean v9 = v10 | App.preferences.getAdguardVersion().contains("2.9.");
        boolean v8 = v9 | App.preferences.getAdguardVersion().contains("2.8.");
        boolean v7 = v8 | App.preferences.getAdguardVersion().contains("2.7.");
        boolean v6 = v7 | App.preferences.getAdguardVersion().contains("2.6.");
        boolean v5 = v6 | App.preferences.getAdguardVersion().contains("2.5.");

        // On a match the version row is replaced by a row pointing at set_adguard_new, so the app
        // version is no longer listed.
        if (v5) {
            itemList.set(2, new DescribedItem ("애드가드 설정 변경하기", getString(R.string.set_adguard_new), false));
        }

        RecyclerView recyclerView = (RecyclerView) view.findViewById(ViewIds.BasicViewIds.basicFragmentRecyclerView);
        FragmentActivity fragmentActivity = getActivity();
        // A FragmentActivity is already an Activity, so this cast only widens the type for the
        // adapter.
        Activity activity = (Activity) fragmentActivity;
        SettingsAdapter settingsAdapter = new SettingsAdapter(activity, itemList);
        recyclerView.setAdapter(settingsAdapter);

        RecyclerView recyclerView2 = (RecyclerView) view.findViewById(ViewIds.BasicViewIds.basicFragmentRecyclerView);
        Context context = getContext();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager (context);
        // RecyclerView lays out no rows until it has a layout manager; this one stacks them
        // vertically.
        recyclerView2.setLayoutManager(linearLayoutManager);

        return view;
    }

    /**
     * Returns the versionName of the installed package; if the package isn't installed, the
     * exception is printed and the four-character text "null" is returned, which then shows up in
     * the row label.
     */
    public final String getAppVersion(String pkg) {
        try {
            final PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(pkg, 0);
            String version = pInfo.versionName;
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "null";
    }

    public void clearCache() {
        // Checking for null lets this run even when no map was ever assigned.
        if (cache != null) cache.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCache();
    }
}
