/*
 * Talks to the device over HTTP with credentials registered on the shared HttpClient, and turns
 * its CGI pages into maps, booleans and strings. send builds a GET or a multipart POST, detects a
 * bounce to login.cgi and retries once after fetching status.cgi. sendForBody and the upload,
 * reboot and firmware methods build on send, while fetchPage and the reload apply go to the client
 * directly. Checked exceptions leave through sneakyThrow unchanged and undeclared.
 */
package calnoria.web;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Client for the oldest firmware, which uses HTTP Basic authentication. The transfers that need
 * no parsing (config, upload, reboot, firmware, ping) are shared with the subclasses; the status,
 * stations and survey formats of this firmware are not known, so it returns empty results.
 */
public class CalnoriaBasicAuthDevice extends DeviceClient {
	/**
	 * Every request URL is this prefix plus a page name such as cfg.cgi, with nothing in between.
	 */
	protected String baseUrl;
	protected Context context;

	public CalnoriaBasicAuthDevice(String baseUrl, HttpClient httpClient, Context context) {
		this.baseUrl = baseUrl;
		this.httpClient = httpClient;
		this.context = context;
	}

	/**
	 * The client must be a DefaultHttpClient, or the casts throw ClassCastException. The
	 * credentials apply only to the given host and port, and the interceptor is inserted at index
	 * 0 so it runs before any interceptor already on the client.
	 */
	public CalnoriaBasicAuthDevice(String hostName, int port, String baseUrl, String user, String pass, HttpClient httpClient, Context context) {
		this(baseUrl, httpClient, context);
		((DefaultHttpClient) httpClient).getCredentialsProvider().setCredentials(new AuthScope(hostName, port), new UsernamePasswordCredentials(user, pass));
		((DefaultHttpClient) httpClient).addRequestInterceptor(new BasicAuthInterceptor(this), 0);
	}

	/**
	 * GET (entity null) or multipart POST of a page. A reply that leads to the login page (an
	 * expired session) logs in again through fetchPage and repeats the request once.
	 */
	protected final HttpResponse send(String page, HttpEntity entity) {
		try {
			// Attempt 0 may detect the login page and loop, while attempt 1 always returns, so a
			// request is sent at most twice.
			for (int attempt = 0; ; attempt++) {
				HttpRequestBase request;
				if (entity == null) {
					request = new HttpGet(this.baseUrl + page);
				} else {
					request = new HttpPost(this.baseUrl + page);
					((HttpPost) request).setEntity(entity);
					// Without this the client would send an Expect: 100-continue header and wait
					// for the device's interim reply before sending the body.
					request.getParams().setBooleanParameter("http.protocol.expect-continue", false);
				}
				// A fresh context per attempt means http.request holds the last request the client
				// sent, after any redirects it followed.
				HttpContext localContext = new BasicHttpContext();
				HttpResponse response = this.httpClient.execute(request, localContext);
				String finalPath = ((HttpUriRequest) localContext.getAttribute("http.request")).getURI().getPath();
				// Both a followed redirect that ended at /login.cgi and an unfollowed one pointing
				// there count as an expired session.
				boolean toLogin = finalPath.equals("/login.cgi")
						|| (response.getFirstHeader("Location") != null && response.getFirstHeader("Location").getValue().contains("login.cgi"));
				if (!toLogin || attempt > 0) {
					return response;
				}
				// Released first so the connection is free for the status.cgi fetch and the
				// repeat.
				EntityUtils.consume(response.getEntity());
				fetchPage("status.cgi");
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Like send, then returns the body; an error status throws a ResponseException.
	 */
	protected final String sendForBody(String page, HttpEntity entity) {
		try {
			HttpResponse response = send(page, entity);
			// The body is read before the status check, so the connection is released even when
			// the request fails.
			String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity());
			// 3xx counts as a failure too, so a redirect the client did not follow throws.
			if (response.getStatusLine().getStatusCode() >= 300) {
				throw new ResponseException(response.getStatusLine().toString());
			}
			return body;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	protected static MultipartEntity fileEntity(String partName, String path) {
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		entity.addPart(partName, new FileBody(new File(path)));
		return entity;
	}

	@Override
	public String fetchPage(String page) {
		try {
			// There is no status check and no login detection here: an error page or login page
			// comes back as an ordinary body.
			return EntityUtils.toString(this.httpClient.execute(new HttpGet(this.baseUrl + page)).getEntity());
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/** The device's config (cfg.cgi, key=value lines). A read-only account may not read it and gets an empty map. */
	@Override
	public HashMap getConfig() {
		try {
			HttpResponse response = send("cfg.cgi", null);
			String body = EntityUtils.toString(response.getEntity());
			// 403 is tested before the general error test, so a read-only account gets an empty
			// map instead of an exception.
			if (response.getStatusLine().getStatusCode() == 403) {
				return new HashMap();
			}
			if (response.getStatusLine().getStatusCode() >= 300) {
				throw new ResponseException(response.getStatusLine().toString());
			}
			return parseMap(body);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Uploads a config file (system.cgi) and applies it (apply.cgi). With reload set the device
	 * may change its address, so the apply reply is not waited for.
	 */
	@Override
	public void uploadConfig(String path, Boolean reload) {
		sendForBody("system.cgi", fileEntity("cfgfile", path));
		if (reload != null && reload.booleanValue()) {
			try {
				HttpPost apply = new HttpPost(this.baseUrl + "apply.cgi");
				// A 3 s socket timeout; any failure, including that timeout, is ignored.
				apply.getParams().setIntParameter("http.socket.timeout", 3000);
				EntityUtils.consume(this.httpClient.execute(apply).getEntity());
			} catch (Exception e) {
				// the device is reloading
			}
		} else {
			// An empty multipart POST, sent through sendForBody so that an error status throws.
			sendForBody("apply.cgi", new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE));
		}
	}

	@Override
	public void reboot() {
		sendForBody("reboot.cgi", new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE));
	}

	/** Uploads a firmware file (upgrade.cgi) and starts flashing it (fwflash.cgi). */
	@Override
	public boolean upgradeFirmware(String path) {
		sendForBody("upgrade.cgi", fileEntity("fwfile", path));
		// Returns true whenever both steps succeed; a failing step throws instead of returning
		// false.
		sendForBody("fwflash.cgi", new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE));
		return true;
	}

	/** Average ping time in ms from the device to target (ping.cgi), or null without a reply. */
	@Override
	public Float ping(String target, String option) {
		try {
			String page = "ping.cgi?host=" + java.net.URLEncoder.encode(target, "UTF-8");
			if (option != null && option.length() > 0) {
				page = page + "&size=" + java.net.URLEncoder.encode(option, "UTF-8");
			}
			// A failed request, a non-JSON reply or a missing avg all end in the catch and give
			// null.
			return Float.valueOf((float) new org.json.JSONObject(sendForBody(page, null)).getDouble("avg"));
		} catch (Exception e) {
			return null;
		}
	}

	/** False when the account may not read the config, that is a read-only account. */
	@Override
	public boolean canReadConfig() {
		try {
			HttpResponse response = send("cfg.cgi", null);
			EntityUtils.consume(response.getEntity());
			// Only 403 means read-only; other error codes still give true.
			return response.getStatusLine().getStatusCode() != 403;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@Override
	public void refresh() {
	}

	@Override
	public ArrayList getEntries() {
		return new ArrayList();
	}

	@Override
	public ArrayList getSurveyList() {
		return new ArrayList();
	}

	@Override
	public DeviceStatus getStatus() {
		return new DeviceStatus();
	}

	@Override
	public DeviceStatus getInfo() {
		return getStatus();
	}

	// Rethrows any throwable without having to declare it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the throwable passes through unchanged. The RuntimeException
		// return type lets callers write throw sneakyThrow(t), so the compiler sees their path
		// end.
		throw (T) thrown;
	}
}
