/*
 * Click listener that only dismisses its dialog; PlayFragment uses it to cancel the files update
 * prompt.
 */
package com.galletix.launcher.ui.play;

import android.content.DialogInterface;

public final class DismissListenerB implements DialogInterface.OnClickListener {
   public static final DismissListenerB INSTANCE = new DismissListenerB();

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
