package com.ixraro.isdk.mbi.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.ixraro.isdk.core.callback.ISDKCallback;
import com.ixraro.isdk.core.exception.ISDKException;
import com.ixraro.isdk.core.utils.AppInfoUtil;
import com.ixraro.isdk.mbi.log.MBILog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;

/**
 * The network: its type and address for the MBI lines, and the requests of the ISDK modules.
 */
public class NetWorkUtils {

    public static String getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "-1";
        }
        return info.getTypeName();
    }

    public static String getLocalIpAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            MBILog.getInstance().e(e);
        }
        return "-1";
    }

    /**
     * Sends the body (a GET when it is null) and returns the response's bytes; blocks, so it runs
     * off the main thread.
     */
    public static byte[] request(String url, byte[] body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
            }
            return read(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    /** Reads the stream to its end, and closes it. */
    public static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Posts the parameters (key, value, key, value...) as a form to the path of the ISDK server
     * (the isdk.server_url setting) on a background thread and answers on the main thread: the
     * response when its status is 0, ISDKException 90003 with the response when the server
     * refused, 99999 when it is not JSON, 90004 when the server could not be reached.
     */
    public static void post(String path, final ISDKCallback<String> callback, final String... params) {
        final String url = AppInfoUtil.getMetaData("isdk.server_url") + path;
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = null;
                ISDKException error = null;
                try {
                    Uri.Builder form = new Uri.Builder();
                    for (int i = 0; i < params.length; i += 2) {
                        form.appendQueryParameter(params[i], params[i + 1] == null ? "" : params[i + 1]);
                    }
                    String query = form.build().getEncodedQuery();
                    response = new String(request(url, (query == null ? "" : query).getBytes("UTF-8")), "UTF-8");
                    if (new JSONObject(response).getInt("status") != 0) {
                        error = new ISDKException(90003, response);
                    }
                } catch (JSONException e) {
                    error = new ISDKException(99999, e.getMessage());
                } catch (IOException e) {
                    error = new ISDKException(90004, e.getMessage());
                }
                final String result = response;
                final ISDKException exception = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (exception == null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onError(exception);
                        }
                    }
                });
            }
        }).start();
    }
}
