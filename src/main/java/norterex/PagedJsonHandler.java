/*
 * Receives each JSON object of a paged listing, with an optional page cap and end-of-page
 * callback.
 */
package norterex;

import java.io.IOException;

import org.json.simple.JSONObject;

public abstract class PagedJsonHandler {
   public int getPageLimit() {
      return Integer.MAX_VALUE;
   }

   public abstract void handleItem(JSONObject item) throws IOException;

   public void onPageEnd() {
   }
}
