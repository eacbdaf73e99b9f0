package com.peldador.android.adguardoff.MainPage;

import a.c.a.e;

import android.app.Activity;
import android.content.Context;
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
import com.peldador.android.adguardoff.model.CodedItem;
import com.peldador.android.adguardoff.model.DescribedItem;
import com.peldador.android.adguardoff.model.FlaggedItem;

import java.util.ArrayList;
import java.util.HashMap;

public final class SettingsFragment extends g {
    private HashMap cache;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        e.b (inflater, "inflater");
        View view = inflater.inflate (R.layout.fragment__basic, container, false);

        final ArrayList<Object> itemList = a.a.g.a(
                new CodedItem (R.drawable.spay_512px, R.drawable.payco_256px, "위 앱이 실행/종료될 때마다\n애드가드가 꺼지고/켜진답니다 : )","null", false),
                new FlaggedItem("잠금화면 결제에서도 애드가드 자동해제하기",App.Companion.getInstance ().isLockscreenOffEnabled(), a(R.string.off_adguard_in_lockscreen), true),
                new DescribedItem ("애드가드 설정 변경하기 (필수!)", a(R.string.set_adguard_new), false),
                new DescribedItem ("업데이트 확인 및 리뷰", a(R.string.check_update), false),
                new DescribedItem ("접근성 설정 바로가기", a(R.string.set_accessibility), false)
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
            itemList.set(2, new DescribedItem ("애드가드 설정 변경하기", a(R.string.set_adguard_old), false));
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

    public void clearCache() {
        if (cache != null) cache.clear();
    }

    @Override
    public void g() {
        super.g();
        clearCache();
    }
}
