/*
 * Opens a dialog for a clicked news row, looking the item up in the same adapter the list uses.
 */
package com.galletix.launcher.ui.news;

import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import app.launcher.core.ui.dialog.NewsDialog;
import app.launcher.core.ui.news.NewsAdapter;
import app.launcher.core.ui.news.NewsItem;

public final class NewsItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * This must be the list's own adapter, or positions would point at the wrong items.
     */
    public final NewsAdapter newsAdapter;
    public final FragmentActivity activity;

    public NewsItemClickListener(NewsAdapter newsAdapter, FragmentActivity activity) {
        this.newsAdapter = newsAdapter;
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes the adapter directly. A null item is skipped, so no dialog opens.
        NewsItem news = (NewsItem) newsAdapter.getItem(position);
        if (news != null) {
            NewsDialog newsDialog = new NewsDialog();
            // A new dialog is created on every click and shown through the activity; the remaining
            // arguments are passed as 0 and nulls.
            newsDialog.show(activity, 0, news, null, null, null);
        }
    }
}
