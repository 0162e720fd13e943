/*
 * Builds a settings screen with a tab strip over a ViewPager and the same external-link button as
 * the news screen. onViewCreated binds mTabs, mTabsView and the button. a(Bundle) then fills the
 * pager with two child tab fragments and links the strip to it. Because a reads mTabs and
 * mTabsView, which only onViewCreated assigns, it relies on onViewCreated having run first.
 */
package com.galletix.launcher.ui.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.galletix.launcher.R;

import app.launcher.core.Utilities;
import app.launcher.core.ui.settings.TabsPagerAdapter;
import app.launcher.core.ui.settings.client.ClientTabFragment;
import app.launcher.core.ui.settings.graphics.GraphicsTabFragment;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsFragment extends Fragment {
    public TabLayout mTabs;
    public ViewPager mTabsView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");

        AppCompatImageButton vkButton = view.findViewById(R.id.vk_settings);

        mTabsView = (ViewPager) view.findViewById(R.id.tabs_view_settings);
        mTabs = (TabLayout) view.findViewById(R.id.tabs_settings);

        // The URL is read when the button is clicked, not when the listener is set.
        vkButton.setOnClickListener(v -> {
            Intent vkIntent = new Intent(Intent.ACTION_VIEW);
            vkIntent.setData(Uri.parse(Utilities.vkLinks.url));
            startActivity(vkIntent);
        });

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void a(Bundle savedInstanceState) {
        // The child fragment manager nests the tab fragments inside this fragment's lifecycle.
        TabsPagerAdapter tabsPagerAdapter = new TabsPagerAdapter(getChildFragmentManager(), 1);
        // Insertion order sets tab order, so the client tab comes first and the graphics tab
        // second.
        tabsPagerAdapter.addFragment(new ClientTabFragment(), "Клиент");
        tabsPagerAdapter.addFragment(new GraphicsTabFragment(), "Графика");
        mTabsView.setAdapter(tabsPagerAdapter);
        // This is called after setAdapter, so the strip builds its tabs from the pager's filled
        // adapter.
        mTabs.setupWithViewPager(mTabsView);

        super.a(savedInstanceState);
    }

    /**
     * An empty hook that a0 calls after super.a0.
     */
    public void onDestroyViewCleanup() {
    }

    @Override
    public void a0() {
        super.a0();
        this.onDestroyViewCleanup();
    }
}
