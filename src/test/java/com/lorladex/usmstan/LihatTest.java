/*
 * Robolectric tests of the lihat question screen and the screens that lead to it, run against the
 * sample questions Bantu fills in before each test. The helpers below open lihat with an Intent
 * carrying id and jenis, read the HTML last loaded into its webview, tap its bottom toolbar, set
 * the year and category filters in the default preferences, swipe across a view, and count drawn
 * pixels. The tests then check the page text, toasts, menu state, the layout and the Intents the
 * activity starts. The sample data, as the assertions show, is 2015 numbers 1 TPA, 2 TBI and 3
 * TPA, and 2016 numbers 1 TBI and 2 TPA.
 */
package com.lorladex.usmstan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LihatTest {
    @Before
    public void setUp() {
        Bantu.tugasLangsung();
        Bantu.izinkan();
        Bantu.isiSoal();
        // The font test deletes this folder to see an empty font list, so each test makes it again
        // here.
        new File(Bantu.usmstan()).mkdirs();
    }

    /**
     * The id goes in as a String extra, not an int; setup() takes the activity through create,
     * start and resume, so the page is already loaded when a test reads it.
     */
    private static lihat buka(int id, String jenis) {
        Intent intent = new Intent().putExtra("id", String.valueOf(id)).putExtra("jenis", jenis);
        return Robolectric.buildActivity(lihat.class, intent).setup().get();
    }

    /**
     * This gives the HTML of the latest loadDataWithBaseURL call, so after a toolbar tap it is the
     * new page, not the first one.
     */
    private static String halaman(lihat l) {
        return shadowOf(l.webview).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Fails the test when the bottom toolbar's menu doesn't handle the id.
     */
    private static void tombol(lihat l, int id) {
        assertTrue(l.toolbarBottom.getMenu().performIdentifierAction(id, 0));
    }

    /**
     * commit() writes at once, so the filter is in place for the next buka; the tests pass an
     * empty string for the filter they don't use.
     */
    private static void pilihTahun(String thn, String kat) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("thn", thn).putString("kat", kat).commit();
    }

    @Test
    public void bankSoalListsYearsNewestFirstAndCategoriesThenTheirQuestions() {
        dashboard a = Robolectric.buildActivity(dashboard.class).setup().get();
        Bantu.klik((RecyclerView) a.findViewById(R.id.myrv), 0);
        mainView main = Bantu.buka(a, mainView.class);
        RecyclerView tahun = (RecyclerView) main.findViewById(R.id.rvthn);
        RecyclerView kategori = (RecyclerView) main.findViewById(R.id.rvkat);
        // The main screen's menu holds five items, and choosing removeads in the test leaves
        // proVersion false.
        assertEquals(5, main.menyu.size());
        shadowOf(main).clickMenuItem(R.id.removeads);
        assertFalse(main.proVersion);
        assertEquals(Arrays.asList("2016", "2015"), Bantu.baris(tahun));
        assertEquals(Arrays.asList("TPA", "TBI"), Bantu.baris(kategori));

        // Row 1 of the years is 2015, newest first, so menuUtama lists 2015's questions in number
        // order. Row 1 of the categories is TBI, which lists TBI questions across years by year,
        // then number.
        Bantu.klik(tahun, 1);
        RecyclerView soal = (RecyclerView) Bantu.buka(main, menuUtama.class).findViewById(R.id.rv);
        assertEquals(Arrays.asList("TPA 2015 1", "TBI 2015 2", "TPA 2015 3"), Bantu.baris(soal));
        Bantu.klik(kategori, 1);
        soal = (RecyclerView) Bantu.buka(main, menuUtama.class).findViewById(R.id.rv);
        assertEquals(Arrays.asList("TBI 2015 2", "TBI 2016 1"), Bantu.baris(soal));

        // Row 1 there is TBI 2016 1, so lihat opens on number 1 of 2016.
        Bantu.klik(soal, 1);
        lihat l = Bantu.buka(main, lihat.class);
        assertTrue(halaman(l).contains("Bank Soal Nomor 1 Tahun 2016"));
    }

    @Test
    public void bankSoalShowsTheExplanationLatihanSoalHidesItUntilATap() {
        // Bank Soal shows the explanation inline, while Latihan Soal hides it with display:none.
        // In Latihan Soal each option calls cek with its letter and cell id, and the script shows
        // jwb when the answer matches or the key is '-'.
        String bank = halaman(buka(1, "Bank Soal"));
        assertTrue(bank.contains("Soal 2015-1<hr>"));
        assertTrue(bank.contains(">A. </td><td style='display:block'>satu</td>"));
        assertTrue(bank.contains("<div style ='display:inline;' id='jwb'>Penjelasan 2015-1</div>"));

        String latihan = halaman(buka(1, "Latihan Soal"));
        assertTrue(latihan.contains("<div style ='display:none;' id='jwb'>Penjelasan 2015-1</div>"));
        assertTrue(latihan.contains("onClick='alert(cek(\"B\",\"jb\"));'"));
        assertTrue(latihan.contains("if (a == jawaban || jawaban == '-'){"));
        assertTrue(latihan.contains("document.getElementById('jwb').style.display = 'inline';"));
        // No cek call runs when the page loads, so no option starts out chosen.
        assertFalse(latihan.contains("cek(\"A\",\"ja\");</script>"));
    }

    /**
     * Sends down, a move at the midpoint, then up over 20 ms at y 100. With dari greater than ke
     * the swipe goes left, which the tests use for the next question; the other way gives the
     * previous one.
     */
    private static void geser(View v, float dari, float ke) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, dari, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (dari + ke) / 2, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, ke, 100, 0));
    }

    private static String nomor(lihat l) {
        return l.currTahun + "-" + l.currNomor;
    }

    @Test
    public void toolbarAndSwipeMoveWithinTheChosenYearOrCategory() {
        // With year 2015 the order is 1, 2, 3. Going back from 1 and forward from 3 only toast. A
        // left swipe from 2 gives 3, and a right swipe from 3 gives 2. Random picks stay within
        // 2015.
        pilihTahun("2015", "");
        lihat l = buka(1, "Bank Soal");
        tombol(l, R.id.balikin);
        assertEquals("Ini Soal Pertama", ShadowToast.getTextOfLatestToast());
        tombol(l, R.id.lanjutin);
        assertEquals("2015-2", nomor(l));
        assertTrue(halaman(l).contains("Soal 2015-2<hr>"));
        geser(l.webview, 400, 100);
        assertEquals("2015-3", nomor(l));
        tombol(l, R.id.lanjutin);
        assertEquals("Ini Soal Terakhir", ShadowToast.getTextOfLatestToast());
        geser(l.webview, 100, 400);
        assertEquals("2015-2", nomor(l));
        for (int i = 0; i < 5; i++) {
            tombol(l, R.id.acakin);
            assertTrue(nomor(l).startsWith("2015-"));
        }

        // With category TPA the order crosses years and skips TBI: 2015-1, then 2015-3, then
        // 2016-2, and back.
        pilihTahun("", "TPA");
        l = buka(1, "Bank Soal");
        tombol(l, R.id.lanjutin);
        assertEquals("2015-3", nomor(l));
        tombol(l, R.id.lanjutin);
        assertEquals("2016-2", nomor(l));
        tombol(l, R.id.balikin);
        assertEquals("2015-3", nomor(l));

        // 2014 has no questions, so a random pick toasts "Error?".
        pilihTahun("2014", "");
        tombol(buka(1, "Bank Soal"), R.id.acakin);
        assertEquals("Error?", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toolbarItemsShareItsWidthEvenly() {
        lihat l = buka(1, "Bank Soal");
        // With an exact 500 by 100 size, five items should each get 100 px, at lefts 0, 100, 200,
        // 300 and 400.
        l.toolbarBottom.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        l.toolbarBottom.layout(0, 0, 500, 100);
        ActionMenuView menu = null;
        // The ActionMenuView is looked up among the toolbar's children, since its index isn't
        // fixed; if it is absent, menu stays null and the test fails.
        for (int i = 0; i < l.toolbarBottom.getChildCount(); i++) {
            if (l.toolbarBottom.getChildAt(i) instanceof ActionMenuView) menu = (ActionMenuView) l.toolbarBottom.getChildAt(i);
        }
        assertEquals(5, menu.getChildCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(i * 100, menu.getChildAt(i).getLeft());
            assertEquals(100, menu.getChildAt(i).getWidth());
        }
    }

    @Test
    public void fontSizeStepsByTwoWithinTenAndTwentyAndIsKept() {
        // The size starts at 12pt and changes by 2. Five more taps after 14 would reach 24 but
        // stop at 20; six taps down would reach 8 but stop at 10. A newly opened question still
        // uses 10pt, so the size outlives the activity.
        lihat l = buka(1, "Bank Soal");
        assertTrue(halaman(l).contains("font-size:12pt"));
        tombol(l, R.id.besarin);
        assertTrue(halaman(l).contains("font-size:14pt"));
        for (int i = 0; i < 5; i++) tombol(l, R.id.besarin);
        assertTrue(halaman(l).contains("font-size:20pt"));
        for (int i = 0; i < 6; i++) tombol(l, R.id.kecilin);
        assertTrue(halaman(l).contains("font-size:10pt"));
        assertTrue(halaman(buka(2, "Bank Soal")).contains("body {font-family: MyFont;text-align: justify;font-size:10pt}"));
    }

    @Test
    public void fontChoiceListsTheFontFilesAndIsKept() {
        // With the folder gone, the list holds only its first entry, Default Font.
        assertTrue(new File(Bantu.usmstan()).delete());
        shadowOf(buka(1, "Bank Soal")).clickMenuItem(R.id.changefont);
        assertEquals(1, ((android.support.v7.app.AlertDialog) Bantu.dialog()).getListView().getAdapter().getCount());
        for (String name : new String[]{"a.ttf", "sub/b.otf", "c.txt"}) {
            File f = new File(Bantu.usmstan(), name);
            f.getParentFile().mkdirs();
            new XFile().write(f.getPath(), "");
        }
        lihat l = buka(1, "Bank Soal");
        shadowOf(l).clickMenuItem(R.id.changefont);
        ListAdapter fonts = ((android.support.v7.app.AlertDialog) Bantu.dialog()).getListView().getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < fonts.getCount(); i++) names.add(fonts.getItem(i).toString());
        assertEquals("Default Font", names.get(0));
        // The order of the fonts after Default Font isn't fixed, so a.ttf's position is taken
        // before the list is sorted for the comparison.
        int a = names.indexOf("a.ttf");
        names.sort(null);
        assertEquals(Arrays.asList("Default Font", "a.ttf", "b.otf"), names);
        Bantu.pilih(Bantu.dialog(), a);
        assertTrue(halaman(l).contains("src: url('a.ttf')"));
        // A newly opened question also loads a.ttf, so the choice outlives the activity.
        assertTrue(halaman(buka(2, "Bank Soal")).contains("src: url('a.ttf')"));
    }

    /**
     * Draws the view on a transparent 200 by 200 bitmap and counts the pixels that are not 0, so 0
     * means nothing was drawn in that square.
     */
    private static int tinta(View v) {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        int n = 0;
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) if (bitmap.getPixel(x, y) != 0) n++;
        }
        return n;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scratchPadDrawsOverTheQuestionClearsAndBackReturns() {
        lihat l = buka(1, "Bank Soal");
        ViewDrawing pad = (ViewDrawing) l.findViewById(R.id.aaaaaa);
        ViewGroup frame = (ViewGroup) pad.getParent();
        // Coretan swaps the pad into the frame's slot 1 in place of the webview, keeps the toolbar
        // above it at slot 2, renames the item to Soal and shows bersih.
        assertTrue(l.menyu.performIdentifierAction(R.id.kotret, 0));
        assertEquals("Soal", l.menyu.findItem(R.id.kotret).getTitle());
        assertTrue(l.menyu.findItem(R.id.bersih).isVisible());
        assertSame(pad, frame.getChildAt(1));
        assertSame(l.toolbarBottom, frame.getChildAt(2));

        geser(pad, 20, 150);
        assertTrue(tinta(pad) > 100);
        assertTrue(l.menyu.performIdentifierAction(R.id.bersih, 0));
        assertEquals(0, tinta(pad));

        geser(pad, 20, 150);
        // The first back press leaves the pad, restores the webview and menu and wipes the drawing
        // without finishing; only the second one finishes.
        l.onBackPressed();
        assertEquals("Coretan", l.menyu.findItem(R.id.kotret).getTitle());
        assertFalse(l.menyu.findItem(R.id.bersih).isVisible());
        assertSame(l.webview, frame.getChildAt(1));
        assertEquals(0, tinta(pad));
        assertFalse(l.isFinishing());
        l.onBackPressed();
        assertTrue(l.isFinishing());
    }

    @Test
    public void shareReportAndEditSendTheQuestion() {
        lihat l = buka(2, "Bank Soal");
        // The shared text is the header "year - number", a blank line, the question, a blank line,
        // then one "letter. option" line per choice.
        String teks = "2015 - 2\n\nSoal 2015-2\n\nA. satu\nB. dua\nC. tiga\nD. empat\nE. lima\n";
        shadowOf(l).clickMenuItem(R.id.share);
        Intent share = shadowOf(l).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(teks, share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(l).clickMenuItem(R.id.report);
        Intent report = shadowOf(l).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, report.getAction());
        assertEquals("mailto", report.getData().getScheme());
        // The report uses a mailto SENDTO whose subject puts "USM STAN " before the same header,
        // with " Masukan saya:" after the shared text.
        assertEquals("USM STAN 2015 - 2", report.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(teks + "\n\n Masukan saya:", report.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(l).clickMenuItem(R.id.editthis);
        assertEquals("Soal 2015-2", Bantu.buka(l, inputs.class).pertanyaan.getText().toString());
    }
}
