/*
 * Click listener that only dismisses its dialog; PlayFragment uses it to cancel the client update
 * prompt.
 */
package com.galletix.launcher.ui.play;

import android.content.DialogInterface;

public final class DismissListenerD implements DialogInterface.OnClickListener {
   public static final DismissListenerD INSTANCE = new DismissListenerD();

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
