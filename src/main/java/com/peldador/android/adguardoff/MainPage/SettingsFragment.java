/*
 * Shows the settings list: onCreateView builds five row models, one of them a toggle seeded from
 * isAdguardOffInLockScreen, picks which link the third row uses from the stored Adguard version,
 * and binds the list to the layout's RecyclerView through a SettingsAdapter. onDestroyView empties
 * the cache map each time the view is torn down.
 */
package com.peldador.android.adguardoff.MainPage;

import kotlin.collections.CollectionsKt;

import android.app.Activity;
import android.content.Context;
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
import com.peldador.android.adguardoff.model.CodedItem;
import com.peldador.android.adguardoff.model.DescribedItem;
import com.peldador.android.adguardoff.model.FlaggedItem;

import java.util.ArrayList;
import java.util.HashMap;

public final class SettingsFragment extends Fragment {
    private HashMap cache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate (R.layout.fragment__basic, container, false);

        // Index 2 is the settings-change row, which the version check below may replace in place;
        // the toggle row reads its preference once, at view creation.
        final ArrayList<Object> itemList = CollectionsKt.arrayListOf(
                new CodedItem (R.drawable.spay_512px, R.drawable.payco_256px, "위 앱이 실행/종료될 때마다\n애드가드가 꺼지고/켜진답니다 : )","null", false),
                new FlaggedItem("잠금화면 결제에서도 애드가드 자동해제하기",App.preferences.isAdguardOffInLockScreen(), getString(R.string.off_adguard_in_lockscreen), true),
                new DescribedItem ("애드가드 설정 변경하기 (필수!)", getString(R.string.set_adguard_new), false),
                new DescribedItem ("업데이트 확인 및 리뷰", getString(R.string.check_update), false),
                new DescribedItem ("접근성 설정 바로가기", getString(R.string.set_accessibility), false)
        );

        // Whether the installed AdGuard version is one of 2.5.x to 2.11.x
        boolean v11 = App.preferences.getAdguardVersion().contains("2.11.");
        // Cumulative OR: v5 is true when any of 2.5. through 2.11. appears in the version string,
        // e.g. "2.11.0" sets v11 and so every later flag.
        boolean v10 = v11 | App.preferences.getAdguardVersion().contains("2.10.");
        boolean v9 = v10 | App.preferences.getAdguardVersion().contains("2.9.");
        boolean v8 = v9 | App.preferences.getAdguardVersion().contains("2.8.");
        boolean v7 = v8 | App.preferences.getAdguardVersion().contains("2.7.");
        boolean v6 = v7 | App.preferences.getAdguardVersion().contains("2.6.");
        boolean v5 = v6 | App.preferences.getAdguardVersion().contains("2.5.");

        if (v5) {
            // Matching versions get the set_adguard_old link and a shorter title; all others keep
            // set_adguard_new.
            itemList.set(2, new DescribedItem ("애드가드 설정 변경하기", getString(R.string.set_adguard_old), false));
        }

        RecyclerView recyclerView = (RecyclerView) view.findViewById(ViewIds.BasicViewIds.basicFragmentRecyclerView);
        FragmentActivity fragmentActivity = getActivity();
        Activity activity = (Activity) fragmentActivity;
        // The adapter receives the host activity, cast up from FragmentActivity, along with the
        // row list.
        SettingsAdapter settingsAdapter = new SettingsAdapter(activity, itemList);
        recyclerView.setAdapter(settingsAdapter);

        RecyclerView recyclerView2 = (RecyclerView) view.findViewById(ViewIds.BasicViewIds.basicFragmentRecyclerView);
        Context context = getContext();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager (context);
        // Without a layout manager RecyclerView draws no rows.
        recyclerView2.setLayoutManager(linearLayoutManager);

        return view;
    }

    public void clearCache() {
        // Does nothing when the map was never assigned.
        if (cache != null) cache.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCache();
    }
}
