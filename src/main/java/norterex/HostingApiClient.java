/*
 * Sends JSON requests with Basic authentication over HTTP or HTTPS to a hosting service API, then
 * parses and type-checks the replies with json-simple. Each public verb goes through sendRequest.
 * It calls doRequest once, and if the server reports that a one-time password is required, it asks
 * the OTP header provider and retries once with that header. doRequest opens the connection
 * through openConnection, which sets up TLS from the credentials along with the authorization and
 * Accept headers. It then writes any body and hands the connection to readResponse, which turns
 * error bodies into exceptions. forEachPage walks paged list responses by following the next entry
 * of the Link header.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import java.util.Base64;

public class HostingApiClient {
   protected static final Logger2 log = LoggerFactory.create("norterex.hostingProvider");
   private final HostingCredentials credentials;
   private final OtpHeaderProvider otpHeaderProvider;
   private final Settings proxy;
   private final ProgressMonitor monitor;
   /**
    * Media types sent as separate Accept header values on every request, in the order given to the
    * constructor.
    */
   private final List acceptTypes;

   /**
    * Walks a slash-separated path such as "owner/login": every part but the last must resolve to a
    * nested JSONObject, and the last value is checked against type. Returns null as soon as a part
    * is missing, but a present value of the wrong type raises IOException through checkType.
    */
   @Nullable
   public static Object getPathValue(@NotNull JSONObject object, @NotNull String path, @NotNull Class type) {
      List parts = Strings.split(path, "/", false);

      // For a path "a/b/c" this loop descends into a and then b, and c is read after the loop.
      for(int i = 0; i < parts.size() - 1; ++i) {
         object = (JSONObject)convertIfNotNull(object.get(parts.get(i)), JSONObject.class);
         if(object == null) {
            return null;
         }
      }

      return convertIfNotNull(object.get(parts.get(parts.size() - 1)), type);
   }

   /**
    * Uses the same lookup as getPathValue but treats a missing value as an error; SneakyThrows
    * lets the IOException escape without a throws clause.
    */
   @NotNull
   @SneakyThrows
   public static Object getRequiredValue(@NotNull JSONObject object, @NotNull String path, @NotNull Class type) {
      Object value = getPathValue(object, path, type);
      if(value == null) {
         throw new IOException("Object \'" + path + "\' not found.");
      }

      return value;
   }

   /**
    * Checks every element against type and copies it, in order, into a new list; the first element
    * of the wrong type aborts with IOException.
    */
   public static List convertAll(@NotNull JSONArray array, Class type) {
      ArrayList result = new ArrayList(array.size());
      Iterator iterator = array.iterator();

      while(iterator.hasNext()) {
         result.add(checkType(iterator.next(), type));
      }

      return result;
   }

   /**
    * Wraps fixed credentials so that the same user name and password are used for every URL.
    */
   @NotNull
   public static HostingCredentials createCredentials(@NotNull String userName, @NotNull String password, @NotNull String hostName, @NotNull TrustSettings trustSettings, @NotNull ProgressMonitor promptHandler) {
      return new StaticHostingCredentials(userName, password, hostName, trustSettings, promptHandler);
   }

   public HostingApiClient(@NotNull HostingCredentials credentials, @NotNull OtpHeaderProvider otpHeaderProvider, @NotNull Settings proxy, @NotNull ProgressMonitor monitor, @Nullable String ... acceptTypes) {
      this.credentials = credentials;
      this.otpHeaderProvider = otpHeaderProvider;
      this.proxy = proxy;
      this.monitor = monitor;
      // Arrays.asList gives a fixed-size list view over the varargs array.
      this.acceptTypes = Arrays.asList(acceptTypes);
   }

   /**
    * When type is null, readResponse drains the body and this returns null.
    */
   @Nullable
   public final Object get(@NotNull String url, Class type) {
      return this.sendRequest(url, "GET", false, type, null).body;
   }

   @Nullable
   public final Object post(@NotNull String url, @NotNull Class type, @NotNull JSONObject body) {
      return this.sendRequest(url, "POST", true, type, body).body;
   }

   @Nullable
   public final Object put(@NotNull String url, @NotNull Class type, @NotNull JSONObject body) {
      return this.sendRequest(url, "PUT", true, type, body).body;
   }

   /**
    * Passes no type, so readResponse discards the response body.
    */
   public final void delete(@NotNull String url) {
      this.sendRequest(url, "DELETE", false, null, null);
   }

   /**
    * Requests one page per loop pass, hands each JSON object in the page's array to handleItem,
    * then calls onPageEnd. The limit check runs before each request, so with a limit of 2 the
    * third pass throws PageLimitExceededException before a third request is sent. The loop ends
    * when the Link header is absent or has no rel=next entry.
    */
   public final void forEachPage(@NotNull String url, @NotNull PagedJsonHandler handler) throws IOException {
      int pageCount = 0;

      while(true) {
         ++pageCount;
         if(pageCount > handler.getPageLimit()) {
            throw new PageLimitExceededException();
         }

         ApiResponse response = this.sendRequest(url, "GET", false, JSONArray.class, null);

         JSONObject item;
         // convertAll checks the whole page first, so a non-object element fails the page before
         // any of its items reach the handler.
         for(Iterator iterator = convertAll((JSONArray)response.body, JSONObject.class).iterator(); iterator.hasNext(); handler.handleItem(item)) {
            item = (JSONObject)iterator.next();
         }

         handler.onPageEnd();
         // The value here is the form built in readResponse, with multiple values joined by
         // newlines.
         String link = (String)response.headers.get("Link");
         if(link == null) {
            return;
         }

         String nextUrl = parseNextLink(link);
         if(nextUrl == null) {
            return;
         }

         // stay on HTTPS if the next page link points to plain HTTP
         if(url.startsWith("https://") && nextUrl.startsWith("http://")) {
            nextUrl = "https://" + nextUrl.substring("http://".length());
         }

         url = nextUrl;
      }
   }

   /**
    * Tries the request without an OTP header first. On OtpRequiredException it asks
    * otpHeaderProvider for a header for the current user name and repeats the request once. If the
    * provider fails with DownloadException, the original OtpRequiredException is rethrown. Any
    * failure of the retry, including another OTP demand, propagates.
    */
   @NotNull
   @SneakyThrows
   private ApiResponse sendRequest(@NotNull String url, @NotNull String method, boolean doOutput, @Nullable Class type, @Nullable JSONObject body) {
      ApiResponse response;
      try {
         response = this.doRequest(url, method, doOutput, type, body, null);
      } catch (OtpRequiredException otpRequired) {
         // A name and value pair: openConnection uses getFirst as the header name and getSecond as
         // its value.
         PullRequestNumber otpHeader;
         try {
            otpHeader = this.otpHeaderProvider.getOtpHeader(this.credentials.getUserName(url));
         } catch (DownloadException ex) {
            throw otpRequired;
         }

         return this.doRequest(url, method, doOutput, type, body, otpHeader);
      }

      return response;
   }

   @NotNull
   private ApiResponse doRequest(@NotNull String url, @NotNull String method, boolean doOutput, @Nullable Class type, @Nullable JSONObject body, @Nullable PullRequestNumber otpHeader) throws IOException {
      log.info("Sending request " + url + " (method=" + method + ")");
      HttpURLConnection connection = openConnection(url, this.credentials, this.monitor, this.proxy, otpHeader, this.acceptTypes);
      connection.setRequestMethod(method);
      connection.setDoOutput(doOutput);
      if(body != null) {
         String json = body.toJSONString();
         // The JSON text is sent as UTF-8 bytes.
         FileUtil.copy(new ByteArrayInputStream(json.getBytes("UTF-8")), connection.getOutputStream());
      }

      return readResponse(connection, type);
   }

   @NotNull
   @SneakyThrows
   private static HttpURLConnection openConnection(@NotNull String url, HostingCredentials credentials, ProgressMonitor monitor, Settings proxy, @Nullable PullRequestNumber otpHeader, @NotNull List acceptTypes) {
      HttpURLConnection connection = (HttpURLConnection)ConnectionOpener.open(new URL(url), proxy, monitor);
      connection.setRequestProperty("Content-Type", "application/json");
      if(connection instanceof HttpsURLConnection) {
         HttpsURLConnection httpsConnection = (HttpsURLConnection)connection;
         KeyManager keyManager = credentials.getKeyManager(url);
         TrustManager trustManager = credentials.getTrustManager(url);
         SSLContext sslContext = createSslContext(keyManager != null?new KeyManager[]{keyManager}:new KeyManager[0], trustManager != null?new TrustManager[]{trustManager}:null);
         httpsConnection.setSSLSocketFactory(sslContext.getSocketFactory());
      }

      Base64.Encoder encoder = Base64.getEncoder();
      String userName = credentials.getUserName(url);
      // User name and password are rejected if they contain CR or LF, before anything goes into
      // the Authorization header.
      if(userName.contains("\n") || userName.contains("\r")) {
         throw new IOException("The user name must not contain newline characters.");
      } else {
         String password = credentials.getPassword(url);
         if(password.contains("\n") || password.contains("\r")) {
            throw new IOException("The password must not contain newline characters.");
         } else {
            // Basic credentials are "user:password" in Base64, with getBytes using the platform
            // default charset; for user "a" and password "b" the header is "Basic YTpi".
            String userAndPassword = userName + ":" + password;
            String encoded = encoder.encodeToString(userAndPassword.getBytes());
            connection.setRequestProperty("Authorization", "Basic " + encoded);
            Iterator iterator = acceptTypes.iterator();

            while(iterator.hasNext()) {
               String acceptType = (String)iterator.next();
               // addRequestProperty keeps the earlier values, so each accept type becomes its own
               // Accept value.
               connection.addRequestProperty("Accept", acceptType);
            }

            if(otpHeader != null) {
               connection.setRequestProperty((String)otpHeader.getFirst(), (String)otpHeader.getSecond());
            }

            return connection;
         }
      }
   }

   @NotNull
   @SneakyThrows
   private static ApiResponse readResponse(@NotNull HttpURLConnection connection, @Nullable Class type) {
      try {
         InputStream inputStream = connection.getInputStream();
         Object body = null;
         if(type != null) {
            body = parseJson(inputStream, type);
         } else {
            FileUtil.copy(inputStream, OutputStream.nullOutputStream());
         }

         HashMap headers = new HashMap();
         Map headerFields = connection.getHeaderFields();
         Iterator keyIterator = headerFields.keySet().iterator();

         while(keyIterator.hasNext()) {
            // HttpURLConnection reports the status line under a null key, and HashMap accepts a
            // null key.
            String key = (String)keyIterator.next();
            List values = (List)headerFields.get(key);
            StringBuilder builder = new StringBuilder();
            Iterator valueIterator = values.iterator();

            while(valueIterator.hasNext()) {
               String value = (String)valueIterator.next();
               builder.append(value);
               builder.append("\n");
            }

            // For values ["a", "b"] this stores "a\nb", because trim drops the final newline.
            headers.put(key, builder.toString().trim());
         }

         ApiResponse response;
         if(type != null) {
            response = new ApiResponse(body, headers);
            return response;
         } else {
            FileUtil.copy(inputStream, OutputStream.nullOutputStream());
            response = new ApiResponse(null, new HashMap());
            return response;
         }
      } catch (IOException requestException) {
         // getHeaderField still reads response headers after getInputStream has failed on an HTTP
         // error status.
         String otpHeader = connection.getHeaderField("X-GitHub-OTP");
         if(otpHeader != null && otpHeader.contains("required")) {
            throw new OtpRequiredException();
         } else {
            InputStream errorStream = connection.getErrorStream();
            if(errorStream == null) {
               throw requestException;
            } else {
               JSONObject error;
               try {
                  error = (JSONObject)parseJson(errorStream, JSONObject.class);
               } catch (IOException parseException) {
                  throw requestException;
               }

               JSONArray errors = (JSONArray)getPathValue(error, "errors", JSONArray.class);
               if(errors != null) {
                  Object firstError = errors.get(0);
                  if(firstError instanceof JSONObject) {
                     String errorMessage = (String)getPathValue((JSONObject)firstError, "message", String.class);
                     if(errorMessage != null) {
                        throw new IOException(errorMessage);
                     }
                  }
               }

               String message = (String)getPathValue(error, "message", String.class);
               if(message != null) {
                  throw new HostingApiException(message, connection.getResponseCode());
               } else {
                  // Logs the whole error body when it carries no usable message.
                  log.error(error.toJSONString());
                  throw requestException;
               }
            }
         }
      }
   }

   @NotNull
   private static Object parseJson(InputStream stream, @NotNull Class type) throws IOException {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      FileUtil.copy(stream, buffer);
      String content = new String(buffer.toByteArray(), "UTF-8");
      // At debug level the full response body is written to the log.
      if(log.isDebugEnabled()) {
         log.debug("got following content:\n" + content);
      }

      JSONParser parser = new JSONParser();

      Object parsed;
      try {
         parsed = parser.parse(content);
      } catch (ParseException ex) {
         throw new IOException(ex);
      }

      return ObjectUtil.notNull(convertIfNotNull(parsed, type));
   }

   @Nullable
   private static Object convertIfNotNull(@Nullable Object value, @NotNull Class type) {
      return value == null?null:checkType(value, type);
   }

   @NotNull
   @SneakyThrows
   private static Object checkType(@NotNull Object value, Class type) {
      if(!type.isInstance(value)) {
         throw new IOException("Object \'" + OsFlags.describe(value) + "\' has unexpected type (expected: " + type.getName() + ").");
      }

      return value;
   }

   /**
    * Tries each protocol from getSslProtocols in order and initializes the first one available
    * with the given managers and the default random source. An unknown protocol is skipped and its
    * NoSuchAlgorithmException remembered, while a KeyManagementException stops at once. If no
    * protocol works, the last failure is wrapped in IOException.
    */
   private static SSLContext createSslContext(KeyManager[] keyManagers, TrustManager[] trustManagers) throws IOException {
      NoSuchAlgorithmException lastException = null;
      Iterator iterator = getSslProtocols().iterator();

      while(iterator.hasNext()) {
         String protocol = (String)iterator.next();

         try {
            SSLContext context = SSLContext.getInstance(protocol);
            if(context != null) {
               context.init(keyManagers, trustManagers, null);
               return context;
            }
         } catch (NoSuchAlgorithmException ex) {
            lastException = ex;
         } catch (KeyManagementException ex) {
            throw new IOException(ex.getMessage());
         }
      }

      if(lastException != null) {
         throw new IOException(lastException);
      } else {
         throw new IOException(new NoSuchAlgorithmException());
      }
   }

   /**
    * Lists protocols in the order they are tried: TLS first, then SSLv3.
    */
   private static List getSslProtocols() {
      ArrayList protocols = new ArrayList();
      if(protocols.isEmpty()) {
         protocols.add("TLS");
         protocols.add("SSLv3");
      }

      return protocols;
   }

   @Nullable
   private static String parseNextLink(@NotNull String linkHeader) {
      String[] links = linkHeader.split(",");
      String[] linksCopy = links;
      int linkCount = links.length;

      for(int i = 0; i < linkCount; ++i) {
         String link = linksCopy[i];
         String[] parts = link.split(";");
         if(parts.length >= 2) {
            String target = parts[0].trim();
            if(target.startsWith("<") && target.endsWith(">")) {
               target = target.substring(1, target.length() - 1);

               for(int j = 1; j < parts.length; ++j) {
                  String parameter = parts[j].trim();
                  String[] keyValue = parameter.split("=");
                  if(keyValue.length >= 2 && "rel".equals(keyValue[0])) {
                     String rel = keyValue[1];
                     if(rel.startsWith("\"") && rel.endsWith("\"")) {
                        rel = rel.substring(1, rel.length() - 1);
                     }

                     if("next".equals(rel)) {
                        return target;
                     }
                  }
               }
            }
         }
      }

      return null;
   }

}
