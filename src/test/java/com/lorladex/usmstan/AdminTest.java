/*
 * Robolectric tests of the admin tools: the question list in menuUtama and the question form in
 * inputs. Each test runs AsyncTasks inline, grants storage and seeds five questions, then drives
 * menu items, long presses and dialogs, and checks the rows shown and the database count. A form's
 * result reaches menuUtama only through simpan, since Robolectric does not pass it back on its
 * own.
 */
package com.lorladex.usmstan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdminTest {
    /**
     * This is the same application the activities use, so db sees what they write.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final dbHelper db = new dbHelper(context);

    @Before
    public void setUp() {
        // These must run before any activity starts so that its tasks run inline; isiSoal then
        // leaves exactly five rows, which every count below starts from.
        Bantu.tugasLangsung();
        Bantu.izinkan();
        Bantu.isiSoal();
    }

    private menuUtama admin() {
        // Opening the admin item from dashboard, rather than starting menuUtama directly, also
        // checks that this item starts menuUtama.
        dashboard a = Robolectric.buildActivity(dashboard.class).setup().get();
        shadowOf(a).clickMenuItem(R.id.admin);
        return Bantu.buka(a, menuUtama.class);
    }

    private static RecyclerView rv(menuUtama m) {
        return (RecyclerView) m.findViewById(R.id.rv);
    }

    private static void tulis(String path, String text) {
        // XFile.write fails when the folder is missing, so the parent folders are made first.
        new File(path).getParentFile().mkdirs();
        new XFile().write(path, text);
    }

    /** Long-presses row i of the admin list and picks item of its context menu (0 Edit, 1 Delete). */
    private static void tekanLama(menuUtama m, int i, int item) {
        Bantu.baris(rv(m));
        assertTrue(rv(m).getChildAt(i).performLongClick());
        Bantu.idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        Bantu.idle();
    }

    private static void simpan(menuUtama m, inputs form) {
        shadowOf(form).clickMenuItem(R.id.simpan);
        // The form must finish when it saves; its result code is then handed to m by hand, as
        // Android would do on return.
        assertTrue(form.isFinishing());
        shadowOf(m).receiveResult(new Intent(m, inputs.class), shadowOf(form).getResultCode(), null);
    }

    @Test
    public void adminListsEveryQuestionAndOffersTenTools() {
        menuUtama m = admin();
        // Each row reads category, year and number, in the order isiSoal inserted them.
        assertEquals(Arrays.asList("TPA 2015 1", "TBI 2015 2", "TPA 2015 3", "TBI 2016 1", "TPA 2016 2"), Bantu.baris(rv(m)));
        Menu menu = new PopupMenu(m, null).getMenu();
        assertTrue(m.onCreateOptionsMenu(menu));
        assertEquals(10, menu.size());
    }

    @Test
    public void newQuestionIsImportedCleanedAndInserted() {
        // As the assertions show, nno 4 makes the form take number 5 from folder 005 of the year's
        // proyek folder, and prt goes before the question text.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("nno", "4").putString("prt", "Perintah. ").commit();
        tulis(Bantu.usmstan() + "/kategori.txt", "TPA\nTBI");
        String proyek = Bantu.usmstan() + "/../USM/proyek/2018/005/";
        // The leading "5. " is dropped, double spaces collapse, and the picture is copied and
        // renamed to the year, the three-digit number and its index: 2018, 005 and 1 give
        // 20180051.png.
        tulis(proyek + "s.html", "5. Hitung <img src=\"1.png\"><br>\n<div align=\"justify\" style=\"text-indent: 2em;\">nilai  x</div>");
        tulis(proyek + "a.html", "A. 10");
        // The answer letter comes from the explanation text, so "Jawaban C." selects C.
        tulis(proyek + "p.html", "Jawaban C. karena");
        tulis(proyek + "1.png", "gambar");
        menuUtama m = admin();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("thn", "2018").commit();
        shadowOf(m).clickMenuItem(R.id.news);
        inputs form = Bantu.buka(m, inputs.class);

        assertEquals("2018", form.tahun.getText().toString());
        assertEquals("5", form.nomor.getText().toString());
        assertEquals(2, form.kategori.getCount());
        assertEquals("Perintah. Hitung <img src=\"20180051.png\"> \n\nnilai x", form.pertanyaan.getText().toString());
        assertEquals("10", form.opsia.getText().toString());
        assertEquals("Jawaban C. karena", form.penjelasan.getText().toString());
        assertEquals("C", form.jawaban.getSelectedItem());
        assertTrue(new File(Bantu.usmstan() + "/20180051.png").isFile());

        // Index 0 picks TPA, the first line of kategori.txt.
        form.kategori.setSelection(0);
        form.grup.setText("g");
        simpan(m, form);
        // The new question appears as the sixth row, after the five seeded ones.
        assertEquals("TPA 2018 5", Bantu.baris(rv(m)).get(5));
        assertEquals(6, db.getsoalsCount());
    }

    @Test
    public void longPressEditUpdatesAndDeleteRemoves() {
        menuUtama m = admin();
        // Row 1 is the 2015 question number 2, whose database id is 2 because it was the second
        // one inserted.
        tekanLama(m, 1, 0);
        inputs form = Bantu.buka(m, inputs.class);
        assertEquals("Soal 2015-2", form.pertanyaan.getText().toString());
        assertEquals("B", form.jawaban.getSelectedItem());
        form.pertanyaan.setText("Diubah");
        form.nomor.setText("7");
        simpan(m, form);
        // Saving an edit reports RESULT_CANCELED, yet the change is stored, as the getSoal checks
        // show.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(form).getResultCode());
        soal s = db.getSoal(2);
        assertEquals("Diubah", s.getPertanyaan());
        assertEquals(7, s.getNomor());
        assertEquals(5, db.getsoalsCount());

        // Item 1 deletes at once; no further dialog is tapped before the rows are read.
        tekanLama(m, 1, 1);
        assertEquals(Arrays.asList("TPA 2015 1", "TPA 2015 3", "TBI 2016 1", "TPA 2016 2"), Bantu.baris(rv(m)));
        assertEquals(4, db.getsoalsCount());
    }

    @Test
    public void textToolsCleanTheFields() {
        inputs form = Robolectric.buildActivity(inputs.class).setup().get();
        form.nomor.setText("3");
        form.pertanyaan.setText("3. Satu<br>\n<u>></u>  dua");
        form.opsia.setText("A. a. x\ny");
        form.penjelasan.setText("p\nq");
        shadowOf(form).clickMenuItem(R.id.striptag);
        // striptag removes tags, keeps the newline, collapses the double space and turns the
        // underlined > into ≥.
        assertEquals("3. Satu\n≥ dua", form.pertanyaan.getText().toString());
        shadowOf(form).clickMenuItem(R.id.hapusabcde);
        // hapusabcde strips the leading number from the question and the "A. " and "a. " labels
        // from the options.
        assertEquals("Satu\n≥ dua", form.pertanyaan.getText().toString());
        assertEquals("x\ny", form.opsia.getText().toString());
        shadowOf(form).clickMenuItem(R.id.removebreaks);
        assertEquals("Satu ≥ dua", form.pertanyaan.getText().toString());
        // removebreaks joins lines only in the question; the explanation keeps its newline.
        assertEquals("p\nq", form.penjelasan.getText().toString());

        // The first setperintah runs with nothing on the clipboard; the text that getperintah puts
        // before the question is the one set before the second call.
        shadowOf(form).clickMenuItem(R.id.setperintah);
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setPrimaryClip(ClipData.newPlainText("", "Pilih satu. "));
        shadowOf(form).clickMenuItem(R.id.setperintah);
        shadowOf(form).clickMenuItem(R.id.getperintah);
        assertEquals("Pilih satu. Satu ≥ dua", form.pertanyaan.getText().toString());
    }

    @Test
    public void pictureGoesToItsSlotAndTheFocusedField() throws Exception {
        new File(Bantu.usmstan()).mkdirs();
        inputs form = Robolectric.buildActivity(inputs.class).setup().get();
        form.tahun.setText("2019");
        form.nomor.setText("12");
        form.opsib.setText("ab");
        form.opsib.requestFocus();
        // The cursor sits between "a" and "b", which is where the image tag is inserted.
        form.opsib.setSelection(1);
        shadowOf(form).clickMenuItem(R.id.picturte);
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        File gambar = new File(context.getCacheDir(), "dipilih.png");
        new XFile().write(gambar.getPath(), "piksel");
        // Answers the gallery request with a file Uri, then runs the real cropper activity on the
        // intent the form starts and hands its result back to the form.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(gambar)));
        Intent crop = shadowOf(form).getNextStartedActivityForResult().intent;
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadowOf(form).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Bantu.idle();
        assertEquals("Pilih slot", Bantu.judul(Bantu.dialog()));
        // Slot index 2 is the third slot, so the name ends in 3: 2019, 012 and 3 give
        // 20190123.png.
        Bantu.pilih(Bantu.dialog(), 2);
        assertEquals("piksel", XFile.getStringFromFile(Bantu.usmstan() + "/20190123.png"));
        assertEquals("a<img src='20190123.png' align='center'>b", form.opsib.getText().toString());
    }

    private static menuUtama tahun2015() {
        // Opening menuUtama with a thn extra lists only that year's rows.
        return Robolectric.buildActivity(menuUtama.class, new Intent().putExtra("thn", "2015")).setup().get();
    }

    @Test
    public void exportThenDeleteYearThenImportRestores() {
        menuUtama m = tahun2015();
        shadowOf(m).clickMenuItem(R.id.exporte);
        assertTrue(new File(Bantu.usmstan() + "/usmstan.db").isFile());
        // hapusall removes only the listed year: the three 2015 rows go and the two 2016 rows
        // stay.
        shadowOf(m).clickMenuItem(R.id.hapusall);
        assertEquals(Arrays.asList(), Bantu.baris(rv(m)));
        assertEquals(2, db.getsoalsCount());
        // Import copies the exported file back over the database, so all five rows return.
        shadowOf(m).clickMenuItem(R.id.importe);
        assertEquals(Arrays.asList("TPA 2015 1", "TBI 2015 2", "TPA 2015 3"), Bantu.baris(rv(m)));
        assertEquals(5, db.getsoalsCount());
    }

    /** Fills the "Dari" and "Baru" fields of the dialog showing and taps OK. */
    private static void jawab(String dari, String baru) {
        AlertDialog d = (AlertDialog) Bantu.dialog();
        // The dialog's custom view holds one group whose first two children are the "Dari" and
        // "Baru" fields.
        ViewGroup form = (ViewGroup) ((ViewGroup) d.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(dari);
        ((EditText) form.getChildAt(1)).setText(baru);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Bantu.idle();
    }

    @Test
    public void renameCategoryAndReplaceYearChangeEveryRow() {
        menuUtama m = admin();
        shadowOf(m).clickMenuItem(R.id.renamer);
        jawab("TBI", "Bahasa");
        shadowOf(m).clickMenuItem(R.id.replacer);
        jawab("2016", "2020");
        shadowOf(m).clickMenuItem(R.id.refresh);
        // Renaming and replacing change every row that holds the old value, across both years.
        assertEquals(Arrays.asList("TPA 2015 1", "Bahasa 2015 2", "TPA 2015 3", "Bahasa 2020 1", "TPA 2020 2"), Bantu.baris(rv(m)));
    }

    @Test
    public void uploadPreparesTimestampExportAndZipThenUnzipImports() throws Exception {
        menuUtama m = admin();
        // delete removes only an empty folder, so this also checks that the folder exists and is
        // empty; zip then runs while it is missing, and the test only checks that nothing throws.
        assertTrue(new File(Bantu.usmstan()).delete());
        shadowOf(m).clickMenuItem(R.id.zip);
        Bantu.idle();
        new File(Bantu.usmstan()).mkdirs();
        shadowOf(m).clickMenuItem(R.id.uplods);
        Bantu.idle();
        // lastupdate.txt must hold a four-digit year, then a two-digit month, day, hour, minute
        // and second.
        assertTrue(XFile.getStringFromFile(Bantu.usmstan() + "/lastupdate.txt").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        ZipFile zip = new ZipFile(Bantu.usmstan() + "/usmstan.zip");
        ArrayList<String> names = new ArrayList<>();
        for (ZipEntry e : Collections.list(zip.entries())) names.add(e.getName());
        zip.close();
        // The test does not fix the entry order, so the names are sorted before comparing.
        Collections.sort(names);
        assertEquals(Arrays.asList("lastupdate.txt", "usmstan.db"), names);

        new File(Bantu.usmstan() + "/usmstan.db").delete();
        // Removing the database file and the 2015 rows means the count of five can only come from
        // the unzipped database.
        db.deletesemuasoal("2015");
        shadowOf(m).clickMenuItem(R.id.unzip);
        Bantu.idle();
        assertEquals("Update Selesai", ShadowToast.getTextOfLatestToast());
        assertEquals(5, db.getsoalsCount());
    }
}
