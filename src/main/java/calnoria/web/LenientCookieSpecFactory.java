/*
 * Supplies a new LenientCookieSpec each time for the "lenient" cookie policy that createHttpClient
 * registers; params are ignored.
 */
package calnoria.web;

import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.CookieSpecFactory;
import org.apache.http.params.HttpParams;

final class LenientCookieSpecFactory implements CookieSpecFactory
{
    @Override
  public final CookieSpec newInstance(HttpParams params)
  {
    return new LenientCookieSpec();
  }
}
