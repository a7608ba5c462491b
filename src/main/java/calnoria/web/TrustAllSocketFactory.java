/*
 * Makes HTTPS sockets from its own TLS SSLContext instead of the truststore given to the
 * superclass. That context is initialized with a PermissiveTrustManager as its only trust manager,
 * so certificate checks are whatever that manager does. Layered sockets first have their
 * InetAddress host name set to the requested host through reflection.
 */
package calnoria.web;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class TrustAllSocketFactory extends SSLSocketFactory {
	 
	 /**
	  * Because this field initializer can throw NoSuchAlgorithmException, the constructor must
	  * declare it.
	  */
	 private SSLContext sslContext = SSLContext.getInstance("TLS");	 
	 
	 public TrustAllSocketFactory(KeyStore truststore)
	   throws NoSuchAlgorithmException, KeyManagementException,
	   KeyStoreException, UnrecoverableKeyException {	 
	  super(truststore);	 
	  TrustManager trustManager = new PermissiveTrustManager(this);
	  // Passing null key managers and null randomness makes the context use the platform defaults
	  // for both.
	  sslContext.init(null, new TrustManager[] { trustManager }, null);	 
	 }	 
	 
	 @Override
	 public Socket createSocket() throws IOException {
	  return sslContext.getSocketFactory().createSocket();	 
	 }	 

	 @Override
	 public Socket createSocket(Socket socket, String host, int port,
	   boolean autoClose) throws IOException {	 
	  // Set the socket address's host name to the requested host.
	  try {
	   Field hostNameField;
	   hostNameField = InetAddress.class.getDeclaredField("hostName");
	   hostNameField.setAccessible(true);
	   // Sets the private hostName field of the underlying socket's address to the requested host;
	   // if the field is missing or inaccessible, the error is ignored and wrapping still goes
	   // ahead.
	   hostNameField.set(socket.getInetAddress(), host);
	  } catch (Exception e) {
	  }
	  return sslContext.getSocketFactory()
	    .createSocket(socket, host, port, autoClose);
	 }	 

}
