/*
 * Talks to the app server with bearer tokens. Each authorized call first runs fetchAuthToken, a
 * password-grant POST to the token endpoint. It then sends its request to baseUrl() plus a
 * relative path, with the returned "Bearer" header. No token is cached, so every call costs two
 * round trips. postJson overrides the plain poster this way, sendRequest holds the shared
 * write-then-read steps, and a missing token or an I/O failure makes a call return null.
 */
package com.lorletia.eaglesecurity_free.geolocation;

import android.content.Context;

import com.lorletia.eaglesecurity_free.EagleApp;
import com.lorletia.eaglesecurity_free.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TokenHttpClient extends HttpPoster {

    /**
     * sendRequest applies this to both the connect and read timeouts; for HttpURLConnection, 0
     * means waiting with no limit.
     */
    protected int timeout;

    /** The app server's address: the "server_url" setting, as the older program's DBServerHelper reads it. */
    protected String baseUrl() {
        return setting("server_url", R.string.server_url);
    }

    /** A server address setting: the preference (SharedPreferences "pref") or else the resource. */
    static String setting(String key, int defaultId) {
        // Read again on every call, so a changed preference takes effect at the next request
        // without a restart.
        Context context = EagleApp.getContext();
        return context.getSharedPreferences("pref", Context.MODE_PRIVATE).getString(key, context.getString(defaultId));
    }

    protected String fetchAuthToken() {
        HttpURLConnection con = null;
        String token = null;

        try {
            URL obj = new URL(baseUrl() + "v2/oauth/token");
            con = (HttpURLConnection) obj.openConnection();

            // add request header
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            con.setRequestProperty("Authorization", "Basic <BASIC_AUTH_CREDENTIALS>");
            String request = String.format("grant_type=password&username=%s&password=%s", "<USERNAME>", "<PASSWORD>");

            String json = sendRequest(request, timeout, con);
            if (json != null) {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                // Gson parses the reply object into a map and only access_token is read; its value
                // is turned into text and prefixed with "Bearer ". Example: {"access_token":"abc"}
                // gives "Bearer abc".
                Map<String, Object> map = gson.fromJson(json, Map.class);
                if (map.containsKey("access_token")) {
                    token = "Bearer " + map.get("access_token").toString();
                }
            }
        } catch (IOException e) {
            // Only I/O failures are caught here; a reply without access_token also leaves the
            // token null.
            return null;
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }

    return token;
    }

    /**
     * The method and headers must be set before calling, because getOutputStream opens the
     * connection and they cannot change after that. The caller disconnects. Lines are joined with
     * '\r', as in HttpPoster.
     */
    protected String sendRequest(String request, int timeout, HttpURLConnection con) throws IOException {
        con.setUseCaches(false);
        con.setDoInput(true);
        con.setDoOutput(true);

        con.setConnectTimeout(timeout);
        con.setReadTimeout(timeout);

        DataOutputStream wr = new DataOutputStream(con.getOutputStream());
        wr.write(request.getBytes());
        wr.flush();
        wr.close();

        InputStream is = con.getInputStream();
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
        StringBuffer response = new StringBuffer();
        String line;
        while ((line = rd.readLine()) != null) {
            response.append(line);
            response.append('\r');
        }
        rd.close();
        return response.toString();
    }

    @Override
    public String postJson(String url, String request) {
        // A null token means the body is never sent to the server.
        String token = fetchAuthToken();
        if (token == null) {
            return null;
        }

        HttpURLConnection con = null;
        String json = null;

        try {
            // url is relative, for example "/api/find", and is appended to the configured server
            // address.
            URL obj = new URL(baseUrl() + url);
            con = (HttpURLConnection) obj.openConnection();

            // add request header
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("Authorization", token);

            json = sendRequest(request, timeout, con);

        } catch(IOException e) {
            return null;
        } finally {

            if(con != null) {
                con.disconnect();
            }
        }

        return json;
    }

    /**
     * An unauthenticated GET to the "/ocid" path. Lines are concatenated without separators, and a
     * failure is logged at SEVERE and gives null.
     */
    public String fetchOcid() {
        HttpURLConnection connection = null;
        String json = null;

        try {
            URL url = new URL(baseUrl() + "/ocid");
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");

            BufferedReader in = new BufferedReader(
                    new InputStreamReader(connection.getInputStream()));
            StringBuilder out = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                out.append(line);
            }

            in.close();
            json = out.toString();

        } catch (IOException e) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return json;
    }

    /**
     * A GET with a bearer token on baseUrl() plus url. The body comes back with its line breaks
     * dropped, and null means no token or an I/O failure.
     */
    public String getAuthorized(String url, String request) {
        String token = fetchAuthToken();
        if (token == null) {
            return null;
        }

        HttpURLConnection connection = null;
        String json = null;

        try {
            URL obj = new URL(baseUrl() + url);
            connection = (HttpURLConnection) obj.openConnection();

            connection.setRequestMethod("GET");
            connection.setRequestProperty("Authorization", token);

            BufferedReader in = new BufferedReader(
                    new InputStreamReader(connection.getInputStream()));
            StringBuilder out = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                out.append(line);
            }

            in.close();
            json = out.toString();

        } catch (IOException e) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return json;
    }



}
