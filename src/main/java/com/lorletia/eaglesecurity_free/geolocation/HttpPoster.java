/*
 * Sends one JSON body by HTTP POST to an absolute URL and returns the reply text. It returns null
 * when the connection, the write or the read fails, and a 5-second timeout applies to both
 * connecting and reading.
 */
package com.lorletia.eaglesecurity_free.geolocation;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class HttpPoster {

  public String postJson(String url, String request) {
    String json = null;
    HttpURLConnection connection = null;

    try {
      connection = (HttpURLConnection) new URL(url).openConnection();
      connection.setRequestMethod("POST");
      connection.setRequestProperty("Content-Type", "application/json");
      // Content-Length counts bytes in the platform default charset, the same encoding written
      // below.
      connection.setRequestProperty("Content-Length", Integer.toString(request.getBytes().length));
      connection.setRequestProperty("Content-Language", "en-US");
      connection.setUseCaches (false);
      connection.setDoInput(true);
      connection.setDoOutput(true);

      int timeout = 5000;
      connection.setConnectTimeout(timeout);
      connection.setReadTimeout(timeout);
      DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
      wr.write(request.getBytes());
      wr.flush();
      wr.close();

      // For an error status such as 404, getInputStream throws, so the method returns null rather
      // than an error body.
      InputStream is = connection.getInputStream();
      BufferedReader rd = new BufferedReader(new InputStreamReader(is));
      StringBuffer response = new StringBuffer();
      String line;
      // Each line break becomes '\r'; for example, a reply "{}\n" comes back as "{}\r".
      while ((line = rd.readLine()) != null) {
        response.append(line);
        response.append('\r');
      }
      rd.close();
      json = response.toString();

    } catch (SocketTimeoutException e)  {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }

    return json;
  }

}
