/*
 * Runs the play screen: a server list backed by the shared Utilities.SERVERS_ARRAY, an optional
 * news card, a link button and a gesture overlay. onViewCreated binds every view and listener, and
 * it must run before a(Bundle), f0 and the click handlers, because they read the fields it fills
 * and the lateinit guards throw while a field is still null. A server click checks local files and
 * versions on a worker thread, then posts either one install/update dialog or the server info
 * dialog to the UI thread. Server data is fetched from Utilities.LINKS.serversData both on
 * pull-to-refresh and by a 60-second timer, each entry replacing one list slot on the UI thread;
 * a0 cancels the timer.
 */
package com.galletix.launcher.ui.play;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galletix.launcher.R;
import com.galletix.launcher.activity.SplashActivity;

import core.app.common.Utilities;
import core.app.common.ClientVersions;
import core.app.common.RemoteVersions;
import core.app.common.ActivityHelpers;
import core.app.common.ui.dialogs.NewsDialog;
import core.app.common.ui.dialogs.ServerInfoDialog;
import core.app.common.ui.dialogs.CircleGestureDialog;
import core.app.common.ui.news.ActualNews;
import core.app.common.ui.servers.ServerEntry;
import core.app.common.ui.servers.ServerAdapter;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.concurrent.TimersKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.Charsets;

import java.io.File;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PlayFragment extends Fragment implements GestureOverlayView.OnGesturePerformedListener {
   /**
    * Bound in onViewCreated; f0 saves its scroll state into listState and the next onViewCreated
    * restores it.
    */
   public ListView mServersList;
   /**
    * Built over Utilities.SERVERS_ARRAY, whose entries the refresh and timer paths replace by
    * index; the timer path calls notifyDataSetChanged on it afterwards.
    */
   public ServerAdapter mServersAdapter;
   /**
    * Read from R.raw.gestures; the overlay listener is registered only when load() succeeds, so
    * onGesturePerformed never runs against a library that failed to load.
    */
   public GestureLibrary mGestureLib;
   /**
    * Null until f0 first runs; when set, onViewCreated restores the list position from it after
    * the adapter is attached.
    */
   public Parcelable listState;
   /**
    * News card views, filled and made visible by a(Bundle) only when Utilities.ACTUAL_NEWS has an
    * image and is active.
    */
   public AppCompatImageView mImageNews;
   public AppCompatTextView mNameNews;
   public AppCompatTextView mDescNews;
   public RelativeLayout mBackgroundNews;
   /**
    * Cached in onViewCreated so listeners and worker threads can reach the context and activity
    * through the static getters instead of calling requireContext or requireActivity later.
    */
   public Context mValidContext;
   public FragmentActivity mValidActivity;
   /**
    * Boolean intent extra "network", false by default; only when true does a server click compare
    * local and remote versions.
    */
   public boolean mNetworkExtra;
   /**
    * Set true by k0 and false by i0; the update timer fetches only while it is false.
    */
   public boolean mResumed;
   /**
    * Created in a(Bundle) and cancelled by onDestroyViewCleanup, which checks it for null because
    * a(Bundle) may not have run.
    */
   public Timer mUpdateServersTimer;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkParameterIsNotNull(inflater, "inflater");
      // Inflated with attachToRoot false because the returned view is added to the container by
      // the fragment machinery, not here.
      return inflater.inflate(R.layout.fragment_play, container, false);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      Intrinsics.checkParameterIsNotNull(view, "view");
      // requireContext and requireActivity throw when the fragment is detached, so both are read
      // once here while it is attached and kept in fields.
      Context context = this.requireContext();
      Intrinsics.checkExpressionValueIsNotNull(context, "requireContext()");
      this.mValidContext = context;
      FragmentActivity activity = this.requireActivity();
      Intrinsics.checkExpressionValueIsNotNull(activity, "requireActivity()");
      this.mValidActivity = activity;
      FragmentActivity validActivity = this.mValidActivity;
      // Lateinit guard pattern used throughout: it throws with the field name when the field is
      // still null; here it cannot fire, since the field was just assigned.
      if (this.mValidActivity == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mValidActivity");
      }

      Intent intent;
      // A null intent leaves mNetworkExtra at its current value, false on a fresh fragment.
      if ((intent = validActivity.getIntent()) != null) {
         this.mNetworkExtra = intent.getBooleanExtra("network", false);
      }

      // Cast without a null check, so the layout must contain R.id.vk_play or the
      // setOnClickListener call below throws.
      AppCompatImageButton vk = (AppCompatImageButton)view.findViewById(R.id.vk_play);
      View foundView = view.findViewById(R.id.listview_servers);
      // Each findViewById result is null-checked, and the check throws, naming the expression,
      // when the id is missing from the layout.
      Intrinsics.checkExpressionValueIsNotNull(foundView, "view.findViewById(R.id.listview_servers)");
      this.mServersList = (ListView)foundView;
      // Final so that the refresh thread's closing runnable can capture it and stop the spinner.
      final SwipeRefreshLayout refreshServers = (SwipeRefreshLayout)view.findViewById(R.id.refresh_servers);
      foundView = view.findViewById(R.id.image_news);
      Intrinsics.checkExpressionValueIsNotNull(foundView, "view.findViewById(R.id.image_news)");
      this.mImageNews = (AppCompatImageView)foundView;
      foundView = view.findViewById(R.id.play_news_name);
      Intrinsics.checkExpressionValueIsNotNull(foundView, "view.findViewById(R.id.play_news_name)");
      this.mNameNews = (AppCompatTextView)foundView;
      foundView = view.findViewById(R.id.play_news_desc);
      Intrinsics.checkExpressionValueIsNotNull(foundView, "view.findViewById(R.id.play_news_desc)");
      this.mDescNews = (AppCompatTextView)foundView;
      foundView = view.findViewById(R.id.layout_news);
      Intrinsics.checkExpressionValueIsNotNull(foundView, "view.findViewById(R.id.layout_news)");
      this.mBackgroundNews = (RelativeLayout)foundView;
      vk.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            Intent websiteIntent = new Intent(Intent.ACTION_VIEW);
            // Opens the address held in Utilities.LINKS.vkGroup with ACTION_VIEW; startActivity
            // throws if no installed app handles that URI.
            websiteIntent.setData(Uri.parse(Utilities.LINKS.vkGroup));
            PlayFragment.this.startActivity(websiteIntent);
         }
      });
      GestureOverlayView gestureOverlayView = (GestureOverlayView)view.findViewById(R.id.gestures);
      Context validContext = this.mValidContext;
      if (this.mValidContext == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mValidContext");
      }

      // Only creates the library from the raw resource; the gestures are not parsed until load()
      // below.
      GestureLibrary library = GestureLibraries.fromRawResource(validContext, R.raw.gestures);
      Intrinsics.checkExpressionValueIsNotNull(library, "GestureLibraries.fromRaw…dContext, R.raw.gestures)");
      this.mGestureLib = library;
      if (this.mGestureLib == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mGestureLib");
      }

      // Registering only after a successful load means a broken gesture resource just disables
      // gestures on the overlay.
      if (library.load()) {
         gestureOverlayView.addOnGesturePerformedListener(this);
      }

      validContext = this.mValidContext;
      if (this.mValidContext == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mValidContext");
      }

      // The shared list that ServerListRefresher and ServerListUpdater later modify in place with
      // set().
      ArrayList<ServerEntry> servers = Utilities.SERVERS_ARRAY;
      Intrinsics.checkExpressionValueIsNotNull(servers, "Utilities.SERVERS_ARRAY");
      this.mServersAdapter = new ServerAdapter(validContext, servers);
      ListView serversList = this.mServersList;
      if (this.mServersList == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mServersList");
      }

      ServerAdapter serversAdapter = this.mServersAdapter;
      if (this.mServersAdapter == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mServersAdapter");
      }

      serversList.setAdapter(serversAdapter);
      // Restoring after setAdapter matters, because a saved list position can only apply once the
      // list has its items.
      Parcelable savedState = this.listState;
      if (this.listState != null) {
         serversList = this.mServersList;
         if (this.mServersList == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mServersList");
         }

         serversList.onRestoreInstanceState(savedState);
      }

      serversList = this.mServersList;
      if (this.mServersList == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mServersList");
      }

      serversList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public final void onItemClick(final AdapterView<?> parent, final View view, int position, long id) {
            // A null item for the position makes the click do nothing.
            ServerEntry selected = PlayFragment.getServersAdapter(PlayFragment.this).getItem(position);
            if (selected != null) {
               final ServerEntry server = selected;

               // Function0 wrapper so that the file and version checks can be handed to
               // ThreadsKt.thread; invoke only delegates to performClick and returns Unit.
               final class ServerClickTask extends Lambda implements Function0<Unit> {
                  ServerClickTask() {
                     super(0);
                  }

                  @Override
                  public Unit invoke() {
                     this.performClick();
                     return Unit.INSTANCE;
                  }

                  public final void performClick() {
                     // The game counts as installed when this data file exists in external
                     // storage; the client package is expected as client.apk in the app's external
                     // files directory.
                     File gameData = new File(Environment.getExternalStorageDirectory(), "Android/data/com.rockstargames.gtabh/files/texdb/gta3.img");
                     File client = new File(PlayFragment.getValidContext(PlayFragment.this).getExternalFilesDir(null), "client.apk");

                     AlertDialog.Builder builder;
                     // The condition reduces to filesVersion equals -1, or client.apk missing, or
                     // shouldInstallClient false. Any of these enters the checks below. The client
                     // install prompt in the else branch appears only when filesVersion is set,
                     // the apk exists and shouldInstallClient is true. Example: filesVersion 3,
                     // apk present, shouldInstallClient true gives the install prompt; deleting
                     // the apk makes the same click fall into the first branch.
                     if (!(Intrinsics.areEqual(ClientVersions.filesVersion, -1) ^ true) || !client.exists() || !Utilities.shouldInstallClient(PlayFragment.getValidContext(PlayFragment.this))) {
                        // The missing game data file is checked first and outranks every other
                        // check: the dialog offers a SplashActivity restart with install_game.
                        if (!gameData.exists()) {
                           // Each dialog builder is prepared on this worker thread, but the dialog
                           // is created and shown by a ShowDialogTask posted with runOnUiThread.
                           builder = new AlertDialog.Builder(new ContextThemeWrapper(PlayFragment.getValidContext(PlayFragment.this), R.style.GalletixAlertDialog));
                           builder.a((CharSequence)"Для игры на наших серверах необходимо установить игру, дополнительные файлы и клиент.");
                           builder.a("Установить", new DialogInterface.OnClickListener() {
                              @Override
                              public final void onClick(DialogInterface dialog, int which) {
                                 Intrinsics.checkParameterIsNotNull(dialog, "dialog");
                                 // Starts SplashActivity with the install flag, then finishes the
                                 // host activity, so this fragment goes away once the dialog
                                 // closes.
                                 Intent intent = new Intent(PlayFragment.getValidContext(PlayFragment.this), SplashActivity.class);
                                 intent.putExtra("install_game", true);
                                 PlayFragment.getValidActivity(PlayFragment.this).startActivity(intent);
                                 PlayFragment.getValidActivity(PlayFragment.this).finish();
                                 dialog.dismiss();
                              }
                           });
                           builder.a(R.string.cancel, DismissListenerF.INSTANCE);
                           PlayFragment.getValidActivity(PlayFragment.this).runOnUiThread(new ShowDialogTask6(builder));
                           // Each branch returns after posting its dialog, so one click shows at
                           // most one dialog.
                           return;
                        }

                        // gameData.exists() is always true here, because the missing case returned
                        // above; with filesVersion still -1, SplashActivity is asked to
                        // install_files.
                        if (gameData.exists() && Intrinsics.areEqual(ClientVersions.filesVersion, -1)) {
                           builder = new AlertDialog.Builder(new ContextThemeWrapper(PlayFragment.getValidContext(PlayFragment.this), R.style.GalletixAlertDialog));
                           builder.a((CharSequence)"Для игры на наших серверах необходимо установить дополнительные файлы и клиент.");
                           builder.a("Установить", new DialogInterface.OnClickListener() {
                              @Override
                              public final void onClick(DialogInterface dialog, int which) {
                                 Intrinsics.checkParameterIsNotNull(dialog, "dialog");
                                 Intent intent = new Intent(PlayFragment.getValidContext(PlayFragment.this), SplashActivity.class);
                                 intent.putExtra("install_files", true);
                                 PlayFragment.getValidActivity(PlayFragment.this).startActivity(intent);
                                 PlayFragment.getValidActivity(PlayFragment.this).finish();
                                 dialog.dismiss();
                              }
                           });
                           builder.a(R.string.cancel, DismissListenerG.INSTANCE);
                           PlayFragment.getValidActivity(PlayFragment.this).runOnUiThread(new ShowDialogTask7(builder));
                           return;
                        }

                        // Version checks run only when the launch intent had network=true; without
                        // it, a click with game, files and client in place goes straight to the
                        // server info dialog.
                        if (PlayFragment.getNetworkExtra(PlayFragment.this)) {
                           // Checked from broadest to narrowest, game, then files, then client,
                           // and the first mismatch sets update_type: 2 for the game, 0 for files,
                           // 1 for client or test client. Example: equal game versions but files 4
                           // locally against remote 5 gives update_type 0.
                           if (!Intrinsics.areEqual(ClientVersions.gameVersion, RemoteVersions.gameVersion)) {
                              builder = new AlertDialog.Builder(new ContextThemeWrapper(PlayFragment.getValidContext(PlayFragment.this), R.style.GalletixAlertDialog));
                              builder.a((CharSequence)"Доступно новое обновление для игры, дополнительных файлов и клиента.");
                              builder.a("Установить", new DialogInterface.OnClickListener() {
                                 @Override
                                 public final void onClick(DialogInterface dialog, int which) {
                                    Intrinsics.checkParameterIsNotNull(dialog, "dialog");
                                    Intent intent = new Intent(PlayFragment.getValidContext(PlayFragment.this), SplashActivity.class);
                                    intent.putExtra("update_type", 2);
                                    PlayFragment.getValidActivity(PlayFragment.this).startActivity(intent);
                                    PlayFragment.getValidActivity(PlayFragment.this).finish();
                                    dialog.dismiss();
                                 }
                              });
                              builder.a(R.string.cancel, DismissListenerA.INSTANCE);
                              PlayFragment.getValidActivity(PlayFragment.this).runOnUiThread(new ShowDialogTask1(builder));
                              return;
                           }

                           if (!Intrinsics.areEqual(ClientVersions.filesVersion, RemoteVersions.filesVersion)) {
                              builder = new AlertDialog.Builder(new ContextThemeWrapper(PlayFragment.getValidContext(PlayFragment.this), R.style.GalletixAlertDialog));
                              builder.a((CharSequence)"Доступно новое обновление для дополнительных файлов и клиента.");
                              builder.a("Установить", new DialogInterface.OnClickListener() {
                                 @Override
                                 public final void onClick(DialogInterface dialog, int which) {
                                    Intrinsics.checkParameterIsNotNull(dialog, "dialog");
                                    Intent intent = new Intent(PlayFragment.getValidContext(PlayFragment.this), SplashActivity.class);
                                    intent.putExtra("update_type", 0);
                                    PlayFragment.getValidActivity(PlayFragment.this).startActivity(intent);
                                    PlayFragment.getValidActivity(PlayFragment.this).finish();
                                    dialog.dismiss();
                                 }
                              });
                              builder.a(R.string.cancel, DismissListenerB.INSTANCE);
                              PlayFragment.getValidActivity(PlayFragment.this).runOnUiThread(new ShowDialogTask2(builder));
                              return;
                           }

                           // The pre-upgrade boolean in the galletix-settings preferences picks
                           // the client version to compare: testClientVersion when true,
                           // clientVersion when false. With pre-upgrade on and matching test
                           // versions, no prompt appears even if clientVersion differs.
                           if (PlayFragment.getValidContext(PlayFragment.this).getSharedPreferences("galletix-settings", Context.MODE_PRIVATE).getBoolean("pre-upgrade", false)) {
                              if (!Intrinsics.areEqual(ClientVersions.testClientVersion, RemoteVersions.testClientVersion)) {
                                 builder = new AlertDialog.Builder(new ContextThemeWrapper(PlayFragment.getValidContext(PlayFragment.this), R.style.GalletixAlertDialog));
                                 builder.a((CharSequence)"Доступно новое обновление для тестового клиента.");
                                 builder.a("Установить", new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                       Intrinsics.checkParameterIsNotNull(dialog, "dialog");
                                       Intent intent = new Intent(PlayFragment.getValidContext(PlayFragment.this), SplashActivity.class);
                                       intent.putExtra("update_type", 1);
                                       PlayFragment.getValidActivity(PlayFragment.this).startActivity(intent);
                                       PlayFragment.getValidActivity(PlayFragment.this).finish();
                                       dialog.dismiss();
                                    }
                                 });
                                 builder.a(R.string.cancel, DismissListenerC.INSTANCE);
                                 PlayFragment.getValidActivity(PlayFragment.this).runOnUiThread(new ShowDialogTask3(builder));
                                 return;
                              }
                           } else if (!Intrinsics.areEqual(ClientVersions.clientVersion, RemoteVersions.clientVersion)) {
                              builder = new AlertDialog.Builder(new ContextThemeWrapper(PlayFragment.getValidContext(PlayFragment.this), R.style.GalletixAlertDialog));
                              builder.a((CharSequence)"Доступно новое обновление для клиента.");
                              builder.a("Установить", new DialogInterface.OnClickListener() {
                                 @Override
                                 public final void onClick(DialogInterface dialog, int which) {
                                    Intrinsics.checkParameterIsNotNull(dialog, "dialog");
                                    Intent intent = new Intent(PlayFragment.getValidContext(PlayFragment.this), SplashActivity.class);
                                    intent.putExtra("update_type", 1);
                                    PlayFragment.getValidActivity(PlayFragment.this).startActivity(intent);
                                    PlayFragment.getValidActivity(PlayFragment.this).finish();
                                    dialog.dismiss();
                                 }
                              });
                              builder.a(R.string.cancel, DismissListenerD.INSTANCE);
                              PlayFragment.getValidActivity(PlayFragment.this).runOnUiThread(new ShowDialogTask4(builder));
                              return;
                           }
                        }

                        // Reached when nothing needs installing or updating, or when the network
                        // extra is false; the server info dialog for the clicked entry is shown on
                        // the UI thread.
                        PlayFragment.getValidActivity(PlayFragment.this).runOnUiThread(new Runnable() {
                           @Override
                           public final void run() {
                              ServerInfoDialog dialog = new ServerInfoDialog();
                              dialog.show(PlayFragment.getValidActivity(PlayFragment.this), server);
                           }
                        });
                     } else {
                        // Client install branch: filesVersion is set, client.apk exists and
                        // shouldInstallClient reports true; installing happens directly instead of
                        // through SplashActivity.
                        builder = new AlertDialog.Builder(new ContextThemeWrapper(PlayFragment.getValidContext(PlayFragment.this), R.style.GalletixAlertDialog));
                        builder.a((CharSequence)"Для игры на наших серверах необходимо установить клиент.");
                        builder.a("Установить", new DialogInterface.OnClickListener() {
                           @Override
                           public final void onClick(DialogInterface dialog, int which) {
                              Intrinsics.checkParameterIsNotNull(dialog, "dialog");
                              Utilities.log(PlayFragment.getValidContext(PlayFragment.this), 'i', "Install the client");
                              File clientFile = new File(PlayFragment.getValidContext(PlayFragment.this).getExternalFilesDir(null), "client.apk");
                              Uri uri;
                              // From API 24 on (SDK_INT above M), a FileProvider content URI is
                              // used, because handing a file URI to another app fails there; older
                              // versions pass the plain file URI.
                              if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                 uri = FileProvider.getUriForFile(PlayFragment.getValidContext(PlayFragment.this), "com.galletix.launcher.provider", clientFile);
                                 Intrinsics.checkExpressionValueIsNotNull(uri, "FileProvider.getUriForFi…N_ID + \".provider\", file)");
                              } else {
                                 uri = Uri.fromFile(clientFile);
                                 Intrinsics.checkExpressionValueIsNotNull(uri, "Uri.fromFile(file)");
                              }

                              // ACTION_INSTALL_PACKAGE with EXTRA_RETURN_RESULT makes the
                              // installer report its outcome as an activity result.
                              Intent install = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                              install.setData(uri);
                              install.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                              install.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                              install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                              install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                              FragmentActivity activity = PlayFragment.getValidActivity(PlayFragment.this);
                              Integer requestCode = Utilities.APP_INSTALL_CLIENT_REQUEST;
                              Intrinsics.checkExpressionValueIsNotNull(requestCode, "Utilities.APP_INSTALL_CLIENT_REQUEST");
                              // The boxed request code is unboxed here. The result goes to the
                              // activity's onActivityResult, not to this fragment, because the
                              // activity starts the intent.
                              activity.startActivityForResult(install, requestCode);
                              dialog.dismiss();
                           }
                        });
                        builder.a(R.string.cancel, DismissListenerE.INSTANCE);
                        PlayFragment.getValidActivity(PlayFragment.this).runOnUiThread(new ShowDialogTask5(builder));
                     }

                  }
               }

               // File and version checks run on a worker thread; dialogs are posted back to the UI thread.
               ThreadsKt.thread(true, false, null, null, -1, new ServerClickTask());
            }

         }
      });
      refreshServers.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
         @Override
         public final void onRefresh() {
            // The fetch runs on a worker thread; the list and the spinner are updated on the UI thread.
            new Thread(new Runnable() {
               @Override
               public void run() {
                  try {
                     // With no network nothing is fetched, but the spinner is still stopped below.
                     if (Utilities.isNetworkAvailable(PlayFragment.getValidContext(PlayFragment.this))) {
                        // loadLinks runs first when the link table is not loaded yet, because
                        // serversData must be set before the URL below is built.
                        if (Utilities.LINKS.serversData == null) {
                           ActivityHelpers.loadLinks(PlayFragment.getValidContext(PlayFragment.this));
                        }

                        URL url = new URL(Utilities.LINKS.serversData);
                        Charset charset = Charsets.UTF_8;
                        // Reads the whole response body into memory and decodes it as UTF-8; the
                        // body must be a top-level JSON array, or the JSONArray constructor
                        // throws.
                        byte[] bytes = TextStreamsKt.readBytes(url);
                        String serversJson = new String(bytes, charset);
                        JSONArray response = new JSONArray(serversJson);
                        // The raw array is cached before any entry is applied, so the cache holds
                        // the response even if a later entry fails.
                        Utilities.FileCache.save(PlayFragment.getValidContext(PlayFragment.this).getExternalCacheDir(), response.toString());
                        int index = 0;

                        // One ServerListRefresher is posted per element, in index order: element i
                        // replaces slot i of SERVERS_ARRAY, so the response order must match the
                        // list order.
                        for(int count = response.length(); index < count; ++index) {
                           JSONObject server = response.getJSONObject(index);
                           PlayFragment.getValidActivity(PlayFragment.this).runOnUiThread(new ServerListRefresher(index, server));
                        }
                     }
                  } catch (Exception exception) {
                     // Any network, parse or cache error is logged and ends this fetch; entries
                     // already posted still apply.
                     Utilities.log(PlayFragment.getValidContext(PlayFragment.this), 'e', exception.toString());
                  }

                  // Posted after success and failure alike, so the swipe spinner never stays on.
                  PlayFragment.getValidActivity(PlayFragment.this).runOnUiThread(new Runnable() {
                     @Override
                     public final void run() {
                        SwipeRefreshLayout layout = refreshServers;
                        Intrinsics.checkExpressionValueIsNotNull(layout, "refreshServers");
                        layout.setRefreshing(false);
                     }
                  });
               }
            }).start();
         }
      });
      super.onViewCreated(view, savedInstanceState);
   }

   @Override
   public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
      Intrinsics.checkParameterIsNotNull(overlay, "overlay");
      Intrinsics.checkParameterIsNotNull(gesture, "gesture");
      GestureLibrary gestureLib = this.mGestureLib;
      if (this.mGestureLib == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mGestureLib");
      }

      // recognize returns predictions best match first, so only the first entry is examined.
      ArrayList<Prediction> predictions = gestureLib.recognize(gesture);
      if (predictions.size() > 0) {
         Prediction prediction = predictions.get(0);
         // Only a best score above 1.0 named circle opens the dialog; weaker matches and other
         // names are ignored.
         if (prediction.score > 1.0D) {
            if (Intrinsics.areEqual(prediction.name, "circle")) {
               CircleGestureDialog dialog = new CircleGestureDialog();
               FragmentActivity validActivity = this.mValidActivity;
               if (this.mValidActivity == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("mValidActivity");
               }

               dialog.show(validActivity);
            }
         }
      }

   }

   @Override
   public void k0() {
      // k0 and i0 only toggle mResumed around their base calls; the update timer reads this flag.
      this.mResumed = true;
      super.k0();
   }

   @Override
   public void i0() {
      this.mResumed = false;
      super.i0();
   }

   @Override
   public void a(Bundle savedInstanceState) {
      ActualNews news;
      Drawable background;
      // The card is filled only when ACTUAL_NEWS is set, has an image and is active; otherwise its
      // views keep their layout state and get no click listener.
      if ((news = Utilities.ACTUAL_NEWS) != null && news.getImage() != null && Utilities.ACTUAL_NEWS.isActive()) {
         // These views are bound in onViewCreated; if this method ran first, the guards below
         // would throw.
         AppCompatTextView newsText = this.mNameNews;
         if (this.mNameNews == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mNameNews");
         }

         newsText.setText(Utilities.ACTUAL_NEWS.getTitle());
         newsText = this.mDescNews;
         if (this.mDescNews == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDescNews");
         }

         newsText.setText((CharSequence)Utilities.ACTUAL_NEWS.getDescription());
         // The news bitmap becomes a drawable with a 65 px corner radius. On Lollipop and later it
         // is wrapped in a white RippleDrawable so that taps show feedback.
         RoundedBitmapDrawable newsImageCircle = RoundedBitmapDrawableFactory.create(this.getResources(), Utilities.ACTUAL_NEWS.getImage());
         Intrinsics.checkExpressionValueIsNotNull(newsImageCircle, "RoundedBitmapDrawableFac…lities.ACTUAL_NEWS.image)");
         newsImageCircle.setCornerRadius(65.0F);
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ColorStateList rippleColor = ColorStateList.valueOf(Color.WHITE);
            background = new RippleDrawable(rippleColor, newsImageCircle, null);
         } else {
            background = newsImageCircle;
         }

         AppCompatImageView imageNews = this.mImageNews;
         if (this.mImageNews == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mImageNews");
         }

         imageNews.setBackground(background);
         RelativeLayout backgroundNews = this.mBackgroundNews;
         if (this.mBackgroundNews == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBackgroundNews");
         }

         // A tap opens NewsDialog with the news image, title and content, read from ACTUAL_NEWS
         // when the tap happens, not when the listener was set.
         backgroundNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
               NewsDialog newsDialog = new NewsDialog();
               FragmentActivity activity = PlayFragment.getValidActivity(PlayFragment.this);
               BitmapDrawable newsImage = new BitmapDrawable(PlayFragment.this.getResources(), Utilities.ACTUAL_NEWS.getImage());
               String newsTitle = Utilities.ACTUAL_NEWS.getTitle();
               newsDialog.show(activity, 1, null, newsImage, newsTitle, Utilities.ACTUAL_NEWS.getContent());
            }
         });
         backgroundNews = this.mBackgroundNews;
         if (this.mBackgroundNews == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBackgroundNews");
         }

         backgroundNews.setVisibility(View.VISIBLE);
      }

      // Non-daemon timer thread; the task first runs after 60000 ms, then every 60000 ms at a
      // fixed rate, until onDestroyViewCleanup cancels it.
      Timer updateServersTimer = TimersKt.timer("update_servers_data_timer", false);
      this.mUpdateServersTimer = updateServersTimer;
      updateServersTimer.scheduleAtFixedRate(new TimerTask() {
         @Override
         public void run() {
            // A tick fetches only with network and while mResumed is false; otherwise it does
            // nothing, not even notify the adapter.
            if (Utilities.isNetworkAvailable(PlayFragment.getValidContext(PlayFragment.this)) && !PlayFragment.getResumedFlag(PlayFragment.this)) {
               try {
                  if (Utilities.LINKS.serversData == null) {
                     ActivityHelpers.loadLinks(PlayFragment.getValidContext(PlayFragment.this));
                  }

                  URL url = new URL(Utilities.LINKS.serversData);
                  Charset charset = Charsets.UTF_8;
                  byte[] bytes = TextStreamsKt.readBytes(url);
                  String serversJson = new String(bytes, charset);
                  JSONArray response = new JSONArray(serversJson);
                  // Same fetch and cache step as the refresh path, but the entries are applied
                  // through ServerListUpdater.
                  Utilities.FileCache.save(PlayFragment.getValidContext(PlayFragment.this).getExternalCacheDir(), response.toString());
                  int index = 0;

                  for(int count = response.length(); index < count; ++index) {
                     JSONObject server = response.getJSONObject(index);
                     PlayFragment.getValidActivity(PlayFragment.this).runOnUiThread(new ServerListUpdater(index, server));
                  }
               } catch (Exception exception) {
                  Utilities.log(PlayFragment.getValidContext(PlayFragment.this), 'e', exception.toString());
               }

               // Posted after every ServerListUpdater task, so on the UI queue it runs once all
               // slots are replaced, even when an exception cut the loop short.
               PlayFragment.getValidActivity(PlayFragment.this).runOnUiThread(new Runnable() {
                  @Override
                  public final void run() {
                     PlayFragment.getServersAdapter(PlayFragment.this).notifyDataSetChanged();
                  }
               });
            }

         }
      }, 60000L, 60000L);
      super.a(savedInstanceState);
   }

   @Override
   public void f0() {
      ListView serversList = this.mServersList;
      if (this.mServersList == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mServersList");
      }

      // Saves the list scroll position so the next onViewCreated can restore it.
      this.listState = serversList.onSaveInstanceState();
      super.f0();
   }

   @Override
   public void a0() {
      super.a0();
      // Cancelling the timer here stops further ticks, which would otherwise keep posting work
      // through getValidActivity after the view is gone.
      this.onDestroyViewCleanup();
   }

   public void onDestroyViewCleanup() {
      // Stops the server list timer, so it does not outlive the fragment.
      if (this.mUpdateServersTimer != null) {
         // cancel lets a tick that is already running finish but schedules no more; the field
         // keeps pointing at the cancelled timer.
         this.mUpdateServersTimer.cancel();
      }
   }

   /**
    * The static getters let anonymous listeners and worker threads read private state through the
    * same lateinit guard; each one throws if onViewCreated has not yet set its field.
    */
   public static final ServerAdapter getServersAdapter(PlayFragment fragment) {
      ServerAdapter serversAdapter = fragment.mServersAdapter;
      if (fragment.mServersAdapter == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mServersAdapter");
      }

      return serversAdapter;
   }

   public static final boolean getResumedFlag(PlayFragment fragment) {
      return fragment.mResumed;
   }

   public static final FragmentActivity getValidActivity(PlayFragment fragment) {
      FragmentActivity validActivity = fragment.mValidActivity;
      if (fragment.mValidActivity == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mValidActivity");
      }

      return validActivity;
   }

   public static final Context getValidContext(PlayFragment fragment) {
      Context validContext = fragment.mValidContext;
      if (fragment.mValidContext == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mValidContext");
      }

      return validContext;
   }

   public static final boolean getNetworkExtra(PlayFragment fragment) {
      return fragment.mNetworkExtra;
   }
}
