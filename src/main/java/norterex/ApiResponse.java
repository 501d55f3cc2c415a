/*
 * Holds one response body together with its flattened header map.
 */
package norterex;

import java.util.Map;

class ApiResponse {
   final Object body;
   final Map headers;

   ApiResponse(Object body, Map headers) {
      this.body = body;
      this.headers = headers;
   }
}
