/*
 * Click listener that only dismisses its dialog; PlayFragment uses it to cancel the game update
 * prompt.
 */
package com.galletix.launcher.ui.play;

import android.content.DialogInterface;

public final class DismissListenerA implements DialogInterface.OnClickListener {
   public static final DismissListenerA INSTANCE = new DismissListenerA();

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
