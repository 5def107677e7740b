// Stand-in for the maker's platform server (which can't be had): the platform data (contents,
// project settings, tweets) is one JSON document at the gateway URL configured through
// CyrizoManager.Builder.setGatewayURL. The URL may be a file: URL, a path (relative paths are
// resolved against the working directory) or an http(s) address such as http://127.0.0.1:<port>/...
package com.cyrizo.commons.library.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyrizo.commons.library.exceptions.CyrizoException;
import com.cyrizo.commons.library.exceptions.NotConnectedException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class Gateway {
    private static final int TIMEOUT_MS = 10000;
    private static volatile String url;

    private Gateway() {
    }

    public static void setUrl(String gatewayUrl) {
        url = gatewayUrl;
    }

    public static String getUrl() {
        return url;
    }

    /**
     * Reads the platform document at the gateway URL. Blocking: call it off the main thread.
     *
     * @throws NotConnectedException when an http(s) gateway can't be reached
     * @throws CyrizoException       when no URL is set, the file is missing or the document is no JSON object
     */
    public static JSONObject fetch() throws CyrizoException {
        String address = url;
        if (address == null || address.trim().isEmpty())
            throw new CyrizoException("No gateway URL configured.");
        address = address.trim();
        String text = address.startsWith("http://") || address.startsWith("https://")
                ? readHttp(address) : readFile(address);
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new CyrizoException("The gateway document is not a JSON object: " + e.getMessage(), e);
        }
    }

    /** Fails with NotConnectedException when the device has no connected network. */
    public static void requireNetwork(Context context) throws NotConnectedException {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null)
            return;
        NetworkInfo info;
        try {
            info = manager.getActiveNetworkInfo();
        } catch (SecurityException e) {
            // Without the network-state permission the state is unknown: the call is let through.
            return;
        }
        if (info == null || !info.isConnected())
            throw new NotConnectedException("No network connection.");
    }

    private static String readHttp(String address) throws CyrizoException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK)
                throw new CyrizoException("The gateway answered HTTP " + code + ".");
            try (InputStream in = connection.getInputStream()) {
                return read(in);
            }
        } catch (IOException e) {
            throw new NotConnectedException("The gateway can't be reached: " + e.getMessage(), e);
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    private static String readFile(String address) throws CyrizoException {
        String path = address;
        if (address.startsWith("file:")) {
            try {
                URI uri = new URI(address);
                // file:///abs/path has a path; file:relative/path is opaque.
                path = uri.getPath() != null ? uri.getPath() : uri.getSchemeSpecificPart();
            } catch (URISyntaxException e) {
                path = address.substring("file:".length());
            }
        }
        File file = new File(path);
        if (!file.isAbsolute())
            file = new File(System.getProperty("user.dir"), path);
        if (!file.isFile())
            throw new CyrizoException("The gateway document was not found: " + file);
        try (InputStream in = new FileInputStream(file)) {
            return read(in);
        } catch (IOException e) {
            throw new CyrizoException("The gateway document can't be read: " + e.getMessage(), e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1)
            out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
