/*
 * Sends one local file as a multipart/form-data POST over HTTPS on a background thread: first a
 * text field carrying targetDir, then a part named "file" with the bytes, then the closing
 * boundary. It returns null for any 2xx status, otherwise "HTTP" plus the code, or an exception's
 * text.
 */
package com.lorladex.usmstan;

import android.content.Context;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts sourceFile as a form upload to the script at targetFilePath on host: the file goes under
 * targetName, with targetDir in the field named by fileLocation.
 */
public class TaskUpload extends TaskProgress
{
    private final String sourceFile;
    private final String targetName;
    private final String targetDir;
    private final String host;
    private final String fileLocation;
    private final String targetFilePath;

    public TaskUpload(Context c, String msg, String sourceFile, String targetName, String targetDir,
                      String host, String fileLocation, String targetFilePath)
    {
        super(c, msg);
        this.sourceFile = sourceFile;
        this.targetName = targetName;
        this.targetDir = targetDir;
        this.host = host;
        this.fileLocation = fileLocation;
        this.targetFilePath = targetFilePath;
    }

    @Override
    protected String doInBackground(String... unused)
    {
        // The boundary is built from the current milliseconds; each part opens with "--" and the
        // boundary, and the body ends with the boundary followed by "--".
        String batas = "----usmstan" + System.currentTimeMillis();
        try {
            HttpURLConnection con = (HttpURLConnection) new URL("https://" + host + targetFilePath).openConnection();
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + batas);
            DataOutputStream out = new DataOutputStream(con.getOutputStream());
            out.writeBytes("--" + batas + "\r\nContent-Disposition: form-data; name=\"" + fileLocation + "\"\r\n\r\n" + targetDir + "\r\n");
            out.writeBytes("--" + batas + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + targetName + "\"\r\n");
            out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
            InputStream in = new FileInputStream(sourceFile);
            XFile.salin(in, out);
            in.close();
            out.writeBytes("\r\n--" + batas + "--\r\n");
            out.close();
            // Asking for the code is what sends the request and waits for the reply, after the
            // body stream is closed.
            int kode = con.getResponseCode();
            // Integer division picks the status class: 201/100 is 2 and succeeds, while 302/100 is
            // 3 and returns "HTTP 302".
            return kode / 100 == 2 ? null : "HTTP " + kode;
        } catch (Exception e) {
            return e.toString();
        }
    }
}
