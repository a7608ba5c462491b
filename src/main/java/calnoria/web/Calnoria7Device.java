/*
 * Device client that reads the syslog and the device model the same way as DeviceApi: getLogLines
 * fetches log.cgi, with clr=yes when clearing, and splits it into lines, while refresh takes
 * host.devmodel from the status.cgi JSON.
 */
package calnoria.web;

import android.content.Context;

import java.util.regex.Pattern;

import org.apache.http.client.HttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public final class Calnoria7Device extends DeviceApi
{
  public Calnoria7Device(int port, String baseUrl, String username, String password, boolean ssl, HttpClient httpClient, Context context)
  {
    super(baseUrl, username, password, httpClient, context);
  }

  @Override
  public final String[] getLogLines(Boolean clear)
  {
    Object result;
    if (clear.booleanValue())
      result = "log.cgi?clr=yes";
    else
      result = "log.cgi";
    result = fetchPage((String)result);
    // An empty body gives an empty array, and a body with the disabled-syslog message gives null.
    if ("".equals(result))
      result = new String[0];
    else
      if (Pattern.compile("Syslog is disabled, unable to show system messages.").matcher((String)result).find())
        result = null;
      else
        result = ((String)result).split("\n");
    return (String[])result;
  }

  @Override
  public final void refresh()
  {
    String status = fetchPage("status.cgi");
    try {
        deviceModel = new JSONObject(status).getJSONObject("host").getString("devmodel");
    }
    catch (JSONException ex) {
        // A reply that is not JSON or has no host.devmodel leaves deviceModel empty.
        ex.printStackTrace();
        deviceModel = "";
    }
  }
}
