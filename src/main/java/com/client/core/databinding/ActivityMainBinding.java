/*
 * Resolves the views of the activity_main layout once and keeps typed, final references to them,
 * so callers need no repeated findViewById calls or casts. Both inflate methods build the view
 * tree and hand its root to bind. bind looks up 35 child views by ID in a fixed order and passes
 * them, with the root, to the private constructor. bind can also be called directly on a tree
 * inflated elsewhere. A successful bind leaves every field non-null, and a missing ID makes bind
 * throw rather than return a partly filled binding.
 */
package com.client.core.databinding;

import android.gesture.GestureOverlayView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.client.core.R;

/**
 * Instances come only from bind, because the constructor is private, and the root must be a
 * ConstraintLayout because bind casts it to that type.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * The root of the bound tree, kept private and exposed through getRoot, whose return type keeps
   * it a ConstraintLayout for callers.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton donate;

  @NonNull
  public final AppCompatImageView donatex;

  @NonNull
  public final LinearLayoutCompat generalOnline;

  @NonNull
  public final GestureOverlayView gestures;

  @NonNull
  public final AppCompatImageButton lastNewsOne;

  @NonNull
  public final AppCompatImageButton lastNewsTwo;

  @NonNull
  public final AppCompatImageButton mainNews;

  @NonNull
  public final AppCompatButton moreNews;

  @NonNull
  public final AppCompatEditText nickname;

  /**
   * This is the child view found under R.id.parent, not the ViewGroup parent argument of inflate;
   * bind's local variable of the same name also refers to this view.
   */
  @NonNull
  public final LinearLayoutCompat parent;

  @NonNull
  public final AppCompatImageButton play;

  @NonNull
  public final RelativeLayout playBlock;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final AppCompatTextView progressText;

  @NonNull
  public final AppCompatTextView promocode;

  @NonNull
  public final AppCompatImageButton retry;

  @NonNull
  public final LinearLayoutCompat secondaryNews;

  /**
   * The nine selectedServer fields are held as plain View, so callers get only View methods on
   * them unless they cast.
   */
  @NonNull
  public final View selectedServerEight;

  @NonNull
  public final View selectedServerFive;

  @NonNull
  public final View selectedServerFour;

  @NonNull
  public final View selectedServerNine;

  @NonNull
  public final View selectedServerOne;

  @NonNull
  public final View selectedServerSeven;

  @NonNull
  public final View selectedServerSix;

  @NonNull
  public final View selectedServerThree;

  @NonNull
  public final View selectedServerTwo;

  @NonNull
  public final AppCompatImageView serverIcon;

  @NonNull
  public final ConstraintLayout serverInfo;

  @NonNull
  public final AppCompatTextView serverName;

  @NonNull
  public final AppCompatTextView serverOnline;

  @NonNull
  public final LinearLayoutCompat servers;

  @NonNull
  public final AppCompatImageButton settings;

  @NonNull
  public final LinearLayoutCompat sidebarLeft;

  @NonNull
  public final LinearLayoutCompat statusBar;

  @NonNull
  public final AppCompatTextView totalOnline;

  /**
   * Only bind calls this, and only after every lookup has returned non-null; it just stores the
   * references and does no checks of its own.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton donate, @NonNull AppCompatImageView donatex,
      @NonNull LinearLayoutCompat generalOnline, @NonNull GestureOverlayView gestures,
      @NonNull AppCompatImageButton lastNewsOne, @NonNull AppCompatImageButton lastNewsTwo,
      @NonNull AppCompatImageButton mainNews, @NonNull AppCompatButton moreNews,
      @NonNull AppCompatEditText nickname, @NonNull LinearLayoutCompat parent,
      @NonNull AppCompatImageButton play, @NonNull RelativeLayout playBlock,
      @NonNull ProgressBar progress, @NonNull AppCompatTextView progressText,
      @NonNull AppCompatTextView promocode, @NonNull AppCompatImageButton retry,
      @NonNull LinearLayoutCompat secondaryNews, @NonNull View selectedServerEight,
      @NonNull View selectedServerFive, @NonNull View selectedServerFour,
      @NonNull View selectedServerNine, @NonNull View selectedServerOne,
      @NonNull View selectedServerSeven, @NonNull View selectedServerSix,
      @NonNull View selectedServerThree, @NonNull View selectedServerTwo,
      @NonNull AppCompatImageView serverIcon, @NonNull ConstraintLayout serverInfo,
      @NonNull AppCompatTextView serverName, @NonNull AppCompatTextView serverOnline,
      @NonNull LinearLayoutCompat servers, @NonNull AppCompatImageButton settings,
      @NonNull LinearLayoutCompat sidebarLeft, @NonNull LinearLayoutCompat statusBar,
      @NonNull AppCompatTextView totalOnline) {
    this.rootView = rootView;
    this.donate = donate;
    this.donatex = donatex;
    this.generalOnline = generalOnline;
    this.gestures = gestures;
    this.lastNewsOne = lastNewsOne;
    this.lastNewsTwo = lastNewsTwo;
    this.mainNews = mainNews;
    this.moreNews = moreNews;
    this.nickname = nickname;
    this.parent = parent;
    this.play = play;
    this.playBlock = playBlock;
    this.progress = progress;
    this.progressText = progressText;
    this.promocode = promocode;
    this.retry = retry;
    this.secondaryNews = secondaryNews;
    this.selectedServerEight = selectedServerEight;
    this.selectedServerFive = selectedServerFive;
    this.selectedServerFour = selectedServerFour;
    this.selectedServerNine = selectedServerNine;
    this.selectedServerOne = selectedServerOne;
    this.selectedServerSeven = selectedServerSeven;
    this.selectedServerSix = selectedServerSix;
    this.selectedServerThree = selectedServerThree;
    this.selectedServerTwo = selectedServerTwo;
    this.serverIcon = serverIcon;
    this.serverInfo = serverInfo;
    this.serverName = serverName;
    this.serverOnline = serverOnline;
    this.servers = servers;
    this.settings = settings;
    this.sidebarLeft = sidebarLeft;
    this.statusBar = statusBar;
    this.totalOnline = totalOnline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes from the XML are not applied against any
   * container, and nothing is attached.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent lets the inflater build the root's layout parameters from it, while attachment
   * is handled separately so that bind always receives the new root view.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false because with true LayoutInflater returns the parent instead of the
    // inflated view, and bind needs the inflated view itself.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // Attaching happens here instead, so parent must be non-null whenever attachToParent is
      // true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any root whose tree contains all 35 IDs, whether it was inflated here or elsewhere;
   * each lookup searches beneath rootView for a view with that ID.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the first missing view ID, which is then reported.
    int id;
    // id is declared outside the labelled block so it still holds the ID being tried when a break
    // leaves the block. For example, if donate and donatex are found but general_online is not, id
    // equals R.id.general_online when the error path runs.
    missingId: {
      id = R.id.donate;
      AppCompatImageButton donate = ViewBindings.findChildViewById(rootView, id);
      if (donate == null) {
        break missingId;
      }

      id = R.id.donatex;
      AppCompatImageView donatex = ViewBindings.findChildViewById(rootView, id);
      if (donatex == null) {
        break missingId;
      }

      id = R.id.general_online;
      LinearLayoutCompat generalOnline = ViewBindings.findChildViewById(rootView, id);
      if (generalOnline == null) {
        break missingId;
      }

      id = R.id.gestures;
      GestureOverlayView gestures = ViewBindings.findChildViewById(rootView, id);
      if (gestures == null) {
        break missingId;
      }

      id = R.id.last_news_one;
      AppCompatImageButton lastNewsOne = ViewBindings.findChildViewById(rootView, id);
      if (lastNewsOne == null) {
        break missingId;
      }

      id = R.id.last_news_two;
      AppCompatImageButton lastNewsTwo = ViewBindings.findChildViewById(rootView, id);
      if (lastNewsTwo == null) {
        break missingId;
      }

      id = R.id.main_news;
      AppCompatImageButton mainNews = ViewBindings.findChildViewById(rootView, id);
      if (mainNews == null) {
        break missingId;
      }

      id = R.id.more_news;
      AppCompatButton moreNews = ViewBindings.findChildViewById(rootView, id);
      if (moreNews == null) {
        break missingId;
      }

      id = R.id.nickname;
      AppCompatEditText nickname = ViewBindings.findChildViewById(rootView, id);
      if (nickname == null) {
        break missingId;
      }

      id = R.id.parent;
      LinearLayoutCompat parent = ViewBindings.findChildViewById(rootView, id);
      if (parent == null) {
        break missingId;
      }

      id = R.id.play;
      AppCompatImageButton play = ViewBindings.findChildViewById(rootView, id);
      if (play == null) {
        break missingId;
      }

      id = R.id.play_block;
      RelativeLayout playBlock = ViewBindings.findChildViewById(rootView, id);
      if (playBlock == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progress_text;
      AppCompatTextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.promocode;
      AppCompatTextView promocode = ViewBindings.findChildViewById(rootView, id);
      if (promocode == null) {
        break missingId;
      }

      id = R.id.retry;
      AppCompatImageButton retry = ViewBindings.findChildViewById(rootView, id);
      if (retry == null) {
        break missingId;
      }

      id = R.id.secondary_news;
      LinearLayoutCompat secondaryNews = ViewBindings.findChildViewById(rootView, id);
      if (secondaryNews == null) {
        break missingId;
      }

      // Lookups run in the order written here, not in the numeric order of the server names, so
      // when several IDs are missing the report names whichever comes first in this sequence.
      id = R.id.selected_server_eight;
      View selectedServerEight = ViewBindings.findChildViewById(rootView, id);
      if (selectedServerEight == null) {
        break missingId;
      }

      id = R.id.selected_server_five;
      View selectedServerFive = ViewBindings.findChildViewById(rootView, id);
      if (selectedServerFive == null) {
        break missingId;
      }

      id = R.id.selected_server_four;
      View selectedServerFour = ViewBindings.findChildViewById(rootView, id);
      if (selectedServerFour == null) {
        break missingId;
      }

      id = R.id.selected_server_nine;
      View selectedServerNine = ViewBindings.findChildViewById(rootView, id);
      if (selectedServerNine == null) {
        break missingId;
      }

      id = R.id.selected_server_one;
      View selectedServerOne = ViewBindings.findChildViewById(rootView, id);
      if (selectedServerOne == null) {
        break missingId;
      }

      id = R.id.selected_server_seven;
      View selectedServerSeven = ViewBindings.findChildViewById(rootView, id);
      if (selectedServerSeven == null) {
        break missingId;
      }

      id = R.id.selected_server_six;
      View selectedServerSix = ViewBindings.findChildViewById(rootView, id);
      if (selectedServerSix == null) {
        break missingId;
      }

      id = R.id.selected_server_three;
      View selectedServerThree = ViewBindings.findChildViewById(rootView, id);
      if (selectedServerThree == null) {
        break missingId;
      }

      id = R.id.selected_server_two;
      View selectedServerTwo = ViewBindings.findChildViewById(rootView, id);
      if (selectedServerTwo == null) {
        break missingId;
      }

      id = R.id.server_icon;
      AppCompatImageView serverIcon = ViewBindings.findChildViewById(rootView, id);
      if (serverIcon == null) {
        break missingId;
      }

      id = R.id.server_info;
      ConstraintLayout serverInfo = ViewBindings.findChildViewById(rootView, id);
      if (serverInfo == null) {
        break missingId;
      }

      id = R.id.server_name;
      AppCompatTextView serverName = ViewBindings.findChildViewById(rootView, id);
      if (serverName == null) {
        break missingId;
      }

      id = R.id.server_online;
      AppCompatTextView serverOnline = ViewBindings.findChildViewById(rootView, id);
      if (serverOnline == null) {
        break missingId;
      }

      id = R.id.servers;
      LinearLayoutCompat servers = ViewBindings.findChildViewById(rootView, id);
      if (servers == null) {
        break missingId;
      }

      id = R.id.settings;
      AppCompatImageButton settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }

      id = R.id.sidebar_left;
      LinearLayoutCompat sidebarLeft = ViewBindings.findChildViewById(rootView, id);
      if (sidebarLeft == null) {
        break missingId;
      }

      id = R.id.status_bar;
      LinearLayoutCompat statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      // This is the last lookup; once it succeeds the block can only end through the return below,
      // so the error path is reached only by a break.
      id = R.id.total_online;
      AppCompatTextView totalOnline = ViewBindings.findChildViewById(rootView, id);
      if (totalOnline == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, and it happens
      // only after all lookups have succeeded.
      return new ActivityMainBinding((ConstraintLayout) rootView, donate, donatex, generalOnline,
          gestures, lastNewsOne, lastNewsTwo, mainNews, moreNews, nickname, parent, play, playBlock,
          progress, progressText, promocode, retry, secondaryNews, selectedServerEight,
          selectedServerFive, selectedServerFour, selectedServerNine, selectedServerOne,
          selectedServerSeven, selectedServerSix, selectedServerThree, selectedServerTwo,
          serverIcon, serverInfo, serverName, serverOnline, servers, settings, sidebarLeft,
          statusBar, totalOnline);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so the message shows
    // the layout ID instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view ends bind with this exception, and no binding object is returned in that
    // case.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
