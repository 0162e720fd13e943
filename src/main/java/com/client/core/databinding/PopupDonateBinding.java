/*
 * Inflates or wraps the popup_donate layout and exposes eight typed child views: two text fields,
 * a spinner, two image buttons, an image, a text view and a linear container. inflate builds the
 * view tree and hands it to bind. bind looks up each child in a fixed order and stops at the first
 * one missing, throwing an exception that names it. The fields are final and set once by the
 * private constructor, so a returned binding always refers to a complete set of views under a
 * RelativeLayout root.
 */
package com.client.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.client.core.R;

public final class PopupDonateBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; bind casts the given view to RelativeLayout,
   * so a layout with a different root type throws ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatEditText amount;

  @NonNull
  public final LinearLayoutCompat amountInfo;

  @NonNull
  public final AppCompatSpinner chooseServer;

  @NonNull
  public final AppCompatImageButton closeDonate;

  @NonNull
  public final AppCompatEditText nicknameDonate;

  @NonNull
  public final AppCompatImageButton pay;

  @NonNull
  public final AppCompatImageView price;

  @NonNull
  public final AppCompatTextView whatBuy;

  /**
   * Private, so bind is the only way to create an instance, and every argument has passed its null
   * check before it arrives here.
   */
  private PopupDonateBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatEditText amount,
      @NonNull LinearLayoutCompat amountInfo, @NonNull AppCompatSpinner chooseServer,
      @NonNull AppCompatImageButton closeDonate, @NonNull AppCompatEditText nicknameDonate,
      @NonNull AppCompatImageButton pay, @NonNull AppCompatImageView price,
      @NonNull AppCompatTextView whatBuy) {
    this.rootView = rootView;
    this.amount = amount;
    this.amountInfo = amountInfo;
    this.chooseServer = chooseServer;
    this.closeDonate = closeDonate;
    this.nicknameDonate = nicknameDonate;
    this.pay = pay;
    this.price = price;
    this.whatBuy = whatBuy;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupDonateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupDonateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true; the addView below does the
    // attaching, and a null parent with a true flag throws NullPointerException there.
    View root = inflater.inflate(R.layout.popup_donate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupDonateBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported after the block.
    int id;
    // Lookups run in the order below and only the first missing view is reported; with both price
    // and pay absent, the message names pay because it is checked first.
    missingId: {
      id = R.id.amount;
      AppCompatEditText amount = ViewBindings.findChildViewById(rootView, id);
      if (amount == null) {
        break missingId;
      }

      id = R.id.amount_info;
      LinearLayoutCompat amountInfo = ViewBindings.findChildViewById(rootView, id);
      if (amountInfo == null) {
        break missingId;
      }

      id = R.id.choose_server;
      AppCompatSpinner chooseServer = ViewBindings.findChildViewById(rootView, id);
      if (chooseServer == null) {
        break missingId;
      }

      id = R.id.close_donate;
      AppCompatImageButton closeDonate = ViewBindings.findChildViewById(rootView, id);
      if (closeDonate == null) {
        break missingId;
      }

      id = R.id.nickname_donate;
      AppCompatEditText nicknameDonate = ViewBindings.findChildViewById(rootView, id);
      if (nicknameDonate == null) {
        break missingId;
      }

      id = R.id.pay;
      AppCompatImageButton pay = ViewBindings.findChildViewById(rootView, id);
      if (pay == null) {
        break missingId;
      }

      id = R.id.price;
      AppCompatImageView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.what_buy;
      AppCompatTextView whatBuy = ViewBindings.findChildViewById(rootView, id);
      if (whatBuy == null) {
        break missingId;
      }

      // Argument order must match the constructor: amount and nicknameDonate share a type, as do
      // closeDonate and pay, so swapping either pair would still compile but store the wrong
      // views.
      return new PopupDonateBinding((RelativeLayout) rootView, amount, amountInfo, chooseServer,
          closeDonate, nicknameDonate, pay, price, whatBuy);
    }
    // Reached only through a break, with id still set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
