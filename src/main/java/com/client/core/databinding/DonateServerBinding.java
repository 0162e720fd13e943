/*
 * Wraps the donate_server layout, whose root is a single AppCompatTextView, so the binding holds
 * only that root and looks up no children. inflate builds the view and passes it to bind. bind
 * rejects a null root with an explicit NullPointerException and casts anything else, so a root of
 * another type fails with ClassCastException.
 */
package com.client.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.client.core.R;

public final class DonateServerBinding implements ViewBinding {
  @NonNull
  private final AppCompatTextView rootView;

  private DonateServerBinding(@NonNull AppCompatTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static DonateServerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DonateServerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.donate_server, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DonateServerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new DonateServerBinding((AppCompatTextView) rootView);
  }
}
