/*
 * Click listener that only dismisses its dialog; PlayFragment uses it to cancel the files install
 * prompt.
 */
package com.galletix.launcher.ui.play;

import android.content.DialogInterface;

public final class DismissListenerG implements DialogInterface.OnClickListener {
   public static final DismissListenerG INSTANCE = new DismissListenerG();

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
