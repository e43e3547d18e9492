/*
 * Static and instance helpers for files: read a file as UTF-8 text, copy files or whole folders,
 * write text, and copy the app's database to or from external storage. salin is the shared byte
 * loop used by the copy methods and the Task classes, and it leaves closing to the caller.
 */
package com.lorladex.usmstan;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class XFile
{
    /**
     * Reads the whole file into memory and decodes it as UTF-8; a missing file throws.
     */
    public static String getStringFromFile(String filePath) throws Exception
    {
        InputStream in = new FileInputStream(filePath);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        salin(in, out);
        in.close();
        return out.toString("UTF-8");
    }

    // copies a file, or a folder with what it holds; a missing src is skipped
    public static void copyFileOrDirectory(String srcDir, String dstDir)
    {
        File src = new File(srcDir);
        File dst = new File(dstDir);
        try {
            if (src.isDirectory()) {
                dst.mkdirs();
                // Recurses once per child, so nested folders are rebuilt in the same shape under
                // dstDir.
                for (String name : src.list()) {
                    copyFileOrDirectory(new File(src, name).getPath(), new File(dst, name).getPath());
                }
            } else if (src.exists()) {
                copyFile(src, dst);
            }
        } catch (IOException e) {
            // Each recursive call catches its own IOException, so a failed file is printed and
            // skipped while its siblings are still copied.
            e.printStackTrace();
        }
    }

    public static void copyFile(File sourceFile, File destFile) throws IOException
    {
        InputStream in = new FileInputStream(sourceFile);
        OutputStream out = new FileOutputStream(destFile);
        salin(in, out);
        in.close();
        out.close();
    }

    // copies what is left of in to out; closes neither
    static void salin(InputStream in, OutputStream out) throws IOException
    {
        byte[] buffer = new byte[8192];
        int n;
        // Loops until read reports the end of the stream; the 8 KiB buffer keeps memory use the
        // same for input of any size.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    public void write(String path, String text)
    {
        try {
            // Creates or overwrites the file; its folder must already exist, which is why
            // AdminTest makes parent folders first.
            OutputStream out = new FileOutputStream(path);
            out.write(text.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // path is under external storage; the database is the file that dbHelper opens
    public void importDB(String pkg, String dbName, String path)
    {
        try {
            // path is appended to the external storage path as it is, so it needs a leading slash,
            // such as "/a/b.db"; the copy replaces the database file whole.
            copyFile(new File(Environment.getExternalStorageDirectory() + path), Aplikasi.get().getDatabasePath(dbName));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void exportDB(String pkg, String dbName, String path)
    {
        try {
            copyFile(Aplikasi.get().getDatabasePath(dbName), new File(Environment.getExternalStorageDirectory() + path));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
