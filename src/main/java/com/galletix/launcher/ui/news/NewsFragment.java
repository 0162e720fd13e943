/*
 * Shows a list of news entries and a button that opens a link in an external viewer. onViewCreated
 * wires the link button, fills the ListView from the shared Utilities.NEWS_ARRAY through a
 * NewsAdapter, and hands item clicks to NewsItemClickListener. savedListState is shared state: f0
 * writes it and the next onViewCreated reads it back to restore the list position. f0 needs
 * newsList, which only onViewCreated assigns, so it throws if it runs before the view is set up.
 */
package com.galletix.launcher.ui.news;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galletix.launcher.R;

import app.launcher.core.Utilities;
import app.launcher.core.ui.news.NewsAdapter;
import app.launcher.core.ui.news.NewsItem;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class NewsFragment extends Fragment {

    /**
     * Held on the fragment rather than the view, so it outlives the view; null until f0 has run,
     * so the first view creation restores nothing.
     */
    public Parcelable savedListState;
    /**
     * Set only in onViewCreated; every later read throws an uninitialized-property exception while
     * it is still null.
     */
    public ListView newsList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_news, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");

        Context validContext = requireContext();
        Intrinsics.checkExpressionValueIsNotNull(validContext, "requireContext()");

        FragmentActivity activity = requireActivity();
        Intrinsics.checkExpressionValueIsNotNull(activity, "requireActivity()");

        AppCompatImageButton vkButton = (AppCompatImageButton) view.findViewById(R.id.vk_news);
        View foundView = view.findViewById(R.id.listview_news);
        Intrinsics.checkExpressionValueIsNotNull(foundView, "view.findViewById(R.id.listview_news)");
        newsList = (ListView) foundView;
        // The URL is read on each click, so a change to Utilities.vkLinks.url after setup still
        // takes effect.
        vkButton.setOnClickListener(v -> {
            Intent vkIntent = new Intent(Intent.ACTION_VIEW);
            vkIntent.setData(Uri.parse(Utilities.vkLinks.url));
            startActivity(vkIntent);
        });

        // This refers to the shared static list; no copy is made here.
        ArrayList<NewsItem> newsItems = Utilities.NEWS_ARRAY;
        Intrinsics.checkExpressionValueIsNotNull(newsItems, "Utilities.NEWS_ARRAY");
        NewsAdapter newsAdapter = new NewsAdapter(validContext, newsItems);

        ListView listView = newsList;
        if (listView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mNewsList");
            throw null;
        }
        listView.setAdapter(newsAdapter);

        // This runs after setAdapter, so the restored position applies to a list that already has
        // its items.
        Parcelable state = savedListState;
        if (state != null) {
            listView = newsList;
            if (listView != null) {
                listView.onRestoreInstanceState(state);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mNewsList");
                throw null;
            }
        }

        listView = newsList;
        if (listView != null) {
            // The listener gets the same adapter the list shows, so a clicked position indexes the
            // item that is on screen.
            listView.setOnItemClickListener(new NewsItemClickListener(newsAdapter, activity));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mNewsList");
            throw null;
        }

        super.onViewCreated(view, savedInstanceState);
    }

    // Keeps the list position so it can be restored when the view is created again.
    @Override
    public void f0() {
        // State is saved before super.f0 runs, while the list still holds its current position.
        ListView listView = newsList;
        if (listView != null) {
            savedListState = listView.onSaveInstanceState();
            super.f0();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mNewsList");
            throw null;
        }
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
