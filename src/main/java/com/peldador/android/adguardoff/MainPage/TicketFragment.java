/*
 * Shows the usage-ticket screen: onCreateView builds six rows, replaces the header row according
 * to the stored ticket status, and binds the list to the layout's RecyclerView through a
 * SettingsAdapter. The list is kept in the public itemList field after creation, and onDestroyView
 * empties the cache map.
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
import com.peldador.android.adguardoff.model.PeriodItem;
import com.peldador.android.adguardoff.model.DescribedItem;

import java.util.ArrayList;
import java.util.HashMap;

public final class TicketFragment extends Fragment {
    /**
     * Reassigned with a fresh list on every onCreateView, so any earlier reference still points at
     * the previous view's rows.
     */
    public ArrayList<Object> itemList;
    private HashMap cache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate (R.layout.fragment__basic, container, false);

        // The first row is only a placeholder: every branch below overwrites index 0.
        itemList = CollectionsKt.arrayListOf(
                new PeriodItem (R.drawable.ticket2_black_64px_freepik, "유/무료 사용권자에 대한 설명", "null", false),
                new DescribedItem ("무료 이용권 받기", getContext().getString(R.string.get_free_ticket), false),
                new DescribedItem ("유료 이용권 구매하기", getContext().getString(R.string.get_vip_ticket), false),
                new DescribedItem ("유료 이용권 재인증", getContext().getString(R.string.verify_ticket), false),
                new DescribedItem ("내 이용권 관리", getContext().getString(R.string.get_my_ticket_info), false),
                new DescribedItem ("문의하기", getContext().getString(R.string.inquire), false)
        );

        // The paid check comes first, so a user flagged both paid and free gets the paid header;
        // with neither flag set a default header is shown.
        if (App.preferences.isVipTicket()) {
            itemList.set(0, new PeriodItem (R.drawable.diamond_bedge_128px_freepik, "유료 이용권을 사용중이시군요 !\n구매해주셔서 감사합니다 : )", "null", false));
        } else if (App.preferences.isFreeTicket()) {
            itemList.set(0, new PeriodItem (R.drawable.gift_128px_freepik, "무료 이용권을 사용중입니다\n이용해주셔서 감사합니다 : )", "null", false));
        } else {
            itemList.set(0, new PeriodItem (R.drawable.happy_128px_freepik, "현재 이용권 정보가 없습니다\n무료 이용권으로 앱을 체험해보세요 : ) ", "null", false));
        }

        RecyclerView recyclerView = (RecyclerView) view.findViewById(ViewIds.BasicViewIds.basicFragmentRecyclerView);
        FragmentActivity fragmentActivity = getActivity();
        // Widening cast; the adapter takes the host activity and the row list.
        Activity activity = (Activity) fragmentActivity;
        SettingsAdapter settingsAdapter = new SettingsAdapter(activity, itemList);
        recyclerView.setAdapter(settingsAdapter);

        RecyclerView recyclerView2 = (RecyclerView) view.findViewById(ViewIds.BasicViewIds.basicFragmentRecyclerView);
        Context context = getContext();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager (context);
        // RecyclerView shows nothing until a layout manager is set; this one lists the rows
        // vertically.
        recyclerView2.setLayoutManager(linearLayoutManager);

        return view;
    }

    @Override
    public void onResume() {
        // Adds nothing beyond the base class; the header is not refreshed here, only when the view
        // is recreated.
        super.onResume ();
    }

    public void clearCache() {
        if (cache != null) cache.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCache();
    }
}
