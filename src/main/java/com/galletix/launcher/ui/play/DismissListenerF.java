/*
 * Click listener that only dismisses its dialog; PlayFragment uses it to cancel the game install
 * prompt.
 */
package com.galletix.launcher.ui.play;

import android.content.DialogInterface;

public final class DismissListenerF implements DialogInterface.OnClickListener {
   public static final DismissListenerF INSTANCE = new DismissListenerF();

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
