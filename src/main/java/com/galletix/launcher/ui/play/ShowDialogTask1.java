/*
 * Creates and shows the game update dialog from the given builder; PlayFragment posts it with
 * runOnUiThread, since the builder is prepared on a worker thread.
 */
package com.galletix.launcher.ui.play;

import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Intrinsics;

public final class ShowDialogTask1 implements Runnable {
   public final AlertDialog.Builder builder;

   @Override
   public final void run() {
      Dialog dialog = this.builder.create();
      Intrinsics.checkExpressionValueIsNotNull(dialog, "builder.create()");
      dialog.show();
   }

   public ShowDialogTask1(AlertDialog.Builder builder) {
      this.builder = builder;
   }
}
