/*
 * Binds the main_render_screen layout: a FrameLayout root whose descendants include a SurfaceView,
 * a CustomEditText, three buttons and a LinearLayout. Both inflate methods build the tree and pass
 * its root to bind, which resolves each child by ID and hands them to the private constructor. Any
 * missing ID aborts with an exception that names it. The root is stored twice, as rootView for
 * getRoot and as the public mainFlRoot field.
 */
package com.client.core.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.client.core.R;
import com.nvidia.devtech.CustomEditText;

public final class MainRenderScreenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button mainButInputNext;

  @NonNull
  public final Button mainButInputPrev;

  @NonNull
  public final Button mainButInputSlash;

  @NonNull
  public final CustomEditText mainEtInput;

  /**
   * Same object as rootView, since bind fills it from the root rather than from a lookup.
   */
  @NonNull
  public final FrameLayout mainFlRoot;

  @NonNull
  public final LinearLayout mainInput;

  @NonNull
  public final SurfaceView mainSv;

  private MainRenderScreenBinding(@NonNull FrameLayout rootView,
      @NonNull Button mainButInputNext, @NonNull Button mainButInputPrev,
      @NonNull Button mainButInputSlash, @NonNull CustomEditText mainEtInput,
      @NonNull FrameLayout mainFlRoot, @NonNull LinearLayout mainInput,
      @NonNull SurfaceView mainSv) {
    this.rootView = rootView;
    this.mainButInputNext = mainButInputNext;
    this.mainButInputPrev = mainButInputPrev;
    this.mainButInputSlash = mainButInputSlash;
    this.mainEtInput = mainEtInput;
    this.mainFlRoot = mainFlRoot;
    this.mainInput = mainInput;
    this.mainSv = mainSv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainRenderScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainRenderScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from returning parent in place of the new root; when attaching is
    // requested, addView does it afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.main_render_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainRenderScreenBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the first missing view ID, which is then reported.
    int id;
    // If the three buttons are found but main_et_input is not, id still holds R.id.main_et_input
    // after the break, and that name is reported.
    missingId: {
      id = R.id.main_but_input_next;
      Button mainButInputNext = ViewBindings.findChildViewById(rootView, id);
      if (mainButInputNext == null) {
        break missingId;
      }

      id = R.id.main_but_input_prev;
      Button mainButInputPrev = ViewBindings.findChildViewById(rootView, id);
      if (mainButInputPrev == null) {
        break missingId;
      }

      id = R.id.main_but_input_slash;
      Button mainButInputSlash = ViewBindings.findChildViewById(rootView, id);
      if (mainButInputSlash == null) {
        break missingId;
      }

      id = R.id.main_et_input;
      CustomEditText mainEtInput = ViewBindings.findChildViewById(rootView, id);
      if (mainEtInput == null) {
        break missingId;
      }

      // The root itself is cast here rather than looked up, so no missing check is needed for it.
      // Because this cast comes after four lookups, a root that is not a FrameLayout throws
      // ClassCastException only once those four IDs are found; a missing one among them is
      // reported first.
      FrameLayout mainFlRoot = (FrameLayout) rootView;

      id = R.id.main_input;
      LinearLayout mainInput = ViewBindings.findChildViewById(rootView, id);
      if (mainInput == null) {
        break missingId;
      }

      id = R.id.main_sv;
      SurfaceView mainSv = ViewBindings.findChildViewById(rootView, id);
      if (mainSv == null) {
        break missingId;
      }

      // mainFlRoot and the first argument are the same object, so getRoot() and mainFlRoot always
      // return the same view.
      return new MainRenderScreenBinding((FrameLayout) rootView, mainButInputNext, mainButInputPrev,
          mainButInputSlash, mainEtInput, mainFlRoot, mainInput, mainSv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
