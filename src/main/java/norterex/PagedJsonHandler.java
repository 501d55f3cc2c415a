package norterex;

import java.io.IOException;

import org.json.simple.JSONObject;

public abstract class PagedJsonHandler {
   public int getPageLimit() {
      return 2147483647;
   }

   public abstract void handleItem(JSONObject item) throws IOException;

   public void onPageEnd() {
   }
}
