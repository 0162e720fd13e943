/*
 * Holds typed references to the views of the popup_settings layout, so callers reach each control
 * without doing their own ID lookups. inflate builds the view hierarchy from
 * R.layout.popup_settings and hands it to bind. bind finds all 21 required child views by ID and
 * passes them, with the root, to the private constructor, which sets every field once. Callers
 * either inflate a new hierarchy or bind an existing one, then use getRoot to get the top view for
 * adding to a window or container.
 */
package com.client.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.gridlayout.widget.GridLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.client.core.R;

/**
 * Every public field is final and non-null once an instance exists, because bind builds an
 * instance only after every lookup has succeeded.
 */
public final class PopupSettingsBinding implements ViewBinding {
  /**
   * Top view of the layout; bind casts whatever root it is given to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton changeNickname;

  @NonNull
  public final RadioGroup chat;

  @NonNull
  public final AppCompatRadioButton chat12;

  @NonNull
  public final AppCompatRadioButton chat16;

  @NonNull
  public final AppCompatRadioButton chat8;

  @NonNull
  public final AppCompatImageButton client;

  @NonNull
  public final GridLayout clientSettings;

  @NonNull
  public final AppCompatSpinner currentServer;

  @NonNull
  public final AppCompatImageButton extraMaterials;

  @NonNull
  public final SwitchCompat font;

  @NonNull
  public final RadioGroup fps;

  @NonNull
  public final AppCompatRadioButton fps30;

  @NonNull
  public final AppCompatRadioButton fps60;

  @NonNull
  public final AppCompatRadioButton fps90;

  @NonNull
  public final AppCompatImageButton graphics;

  @NonNull
  public final GridLayout graphicsSettings;

  @NonNull
  public final AppCompatTextView nicknameSettings;

  @NonNull
  public final SwitchCompat notifications;

  @NonNull
  public final AppCompatImageButton reinstallGame;

  @NonNull
  public final AppCompatImageButton resetSettings;

  @NonNull
  public final LinearLayoutCompat settingsMenu;

  /**
   * Private so that instances come only from bind, which has already checked that no view argument
   * is null.
   */
  private PopupSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton changeNickname, @NonNull RadioGroup chat,
      @NonNull AppCompatRadioButton chat12, @NonNull AppCompatRadioButton chat16,
      @NonNull AppCompatRadioButton chat8, @NonNull AppCompatImageButton client,
      @NonNull GridLayout clientSettings, @NonNull AppCompatSpinner currentServer,
      @NonNull AppCompatImageButton extraMaterials, @NonNull SwitchCompat font,
      @NonNull RadioGroup fps, @NonNull AppCompatRadioButton fps30,
      @NonNull AppCompatRadioButton fps60, @NonNull AppCompatRadioButton fps90,
      @NonNull AppCompatImageButton graphics, @NonNull GridLayout graphicsSettings,
      @NonNull AppCompatTextView nicknameSettings, @NonNull SwitchCompat notifications,
      @NonNull AppCompatImageButton reinstallGame, @NonNull AppCompatImageButton resetSettings,
      @NonNull LinearLayoutCompat settingsMenu) {
    this.rootView = rootView;
    this.changeNickname = changeNickname;
    this.chat = chat;
    this.chat12 = chat12;
    this.chat16 = chat16;
    this.chat8 = chat8;
    this.client = client;
    this.clientSettings = clientSettings;
    this.currentServer = currentServer;
    this.extraMaterials = extraMaterials;
    this.font = font;
    this.fps = fps;
    this.fps30 = fps30;
    this.fps60 = fps60;
    this.fps90 = fps90;
    this.graphics = graphics;
    this.graphicsSettings = graphicsSettings;
    this.nicknameSettings = nicknameSettings;
    this.notifications = notifications;
    this.reinstallGame = reinstallGame;
    this.resetSettings = resetSettings;
    this.settingsMenu = settingsMenu;
  }

  /**
   * Returns the same root view that was passed to bind, not a copy.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut that inflates without a parent, so the root gets no layout params from a container
   * and is not attached anywhere.
   */
  @NonNull
  public static PopupSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated with attachToParent false, so inflate returns the layout's own
   * root rather than the parent. When attaching is requested, addView adds it afterwards. Either
   * way, bind then receives the layout root.
   */
  @NonNull
  public static PopupSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupSettingsBinding bind(@NonNull View rootView) {
    // Records the ID of the lookup in progress, so after a break it still names the view that
    // could not be found.
    int id;
    // Any failed lookup breaks out of this labeled block, which skips the constructor and falls
    // through to the error path below.
    missingId: {
      // Views are looked up in this fixed order, and only the first absent one is reported. For
      // example, if both fps_30 and notifications were absent, the error would name fps_30.
      id = R.id.change_nickname;
      AppCompatImageButton changeNickname = ViewBindings.findChildViewById(rootView, id);
      if (changeNickname == null) {
        break missingId;
      }

      id = R.id.chat;
      RadioGroup chat = ViewBindings.findChildViewById(rootView, id);
      if (chat == null) {
        break missingId;
      }

      id = R.id.chat_12;
      AppCompatRadioButton chat12 = ViewBindings.findChildViewById(rootView, id);
      if (chat12 == null) {
        break missingId;
      }

      id = R.id.chat_16;
      AppCompatRadioButton chat16 = ViewBindings.findChildViewById(rootView, id);
      if (chat16 == null) {
        break missingId;
      }

      id = R.id.chat_8;
      AppCompatRadioButton chat8 = ViewBindings.findChildViewById(rootView, id);
      if (chat8 == null) {
        break missingId;
      }

      id = R.id.client;
      AppCompatImageButton client = ViewBindings.findChildViewById(rootView, id);
      if (client == null) {
        break missingId;
      }

      id = R.id.client_settings;
      GridLayout clientSettings = ViewBindings.findChildViewById(rootView, id);
      if (clientSettings == null) {
        break missingId;
      }

      id = R.id.current_server;
      AppCompatSpinner currentServer = ViewBindings.findChildViewById(rootView, id);
      if (currentServer == null) {
        break missingId;
      }

      id = R.id.extra_materials;
      AppCompatImageButton extraMaterials = ViewBindings.findChildViewById(rootView, id);
      if (extraMaterials == null) {
        break missingId;
      }

      id = R.id.font;
      SwitchCompat font = ViewBindings.findChildViewById(rootView, id);
      if (font == null) {
        break missingId;
      }

      id = R.id.fps;
      RadioGroup fps = ViewBindings.findChildViewById(rootView, id);
      if (fps == null) {
        break missingId;
      }

      id = R.id.fps_30;
      AppCompatRadioButton fps30 = ViewBindings.findChildViewById(rootView, id);
      if (fps30 == null) {
        break missingId;
      }

      id = R.id.fps_60;
      AppCompatRadioButton fps60 = ViewBindings.findChildViewById(rootView, id);
      if (fps60 == null) {
        break missingId;
      }

      id = R.id.fps_90;
      AppCompatRadioButton fps90 = ViewBindings.findChildViewById(rootView, id);
      if (fps90 == null) {
        break missingId;
      }

      id = R.id.graphics;
      AppCompatImageButton graphics = ViewBindings.findChildViewById(rootView, id);
      if (graphics == null) {
        break missingId;
      }

      id = R.id.graphics_settings;
      GridLayout graphicsSettings = ViewBindings.findChildViewById(rootView, id);
      if (graphicsSettings == null) {
        break missingId;
      }

      id = R.id.nickname_settings;
      AppCompatTextView nicknameSettings = ViewBindings.findChildViewById(rootView, id);
      if (nicknameSettings == null) {
        break missingId;
      }

      id = R.id.notifications;
      SwitchCompat notifications = ViewBindings.findChildViewById(rootView, id);
      if (notifications == null) {
        break missingId;
      }

      id = R.id.reinstall_game;
      AppCompatImageButton reinstallGame = ViewBindings.findChildViewById(rootView, id);
      if (reinstallGame == null) {
        break missingId;
      }

      id = R.id.reset_settings;
      AppCompatImageButton resetSettings = ViewBindings.findChildViewById(rootView, id);
      if (resetSettings == null) {
        break missingId;
      }

      id = R.id.settings_menu;
      LinearLayoutCompat settingsMenu = ViewBindings.findChildViewById(rootView, id);
      if (settingsMenu == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with a ClassCastException rather than the
      // missing-view error.
      return new PopupSettingsBinding((ConstraintLayout) rootView, changeNickname, chat, chat12,
          chat16, chat8, client, clientSettings, currentServer, extraMaterials, font, fps, fps30,
          fps60, fps90, graphics, graphicsSettings, nicknameSettings, notifications, reinstallGame,
          resetSettings, settingsMenu);
    }
    // Turns the numeric ID into its resource name, so the message names the view instead of
    // showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
