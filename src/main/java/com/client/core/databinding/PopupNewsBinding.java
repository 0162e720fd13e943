/*
 * Inflates or wraps the popup_news layout and exposes a close button, an image and a text view.
 * inflate creates the view tree and hands it to bind. bind looks up the three children by ID in a
 * fixed order and throws for the first one missing. The private constructor is reached only after
 * every lookup succeeds, so each instance holds three non-null views under a ConstraintLayout
 * root.
 */
package com.client.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.client.core.R;

public final class PopupNewsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton closeNews;

  @NonNull
  public final AppCompatImageView newsImage;

  /**
   * The text view of the popup, looked up last in bind, so it is only checked once the close
   * button and image have been found.
   */
  @NonNull
  public final AppCompatTextView newsText;

  private PopupNewsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton closeNews, @NonNull AppCompatImageView newsImage,
      @NonNull AppCompatTextView newsText) {
    this.rootView = rootView;
    this.closeNews = closeNews;
    this.newsImage = newsImage;
    this.newsText = newsText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupNewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent for layout params but never attaches; the addView below attaches
    // only when asked, and throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.popup_news, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupNewsBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported after the block.
    int id;
    // Lookups run close_news, news_image, news_text; with news_image and news_text both absent,
    // only news_image is named in the exception.
    missingId: {
      id = R.id.close_news;
      AppCompatImageButton closeNews = ViewBindings.findChildViewById(rootView, id);
      if (closeNews == null) {
        break missingId;
      }

      id = R.id.news_image;
      AppCompatImageView newsImage = ViewBindings.findChildViewById(rootView, id);
      if (newsImage == null) {
        break missingId;
      }

      id = R.id.news_text;
      AppCompatTextView newsText = ViewBindings.findChildViewById(rootView, id);
      if (newsText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new PopupNewsBinding((ConstraintLayout) rootView, closeNews, newsImage, newsText);
    }
    // Only a break reaches this line, and id then holds the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
