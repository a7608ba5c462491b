/*
 * Fetches pages from a device whose web interface uses a login form. fetchPage sends a GET and
 * checks which request HttpClient finally sent. If that is not the page asked for, the request was
 * redirected, and postLogin submits the stored credentials together with the wanted page. The body
 * the device answers with becomes the result. Any exception leaves both methods unchecked through
 * sneakyThrow.
 */
package calnoria.web;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class LoginHttpClient extends CalnoriaBasicAuthDevice
{
  /**
   * Same meaning as in DeviceClient: true when assertions are off, so the catch blocks throw
   * AssertionError only with assertions enabled.
   */
  private static final boolean assertionsDisabled;
  private String username;
  private String password;

  static
  {
    assertionsDisabled = !LoginHttpClient.class.desiredAssertionStatus();
  }

  /**
   * Credentials are stored as given and sent only when a fetch is redirected away from the
   * requested page.
   */
  public LoginHttpClient(String baseUrl, String username, String password, HttpClient httpClient, Context context)
  {
    super(baseUrl, httpClient, context);
    this.username = username;
    this.password = password;
  }

  /**
   * Posts a multipart form to login.cgi with the wanted page as "/" + requestedPage in the uri
   * field, plus username, password and Submit. It returns the body of the page the exchange ends
   * on.
   */
  private String postLogin(String requestedPage)
  {
    try {
      MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
      try {
          String reqUri = "/" + requestedPage;

          StringBody pathPart = new StringBody(reqUri);
          reqEntity.addPart("uri", pathPart);
          StringBody unamePart = new StringBody(this.username);
          reqEntity.addPart("username", unamePart);
          StringBody pwdPart = new StringBody(this.password);
          reqEntity.addPart("password", pwdPart);
          // Add the submit button value, which is always "Login"
          StringBody submitPart = new StringBody("Login");
          reqEntity.addPart("Submit", submitPart);
      }
      catch (UnsupportedEncodingException e) {
          if (!assertionsDisabled)
              throw new AssertionError();
      }
      HttpPost httpPost = new HttpPost(this.baseUrl + "login.cgi");
      httpPost.setEntity(reqEntity);

      // Turns off Expect: 100-continue so the body is sent with the headers instead of waiting for
      // an interim reply.
      httpPost.getParams().setBooleanParameter("http.protocol.expect-continue", false);

      HttpContext localContext = new BasicHttpContext();
      HttpResponse httpResponse = this.httpClient.execute(httpPost, localContext);

      // http.request holds the last request sent, after any redirects, so its path shows where the
      // login ended.
      HttpUriRequest currentReq = (HttpUriRequest)localContext.getAttribute("http.request");
      String currentPath = currentReq.getURI().getPath();
      boolean currentPathMatched = currentPath.contentEquals("/login.cgi");
      // Still on the login page: the credentials were rejected
      if (currentPathMatched)
      {
          HttpEntity entity = httpResponse.getEntity();
          try
          {
              // The body is drained before throwing so the pooled connection can be reused.
              entity.consumeContent();
          }
          catch (IOException e)
          {
              if (!assertionsDisabled)
                  throw new AssertionError();
          }
          // LoginFailedException reaches the caller unchecked through sneakyThrow.
          throw new LoginFailedException();
      }

      String body;
      try
      {
          body = EntityUtils.toString(httpResponse.getEntity());
      }
      catch (ParseException e)
      {
          if (!assertionsDisabled)
              throw new AssertionError();
          body = null;
      }

      return body;
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Returns the page body, logging in first when needed. For poll.cgi, a timeout or other I/O
   * failure returns null instead of throwing.
   */
  @Override
  public final String fetchPage(String requestedPage)
  {
    try {
      String pageContent = null;

      HttpGet httpGet = new HttpGet(this.baseUrl + requestedPage);

      HttpContext localContext = new BasicHttpContext();

      HttpResponse httpResponse;
      // poll.cgi gets 3 s connect, read and pool-wait timeouts, and status.cgi gets 10 s; other
      // pages keep the client's own settings.
      if (requestedPage.equals("poll.cgi"))
      {
          httpGet.getParams().setParameter("http.connection.timeout", new Integer(3000));
          httpGet.getParams().setParameter("http.socket.timeout", new Integer(3000));
          httpGet.getParams().setParameter("http.connection-manager.timeout", new Integer(3000));

          try {
              // First try
              httpResponse = this.httpClient.execute(httpGet, localContext);
          }
          catch (IOException e) {
              e.printStackTrace();
              Log.v("HTTPGET", "TIMEOUT");
              return null;
          }
      }
      else
          try
          {
              if (requestedPage.equals("status.cgi"))
              {
                  httpGet.getParams().setParameter("http.connection.timeout", new Integer(10000));
                  httpGet.getParams().setParameter("http.socket.timeout", new Integer(10000));
                  httpGet.getParams().setParameter("http.connection-manager.timeout", new Integer(10000));
              }
              // First try
              httpResponse = this.httpClient.execute(httpGet, localContext);
          }
          catch (IOException e) {
              // Only an IOException whose message starts with "SSL shutdown failed" is retried,
              // once, with the same request and context. Anything else, or a second failure,
              // propagates.
              if (e.getMessage() == null || !e.getMessage().startsWith("SSL shutdown failed"))
                  throw e;
              // Second try, if SSL shutdown failed //
              e.printStackTrace();
              Log.v("SSLERROR", "Retrying request: " + requestedPage);
              httpResponse = this.httpClient.execute(httpGet, localContext);
          }

      HttpUriRequest currentReq = (HttpUriRequest)localContext.getAttribute("http.request");
      // A URI other than "/" + requestedPage means the request was redirected. In that case the
      // redirect's body is discarded and the page is fetched through postLogin.
      String currentPath = currentReq.getURI().toString();
      boolean currentPathMatched = currentPath.contentEquals("/" + requestedPage);

      if (!currentPathMatched)
      {
          // Draining releases the connection before postLogin sends its own request.
          httpResponse.getEntity().consumeContent();
          pageContent = postLogin(requestedPage);
      }
      else {
          HttpEntity httpEntity = httpResponse.getEntity();
          try
          {
              pageContent = EntityUtils.toString(httpEntity);
          }
          catch (ParseException e)
          {
              if (!assertionsDisabled)
                  throw new AssertionError();
          }
      }

      // Stays null if reading the body failed while assertions are off.
      return pageContent;
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  // Rethrows any throwable without having to declare it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
