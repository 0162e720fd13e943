/*
 * Click listener that only dismisses its dialog; PlayFragment uses it to cancel the test client
 * update prompt.
 */
package com.galletix.launcher.ui.play;

import android.content.DialogInterface;

public final class DismissListenerC implements DialogInterface.OnClickListener {
   public static final DismissListenerC INSTANCE = new DismissListenerC();

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
