/*
 * Inflates or wraps the popup_servers layout and exposes a close button plus nine server rows,
 * each made of a LinearLayoutCompat container and two text views, one for players and one for max
 * players. inflate builds the tree and hands it to bind, which makes 28 lookups and throws on the
 * first missing view. The lookups follow the alphabetical order of the number words (eight, five,
 * four, nine, one, seven, six, three, two), not numeric order. The private constructor takes the
 * found views in that same order and stores them in final fields, so any returned binding holds
 * all 28 children and a ConstraintLayout root.
 */
package com.client.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.client.core.R;

public final class PopupServersBinding implements ViewBinding {
  /**
   * Root of the popup, returned by getRoot; bind casts the view it receives to ConstraintLayout,
   * so another root type throws ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Close button, looked up first in bind; if the layout lacks it, no other view is checked before
   * the exception.
   */
  @NonNull
  public final AppCompatImageButton closeServers;

  /**
   * Row container; its two text views are separate fields looked up from the root, not from this
   * container, so bind does not check that they sit inside it.
   */
  @NonNull
  public final LinearLayoutCompat serverEight;

  /**
   * Max players and players views of a row share a type and differ only by ID; a mixed-up ID in
   * the layout would compile and bind without error.
   */
  @NonNull
  public final AppCompatTextView serverEightMaxplayers;

  @NonNull
  public final AppCompatTextView serverEightPlayers;

  @NonNull
  public final LinearLayoutCompat serverFive;

  @NonNull
  public final AppCompatTextView serverFiveMaxplayers;

  @NonNull
  public final AppCompatTextView serverFivePlayers;

  @NonNull
  public final LinearLayoutCompat serverFour;

  @NonNull
  public final AppCompatTextView serverFourMaxplayers;

  @NonNull
  public final AppCompatTextView serverFourPlayers;

  @NonNull
  public final LinearLayoutCompat serverNine;

  @NonNull
  public final AppCompatTextView serverNineMaxplayers;

  @NonNull
  public final AppCompatTextView serverNinePlayers;

  @NonNull
  public final LinearLayoutCompat serverOne;

  @NonNull
  public final AppCompatTextView serverOneMaxplayers;

  @NonNull
  public final AppCompatTextView serverOnePlayers;

  @NonNull
  public final LinearLayoutCompat serverSeven;

  @NonNull
  public final AppCompatTextView serverSevenMaxplayers;

  @NonNull
  public final AppCompatTextView serverSevenPlayers;

  @NonNull
  public final LinearLayoutCompat serverSix;

  @NonNull
  public final AppCompatTextView serverSixMaxplayers;

  @NonNull
  public final AppCompatTextView serverSixPlayers;

  @NonNull
  public final LinearLayoutCompat serverThree;

  @NonNull
  public final AppCompatTextView serverThreeMaxplayers;

  @NonNull
  public final AppCompatTextView serverThreePlayers;

  @NonNull
  public final LinearLayoutCompat serverTwo;

  @NonNull
  public final AppCompatTextView serverTwoMaxplayers;

  @NonNull
  public final AppCompatTextView serverTwoPlayers;

  /**
   * Twenty-nine parameters in the lookup order of bind; adjacent text views share a type, so
   * reordering them here without matching the call in bind would silently swap fields.
   */
  private PopupServersBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton closeServers, @NonNull LinearLayoutCompat serverEight,
      @NonNull AppCompatTextView serverEightMaxplayers,
      @NonNull AppCompatTextView serverEightPlayers, @NonNull LinearLayoutCompat serverFive,
      @NonNull AppCompatTextView serverFiveMaxplayers,
      @NonNull AppCompatTextView serverFivePlayers, @NonNull LinearLayoutCompat serverFour,
      @NonNull AppCompatTextView serverFourMaxplayers,
      @NonNull AppCompatTextView serverFourPlayers, @NonNull LinearLayoutCompat serverNine,
      @NonNull AppCompatTextView serverNineMaxplayers,
      @NonNull AppCompatTextView serverNinePlayers, @NonNull LinearLayoutCompat serverOne,
      @NonNull AppCompatTextView serverOneMaxplayers, @NonNull AppCompatTextView serverOnePlayers,
      @NonNull LinearLayoutCompat serverSeven, @NonNull AppCompatTextView serverSevenMaxplayers,
      @NonNull AppCompatTextView serverSevenPlayers, @NonNull LinearLayoutCompat serverSix,
      @NonNull AppCompatTextView serverSixMaxplayers,
      @NonNull AppCompatTextView serverSixPlayers, @NonNull LinearLayoutCompat serverThree,
      @NonNull AppCompatTextView serverThreeMaxplayers,
      @NonNull AppCompatTextView serverThreePlayers, @NonNull LinearLayoutCompat serverTwo,
      @NonNull AppCompatTextView serverTwoMaxplayers,
      @NonNull AppCompatTextView serverTwoPlayers) {
    this.rootView = rootView;
    this.closeServers = closeServers;
    this.serverEight = serverEight;
    this.serverEightMaxplayers = serverEightMaxplayers;
    this.serverEightPlayers = serverEightPlayers;
    this.serverFive = serverFive;
    this.serverFiveMaxplayers = serverFiveMaxplayers;
    this.serverFivePlayers = serverFivePlayers;
    this.serverFour = serverFour;
    this.serverFourMaxplayers = serverFourMaxplayers;
    this.serverFourPlayers = serverFourPlayers;
    this.serverNine = serverNine;
    this.serverNineMaxplayers = serverNineMaxplayers;
    this.serverNinePlayers = serverNinePlayers;
    this.serverOne = serverOne;
    this.serverOneMaxplayers = serverOneMaxplayers;
    this.serverOnePlayers = serverOnePlayers;
    this.serverSeven = serverSeven;
    this.serverSevenMaxplayers = serverSevenMaxplayers;
    this.serverSevenPlayers = serverSevenPlayers;
    this.serverSix = serverSix;
    this.serverSixMaxplayers = serverSixMaxplayers;
    this.serverSixPlayers = serverSixPlayers;
    this.serverThree = serverThree;
    this.serverThreeMaxplayers = serverThreeMaxplayers;
    this.serverThreePlayers = serverThreePlayers;
    this.serverTwo = serverTwo;
    this.serverTwoMaxplayers = serverTwoMaxplayers;
    this.serverTwoPlayers = serverTwoPlayers;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupServersBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupServersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true, since addView below does the
    // attaching; true with a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.popup_servers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupServersBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported after the block.
    int id;
    // Only the first missing view is reported, in this block's order: with server_one and
    // server_two both missing the message names server_one, and with server_nine and server_one
    // missing it names server_nine, because nine is checked before one.
    missingId: {
      id = R.id.close_servers;
      AppCompatImageButton closeServers = ViewBindings.findChildViewById(rootView, id);
      if (closeServers == null) {
        break missingId;
      }

      // Row eight is checked first among the rows because eight sorts first alphabetically, not
      // because of its number.
      id = R.id.server_eight;
      LinearLayoutCompat serverEight = ViewBindings.findChildViewById(rootView, id);
      if (serverEight == null) {
        break missingId;
      }

      // Within each row the max players view is checked before the players view, so a row missing
      // both reports the max players ID.
      id = R.id.server_eight_maxplayers;
      AppCompatTextView serverEightMaxplayers = ViewBindings.findChildViewById(rootView, id);
      if (serverEightMaxplayers == null) {
        break missingId;
      }

      id = R.id.server_eight_players;
      AppCompatTextView serverEightPlayers = ViewBindings.findChildViewById(rootView, id);
      if (serverEightPlayers == null) {
        break missingId;
      }

      // Row five is checked only after all three views of row eight are found; a fault in row
      // eight hides any fault in later rows.
      id = R.id.server_five;
      LinearLayoutCompat serverFive = ViewBindings.findChildViewById(rootView, id);
      if (serverFive == null) {
        break missingId;
      }

      id = R.id.server_five_maxplayers;
      AppCompatTextView serverFiveMaxplayers = ViewBindings.findChildViewById(rootView, id);
      if (serverFiveMaxplayers == null) {
        break missingId;
      }

      id = R.id.server_five_players;
      AppCompatTextView serverFivePlayers = ViewBindings.findChildViewById(rootView, id);
      if (serverFivePlayers == null) {
        break missingId;
      }

      id = R.id.server_four;
      LinearLayoutCompat serverFour = ViewBindings.findChildViewById(rootView, id);
      if (serverFour == null) {
        break missingId;
      }

      id = R.id.server_four_maxplayers;
      AppCompatTextView serverFourMaxplayers = ViewBindings.findChildViewById(rootView, id);
      if (serverFourMaxplayers == null) {
        break missingId;
      }

      id = R.id.server_four_players;
      AppCompatTextView serverFourPlayers = ViewBindings.findChildViewById(rootView, id);
      if (serverFourPlayers == null) {
        break missingId;
      }

      // Row nine comes before row one in this order, so it is checked fourth among the rows.
      id = R.id.server_nine;
      LinearLayoutCompat serverNine = ViewBindings.findChildViewById(rootView, id);
      if (serverNine == null) {
        break missingId;
      }

      id = R.id.server_nine_maxplayers;
      AppCompatTextView serverNineMaxplayers = ViewBindings.findChildViewById(rootView, id);
      if (serverNineMaxplayers == null) {
        break missingId;
      }

      id = R.id.server_nine_players;
      AppCompatTextView serverNinePlayers = ViewBindings.findChildViewById(rootView, id);
      if (serverNinePlayers == null) {
        break missingId;
      }

      // Row one is the fifth row checked; its lookups run only if rows eight, five, four and nine
      // are complete.
      id = R.id.server_one;
      LinearLayoutCompat serverOne = ViewBindings.findChildViewById(rootView, id);
      if (serverOne == null) {
        break missingId;
      }

      id = R.id.server_one_maxplayers;
      AppCompatTextView serverOneMaxplayers = ViewBindings.findChildViewById(rootView, id);
      if (serverOneMaxplayers == null) {
        break missingId;
      }

      id = R.id.server_one_players;
      AppCompatTextView serverOnePlayers = ViewBindings.findChildViewById(rootView, id);
      if (serverOnePlayers == null) {
        break missingId;
      }

      id = R.id.server_seven;
      LinearLayoutCompat serverSeven = ViewBindings.findChildViewById(rootView, id);
      if (serverSeven == null) {
        break missingId;
      }

      id = R.id.server_seven_maxplayers;
      AppCompatTextView serverSevenMaxplayers = ViewBindings.findChildViewById(rootView, id);
      if (serverSevenMaxplayers == null) {
        break missingId;
      }

      id = R.id.server_seven_players;
      AppCompatTextView serverSevenPlayers = ViewBindings.findChildViewById(rootView, id);
      if (serverSevenPlayers == null) {
        break missingId;
      }

      id = R.id.server_six;
      LinearLayoutCompat serverSix = ViewBindings.findChildViewById(rootView, id);
      if (serverSix == null) {
        break missingId;
      }

      id = R.id.server_six_maxplayers;
      AppCompatTextView serverSixMaxplayers = ViewBindings.findChildViewById(rootView, id);
      if (serverSixMaxplayers == null) {
        break missingId;
      }

      id = R.id.server_six_players;
      AppCompatTextView serverSixPlayers = ViewBindings.findChildViewById(rootView, id);
      if (serverSixPlayers == null) {
        break missingId;
      }

      id = R.id.server_three;
      LinearLayoutCompat serverThree = ViewBindings.findChildViewById(rootView, id);
      if (serverThree == null) {
        break missingId;
      }

      id = R.id.server_three_maxplayers;
      AppCompatTextView serverThreeMaxplayers = ViewBindings.findChildViewById(rootView, id);
      if (serverThreeMaxplayers == null) {
        break missingId;
      }

      id = R.id.server_three_players;
      AppCompatTextView serverThreePlayers = ViewBindings.findChildViewById(rootView, id);
      if (serverThreePlayers == null) {
        break missingId;
      }

      // Row two is checked last; reaching it means the close button and the 24 views of the other
      // eight rows were all found.
      id = R.id.server_two;
      LinearLayoutCompat serverTwo = ViewBindings.findChildViewById(rootView, id);
      if (serverTwo == null) {
        break missingId;
      }

      id = R.id.server_two_maxplayers;
      AppCompatTextView serverTwoMaxplayers = ViewBindings.findChildViewById(rootView, id);
      if (serverTwoMaxplayers == null) {
        break missingId;
      }

      id = R.id.server_two_players;
      AppCompatTextView serverTwoPlayers = ViewBindings.findChildViewById(rootView, id);
      if (serverTwoPlayers == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly; since neighbouring text views
      // share a type, the compiler would not catch a swapped pair.
      return new PopupServersBinding((ConstraintLayout) rootView, closeServers, serverEight,
          serverEightMaxplayers, serverEightPlayers, serverFive, serverFiveMaxplayers,
          serverFivePlayers, serverFour, serverFourMaxplayers, serverFourPlayers, serverNine,
          serverNineMaxplayers, serverNinePlayers, serverOne, serverOneMaxplayers, serverOnePlayers,
          serverSeven, serverSevenMaxplayers, serverSevenPlayers, serverSix, serverSixMaxplayers,
          serverSixPlayers, serverThree, serverThreeMaxplayers, serverThreePlayers, serverTwo,
          serverTwoMaxplayers, serverTwoPlayers);
    }
    // Reached only through a break, with id still holding the failed lookup; getResourceName turns
    // it into a package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
