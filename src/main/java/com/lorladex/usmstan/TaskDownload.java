/*
 * Downloads the first URL passed to execute into the file path on a background thread, returning
 * null on success or an error text.
 */
package com.lorladex.usmstan;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// fetches the URL given to execute into file
public class TaskDownload extends TaskProgress
{
    private final String file;

    public TaskDownload(Context c, String msg, String file)
    {
        super(c, msg);
        this.file = file;
    }

    @Override
    protected String doInBackground(String... url)
    {
        try {
            // Arguments after url[0] are ignored; calling execute with none throws inside the try,
            // and that exception's text is returned.
            HttpURLConnection con = (HttpURLConnection) new URL(url[0]).openConnection();
            // Only status 200 counts: any other code, even another 2xx, returns text such as "HTTP
            // 404" before the file is opened.
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "HTTP " + con.getResponseCode();
            }
            InputStream in = con.getInputStream();
            OutputStream out = new FileOutputStream(file);
            XFile.salin(in, out);
            in.close();
            out.close();
            return null;
        } catch (Exception e) {
            return e.toString();
        }
    }
}
