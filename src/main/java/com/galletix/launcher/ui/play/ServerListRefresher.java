/*
 * Runnable that PlayFragment's pull-to-refresh posts to the UI thread; it replaces one slot of
 * Utilities.SERVERS_ARRAY with a ServerEntry built from one fetched JSON object.
 */
package com.galletix.launcher.ui.play;

import core.app.common.Utilities;
import core.app.common.ui.servers.ServerEntry;

import org.json.JSONObject;

public final class ServerListRefresher implements Runnable {
   public final int index;
   public final JSONObject server;

   @Override
   public final void run() {
      try {
         // set() requires an index below the list size and never grows the list; players "42"
         // shows as "42 / 1000", and a missing key throws JSONException.
         Utilities.SERVERS_ARRAY.set(this.index, new ServerEntry(this.server.getString("addr"), true, this.server.getString("name"), this.server.getString("players") + " / 1000", this.server.getString("gamemode")));
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public ServerListRefresher(int index, JSONObject server) {
      this.index = index;
      this.server = server;
   }

   // Rethrows checked exceptions such as JSONException without declaring them.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
