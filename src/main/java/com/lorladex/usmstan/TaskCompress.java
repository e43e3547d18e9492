/*
 * Writes every file in the list into one zip archive on a background thread, returning null on
 * success or the exception's text.
 */
package com.lorladex.usmstan;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

// zips the files, each under its own name, into zip
public class TaskCompress extends TaskProgress
{
    private final ArrayList<File> files;
    private final String zip;

    public TaskCompress(Context c, String msg, ArrayList<File> files, String zip)
    {
        super(c, msg);
        this.files = files;
        this.zip = zip;
    }

    @Override
    protected String doInBackground(String... unused)
    {
        try {
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
            for (File file : files) {
                // Each entry takes only the file's name, so folders are flattened; two files with
                // the same name make putNextEntry throw, and that error's text is returned.
                out.putNextEntry(new ZipEntry(file.getName()));
                InputStream in = new FileInputStream(file);
                XFile.salin(in, out);
                in.close();
                out.closeEntry();
            }
            // Closing writes the archive's central directory; without it the zip cannot be read.
            out.close();
            return null;
        } catch (Exception e) {
            return e.toString();
        }
    }
}
