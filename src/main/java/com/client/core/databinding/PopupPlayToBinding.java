/*
 * Inflates or wraps the popup_play_to layout and exposes only its ConstraintLayout root, since
 * bind looks up no child views. Both inflate overloads pass the new view to bind, which checks it
 * for null and casts it.
 */
package com.client.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.client.core.R;

public final class PopupPlayToBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private PopupPlayToBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupPlayToBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupPlayToBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_play_to, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupPlayToBinding bind(@NonNull View rootView) {
    // With no child lookups, nothing else would reject a null root before the cast, so it is
    // checked here; the message is the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view is not a ConstraintLayout.
    return new PopupPlayToBinding((ConstraintLayout) rootView);
  }
}
