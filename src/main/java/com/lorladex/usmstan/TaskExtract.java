/*
 * Unpacks every entry of the zip archive under folder on a background thread, returning null on
 * success or the exception's text.
 */
package com.lorladex.usmstan;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

// unzips zip into folder
public class TaskExtract extends TaskProgress
{
    private final String zip;
    private final String folder;

    public TaskExtract(Context c, String msg, String zip, String folder)
    {
        super(c, msg);
        this.zip = zip;
        this.folder = folder;
    }

    @Override
    protected String doInBackground(String... unused)
    {
        try {
            ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // Entry names resolve relative to folder, so "a/b.txt" lands at folder/a/b.txt.
                File target = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // A file entry can come before its folder entry, or have none, so its parent
                    // folders are made here too.
                    target.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(target);
                    // Copies only the current entry: ZipInputStream reports end of stream where
                    // the entry ends, so salin stops there, and in stays open for the next entry.
                    XFile.salin(in, out);
                    out.close();
                }
            }
            in.close();
            return null;
        } catch (Exception e) {
            return e.toString();
        }
    }
}
