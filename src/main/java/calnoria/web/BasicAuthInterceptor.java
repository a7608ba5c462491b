/*
 * Adds preemptive Basic authentication to outgoing requests. When the target has no auth scheme
 * yet, credentials registered for the target's host and port are attached with a BasicScheme, so
 * the Authorization header goes out on the first request rather than after a 401 challenge.
 */
package calnoria.web;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.protocol.HttpContext;

final class BasicAuthInterceptor implements HttpRequestInterceptor
{
  /**
   * The device argument is ignored.
   */
  BasicAuthInterceptor(CalnoriaBasicAuthDevice device)
  {
  }

  public final void process(HttpRequest request, HttpContext context)
  {
    AuthState authState = (AuthState)context.getAttribute("http.auth.target-scope");
    CredentialsProvider credentialsProvider = (CredentialsProvider)context.getAttribute("http.auth.credentials-provider");
    HttpHost targetHost = (HttpHost)context.getAttribute("http.target_host");
    // An existing scheme, set by a challenge or an earlier pass, is left as it is. A missing
    // context attribute above throws NullPointerException.
    if (authState.getAuthScheme() == null)
    {
      Credentials credentials = credentialsProvider.getCredentials(new AuthScope(targetHost.getHostName(), targetHost.getPort()));
      if (credentials != null)
      {
        authState.setAuthScheme(new BasicScheme());
        authState.setCredentials(credentials);
      }
    }
  }
}
