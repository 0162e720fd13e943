/*
 * Click listener that only dismisses its dialog; PlayFragment uses it to cancel the client install
 * prompt.
 */
package com.galletix.launcher.ui.play;

import android.content.DialogInterface;

public final class DismissListenerE implements DialogInterface.OnClickListener {
   public static final DismissListenerE INSTANCE = new DismissListenerE();

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
