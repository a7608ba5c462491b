/*
 * Trust manager whose checks return without throwing, so any client or server certificate chain is
 * accepted. It reports null accepted issuers and ignores its constructor argument.
 */
package calnoria.web;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class PermissiveTrustManager implements X509TrustManager {
    PermissiveTrustManager(TrustAllSocketFactory socketFactory)
    {
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] certificates, String authType)
    {
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] certificates, String authType)
    {
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers()
    {
        return null;
    }
}
