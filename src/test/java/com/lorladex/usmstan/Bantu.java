/*
 * Helpers shared by the Robolectric tests: they make AsyncTasks run inline, grant storage, drain
 * the main looper, read RecyclerView rows and dialogs as text, tap items in list dialogs, seed
 * questions and open the activity that another one started. Tests call tugasLangsung before
 * starting activities and idle after each action whose results are posted.
 */
package com.lorladex.usmstan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Test helpers: tasks run in turn, the storage permission, rows as text, sample questions. */
class Bantu {
    static String usmstan() {
        // This is the app's folder on external storage, which both the app and the tests read and
        // write.
        return Environment.getExternalStorageDirectory() + "/usmstan";
    }

    /** AsyncTasks run at once, their results on the main looper's next idle. */
    static void tugasLangsung() {
        // doInBackground runs on the calling thread during execute, while onPostExecute is still
        // posted, so idle() must run before the results show.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void izinkan() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of each row, its visible TextViews joined by spaces. */
    static List<String> baris(RecyclerView rv) {
        // RecyclerView creates row views only after a fixed 480 by 4000 px layout; the tall height
        // lets every sample row be a child at once.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Each TextView adds its text and a space, so a row of "TPA", "2015" and "1" reads
            // "TPA 2015 1 ", and trim drops the last space.
            rows.add(teks(rv.getChildAt(i)).trim());
        }
        return rows;
    }

    /** Lays out rv, then taps its row i. */
    static void klik(RecyclerView rv, int i) {
        baris(rv);
        rv.getChildAt(i).performClick();
    }

    private static String teks(View v) {
        // Hidden or gone views, along with all their children, add nothing.
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + " ";
        String s = "";
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s += teks(((ViewGroup) v).getChildAt(i));
        }
        return s;
    }

    static Dialog dialog() {
        // The latest dialog may already be dismissed; callers that care check isShowing.
        return ShadowDialog.getLatestDialog();
    }

    static String judul(Dialog d) {
        // The title is found by the appcompat id, so this works only for support AlertDialogs.
        return ((TextView) d.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    /** Taps item i of a list dialog. */
    static void pilih(Dialog d, int i) {
        ListView list = ((android.support.v7.app.AlertDialog) d).getListView();
        // A row view is built from the adapter for the click, rather than taken from the list's
        // children.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        idle();
    }

    static soal soal(int tahun, int nomor, String kategori) {
        soal s = new soal();
        s.setTahun(tahun);
        s.setNomor(nomor);
        s.setKategori(kategori);
        s.setGrup("g");
        // For example, tahun 2015 and nomor 2 give "Soal 2015-2" with answer B, which AdminTest
        // checks in the edit form.
        s.setPertanyaan("Soal " + tahun + "-" + nomor);
        s.setOpsia("satu");
        s.setOpsib("dua");
        s.setOpsic("tiga");
        s.setOpsid("empat");
        s.setOpsie("lima");
        s.setJawaban("B");
        s.setPenjelasan("Penjelasan " + tahun + "-" + nomor);
        return s;
    }

    /** 2015 nomor 1-3 and 2016 nomor 1-2; categories TPA and TBI alternate. */
    static void isiSoal() {
        dbHelper db = new dbHelper(RuntimeEnvironment.getApplication());
        int[][] soals = {{2015, 1}, {2015, 2}, {2015, 3}, {2016, 1}, {2016, 2}};
        for (int i = 0; i < soals.length; i++) {
            // Even indices get TPA and odd ones TBI, giving TPA, TBI, TPA, TBI, TPA, which is the
            // admin list's order.
            db.soalBaru(soal(soals[i][0], soals[i][1], i % 2 == 0 ? "TPA" : "TBI"));
        }
    }

    /** Starts, as Android would, the activity that from last asked for, which must be kelas. */
    static <T extends Activity> T buka(Activity from, Class<T> kelas) {
        // getNextStartedActivity takes the intent off the queue, so each call returns the next
        // activity that was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(kelas.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(kelas, intent).setup().get();
    }
}
