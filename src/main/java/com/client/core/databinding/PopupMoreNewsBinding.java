/*
 * Inflates or wraps the popup_more_news layout and gives typed access to a close button, a grid
 * container and an image. inflate produces the view tree and passes it to bind. bind finds each of
 * the three children by ID in a fixed order and throws, naming the first one missing. Only bind
 * calls the private constructor, so each instance holds three non-null views and a RelativeLayout
 * root.
 */
package com.client.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.gridlayout.widget.GridLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.client.core.R;

public final class PopupMoreNewsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageButton closeMoreNews;

  /**
   * This is the androidx.gridlayout GridLayout, not android.widget.GridLayout; the view in the
   * layout file must be an instance of this class, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final GridLayout newsContainer;

  @NonNull
  public final AppCompatImageView projectNews;

  private PopupMoreNewsBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageButton closeMoreNews, @NonNull GridLayout newsContainer,
      @NonNull AppCompatImageView projectNews) {
    this.rootView = rootView;
    this.closeMoreNews = closeMoreNews;
    this.newsContainer = newsContainer;
    this.projectNews = projectNews;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupMoreNewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupMoreNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, and attaching happens only through addView below; passing
    // true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.popup_more_news, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupMoreNewsBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported after the block.
    int id;
    // Order is close_more_news, news_container, project_news; if both the container and the image
    // are missing, the message names news_container.
    missingId: {
      id = R.id.close_more_news;
      AppCompatImageButton closeMoreNews = ViewBindings.findChildViewById(rootView, id);
      if (closeMoreNews == null) {
        break missingId;
      }

      id = R.id.news_container;
      GridLayout newsContainer = ViewBindings.findChildViewById(rootView, id);
      if (newsContainer == null) {
        break missingId;
      }

      id = R.id.project_news;
      AppCompatImageView projectNews = ViewBindings.findChildViewById(rootView, id);
      if (projectNews == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the layout root is not a RelativeLayout.
      return new PopupMoreNewsBinding((RelativeLayout) rootView, closeMoreNews, newsContainer,
          projectNews);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
