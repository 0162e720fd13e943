/*
 * Binds the popup_change_nickname layout: a ConstraintLayout root whose descendants include a
 * buttons LinearLayoutCompat, positive and negative buttons and an editable nicknameConfirmation
 * field. inflate creates the tree, and bind resolves the four children in the order buttons,
 * negative, nicknameConfirmation, positive. bind stops at the first missing ID and throws with
 * that ID's resource name. The private constructor sets each reference once and it never changes.
 */
package com.client.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.client.core.R;

public final class PopupChangeNicknameBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayoutCompat buttons;

  @NonNull
  public final AppCompatButton negative;

  @NonNull
  public final AppCompatEditText nicknameConfirmation;

  @NonNull
  public final AppCompatButton positive;

  private PopupChangeNicknameBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat buttons, @NonNull AppCompatButton negative,
      @NonNull AppCompatEditText nicknameConfirmation, @NonNull AppCompatButton positive) {
    this.rootView = rootView;
    this.buttons = buttons;
    this.negative = negative;
    this.nicknameConfirmation = nicknameConfirmation;
    this.positive = positive;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupChangeNicknameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupChangeNicknameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the new root rather than parent; parent only supplies layout
    // parameters, and addView attaches the root when requested.
    View root = inflater.inflate(R.layout.popup_change_nickname, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * R.id constants are shared by all of the app's layouts, so R.id.buttons, negative and positive
   * here have the same values PopupConfirmationBinding uses. The lookups do not clash because each
   * searches only beneath its own rootView.
   */
  @NonNull
  public static PopupChangeNicknameBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the first missing view ID, which is then reported.
    int id;
    missingId: {
      id = R.id.buttons;
      LinearLayoutCompat buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.negative;
      AppCompatButton negative = ViewBindings.findChildViewById(rootView, id);
      if (negative == null) {
        break missingId;
      }

      id = R.id.nickname_confirmation;
      AppCompatEditText nicknameConfirmation = ViewBindings.findChildViewById(rootView, id);
      if (nicknameConfirmation == null) {
        break missingId;
      }

      id = R.id.positive;
      AppCompatButton positive = ViewBindings.findChildViewById(rootView, id);
      if (positive == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; a root of another type throws
      // ClassCastException after all four lookups succeed.
      return new PopupChangeNicknameBinding((ConstraintLayout) rootView, buttons, negative,
          nicknameConfirmation, positive);
    }
    // Reached only through a break, so id names the first ID not found, for example
    // nickname_confirmation when buttons and negative were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
