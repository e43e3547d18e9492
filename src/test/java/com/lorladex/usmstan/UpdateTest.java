/*
 * Robolectric tests of the question download that the dashboard runs on its first start and from
 * its updates menu item. terbitkan builds a database through dbHelper, zips it as usmstan.db
 * inside usmstan.zip and writes lastupdate.txt beside it in a temporary folder, which
 * DownloadServer serves over HTTPS. The tests start the dashboard, let background work finish with
 * Bantu.idle, then check toasts, dialogs, the runonce and lastUpdate preferences and the years
 * listed. A server is stopped after each test so the next one can bind the same port.
 */
package com.lorladex.usmstan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.DownloadServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private DownloadServer server;

    @Before
    public void setUp() {
        Bantu.tugasLangsung();
        Bantu.izinkan();
    }

    @After
    public void tearDown() {
        // The server is null in tests that start none, such as the offline one.
        if (server != null) server.stop();
    }

    /** Puts on the server lastupdate.txt and a usmstan.zip of a database holding the given questions. */
    private void terbitkan(String lastUpdate, soal... soals) throws Exception {
        // Deleting the database first makes the zip hold only the given questions; deleting it
        // again at the end leaves the app with no local database, so the years it lists can only
        // come from the download.
        context.deleteDatabase("usmstan");
        dbHelper db = new dbHelper(context);
        for (soal s : soals) db.soalBaru(s);
        db.close();
        new XFile().write(folder.getRoot() + "/lastupdate.txt", lastUpdate);
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder.getRoot(), "usmstan.zip")));
        zip.putNextEntry(new ZipEntry("usmstan.db"));
        // The file is read after db.close(), so everything written is on disk.
        zip.write(Files.readAllBytes(context.getDatabasePath("usmstan").toPath()));
        zip.close();
        context.deleteDatabase("usmstan");
    }

    private String pref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    private RecyclerView tahun(dashboard a) {
        // Clears earlier queued started-activity Intents before this click, and refreshes()
        // reloads the dashboard after an import.
        shadowOf(a).clearNextStartedActivities();
        a.refreshes();
        Bantu.klik((RecyclerView) a.findViewById(R.id.myrv), 0);
        return (RecyclerView) Bantu.buka(a, mainView.class).findViewById(R.id.rvthn);
    }

    @Test
    public void firstStartDownloadsAndImportsThenKeepsUpToDate() throws Exception {
        terbitkan("2026-12-01 10:00:00", Bantu.soal(2015, 1, "TPA"), Bantu.soal(2016, 1, "TBI"));
        // The keystore path is relative to the working directory, with usmstan as the password for
        // both store and key.
        server = new DownloadServer(folder.getRoot(), "target/server.p12", "usmstan");

        dashboard a = Robolectric.buildActivity(dashboard.class).setup().get();
        Bantu.idle();
        assertTrue(ShadowToast.showedToast("Update Selesai"));
        // After importing, neither the downloaded zip nor the unpacked database is left in the app
        // folder.
        assertFalse(new File(Bantu.usmstan() + "/usmstan.zip").exists());
        assertFalse(new File(Bantu.usmstan() + "/usmstan.db").exists());
        assertEquals("sudah", pref("runonce"));
        assertEquals("2026-12-01 10:00:00", pref("lastUpdate"));
        assertEquals(Arrays.asList("2016", "2015"), Bantu.baris(tahun(a)));

        ShadowToast.reset();
        Robolectric.buildActivity(dashboard.class).setup();
        Bantu.idle();
        assertTrue(ShadowToast.showedToast("Soal anda sudah yang paling update."));

        // Only 2017 is published this time, and after the update only 2017 is listed, so an update
        // replaces the questions rather than adding to them.
        terbitkan("2026-12-02 10:00:00", Bantu.soal(2017, 1, "TPA"));
        shadowOf(a).clickMenuItem(R.id.updates);
        Bantu.idle();
        AlertDialog dialog = (AlertDialog) Bantu.dialog();
        assertEquals("Update Soal?", Bantu.judul(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Bantu.idle();
        assertEquals("2026-12-02 10:00:00", pref("lastUpdate"));
        assertEquals(Arrays.asList("2017"), Bantu.baris(tahun(a)));
    }

    @Test
    public void firstStartOfflineOffersRetryOrExit() {
        // No server runs here, so the first download cannot connect.
        Robolectric.buildActivity(dashboard.class).setup();
        Bantu.idle();
        assertEquals("Tidak dapat terhubung ke internet.", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = (AlertDialog) Bantu.dialog();
        assertEquals("Download soal gagal", Bantu.judul(dialog));
        assertEquals("Coba lagi", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Keluar", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // runonce is still unset after the failure, unlike the "sudah" that a successful first
        // start stores.
        assertEquals(null, pref("runonce"));
    }
}
