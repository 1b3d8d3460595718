/*
 * Fetches a URL's body with a background GET, returning an empty string on any failed check,
 * non-200/non-redirect status or IOException. Redirects are followed by hand through a recursive
 * fetch, only when the 3xx response also carries the authorization header. The recursive call
 * applies the same checks to the new location.
 */
package tw.com.zenlatec.authsdk.crypto;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * Fetches the content of a URL, following redirects only when the server marks them as FIDO-authorized.
 */
public class UrlFetchTask extends AsyncTask<Object, Void, String> {

    public String url;

    public UrlFetchTask(String url) {
        this.url = url;
    }

    @Override
    public String doInBackground(Object[] objects) {
        // The execute arguments are ignored, and the URL comes from the constructor.
        return fetch(url);
    }

    private String fetch(final String url) {
        StringBuilder sb = new StringBuilder();
        InputStream inputStream = null;
        HttpURLConnection connection = null;
        try {
            if (TextUtils.isEmpty(url)) {
                return sb.toString();
            }
            // Outside dev mode, any URL not starting with "https" is refused with an empty result.
            if (!SecurityUtils.isDevMode() && !url.startsWith("https")) {
                return sb.toString();
            }
            URL fetchUrl = new URL(url);
            connection = (HttpURLConnection) fetchUrl.openConnection();
            connection.setRequestMethod("GET");
            connection.setReadTimeout(15000);
            // Automatic redirects are off, so each 3xx can be checked for the authorization header
            // before it is followed.
            connection.setInstanceFollowRedirects(false);
            connection.connect();

            int responseCode = connection.getResponseCode();
            if (responseCode == 200) {
                inputStream = connection.getInputStream();
                // Lines are appended with no separator, so line breaks in the response are
                // dropped.
                List<String> lines = IOUtils.readLines(inputStream);
                for (String line : lines) {
                    sb.append(line);
                }
            } else if (String.valueOf(responseCode).startsWith("3")) {
                String location = connection.getHeaderField("Location");
                if (location == null) {
                    location = connection.getHeaderField("location");
                }
                String requiredHeaderStr = connection.getHeaderField("FIDO-AppID-Redirect-Authorized");

                // The header must equal "true" exactly. A different value or a missing Location
                // leaves the result empty.
                if (location != null && requiredHeaderStr != null && requiredHeaderStr.equals("true")) {
                    String bufferStr = fetch(location);
                    if (!TextUtils.isEmpty(bufferStr)) {
                        sb.append(bufferStr);
                    }
                }
            }
        } catch (IOException e) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }

            if (connection != null) {
                connection.disconnect();
            }
        }
        return sb.toString();
    }
}
