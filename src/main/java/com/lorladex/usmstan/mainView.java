/*
 * Shows the dashboard of question years and categories from the local database, and runs the
 * online question update. onCreate opens dbHelper, starts the billing checkout, makes sure the
 * usmstan folder exists and fills both lists through refreshes. An update moves through a chain:
 * cekUpdate, then UpdateChecker, downloadSoal, SoalDownloader, extractSoal and finally
 * SoalImporter. Each step's onPostExecute starts the next one only when its result is null.
 * serverUpdate is set by UpdateChecker and saved by SoalImporter, so that order must hold. The
 * purchase callbacks hide the remove-ads item through the menu kept in menyu.
 */
package com.lorladex.usmstan;

import adrt.ADRTLogCatReader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.EmptyRequestListener;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.Purchase;

public class mainView extends AppCompatActivity
{

    /**
     * Activity context kept so the inner task classes can show their Toasts.
     */
    Context contek;

    RecyclerView rvThn;
    RecyclerView rvKat;

    dbHelper db;

    /**
     * Kept from onCreateOptionsMenu so the billing callbacks can hide the remove-ads item; it is
     * null until the menu has been created.
     */
    Menu menyu;
    /**
     * Set from the "jenis" intent extra; String.valueOf turns a missing extra into the text
     * "null", and that text is what both list adapters receive.
     */
    String jenis;

    public String FileLocation;

    /**
     * One product id serves both for starting the purchase flow and for the ownership check in
     * InventoryCallback.
     */
    private static String AD_FREE = "ad_free";
    private ActivityCheckout mCheckout;

    /**
     * Only the two billing callbacks set this, after a successful or already owned AD_FREE
     * purchase.
     */
    boolean proVersion = false;

    XFile io = new XFile();

    /**
     * Marker read from the downloaded lastupdate.txt; it stays here until SoalImporter stores it
     * as lastUpdate, so the next check compares against it.
     */
    String serverUpdate = "";
    String savedUpdate;

    /**
     * External storage root; every working file sits under its usmstan folder.
     */
    String sdcard = Environment.getExternalStorageDirectory().toString();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ADRTLogCatReader.onContext(this, "com.aide.ui");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dash);

        db = new dbHelper(this);
        // The checkout lives as long as the activity: start here, stop in onDestroy, with results
        // forwarded from onActivityResult.
        mCheckout = Checkout.forActivity(this, Aplikasi.get().getBilling());
        mCheckout.start();

        contek = this;

        // mkdir makes just this one folder, which the downloads and the extraction write into.
        String path = Environment.getExternalStorageDirectory() + "/usmstan";
        File f = new File(path);
        if(!f.exists()) {
            f.mkdir();
        }

        Intent intent = getIntent();
        jenis = String.valueOf(intent.getStringExtra("jenis"));
        // Runs last because it needs db and the inflated layout.
        refreshes();

    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passing the result on lets a purchase started by buyAdFree finish and reach
        // PurchaseListener.
        mCheckout.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void buyAdFree() {
        // Buys AD_FREE as an "inapp" product; success reaches PurchaseListener.onSuccess.
        mCheckout.startPurchaseFlow("inapp", AD_FREE, null, new PurchaseListener());
    }

    @Override
    public void onDestroy() {
        mCheckout.stop();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {getMenuInflater().inflate(R.menu.menu6, menu); menyu = menu; return true;}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            case R.id.updates:
                // true means that a new marker leads straight to downloading the questions.
                cekUpdate(true);
                ret = true;
                break;
            case R.id.removeads:
                buyAdFree();
                ret = true;
                break;
            case R.id.admin:
                // commit writes both preferences synchronously before menuUtama starts; no extras
                // are passed, so menuUtama falls back to year 0 and an empty category.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putString("thn","").commit();
                PreferenceManager.getDefaultSharedPreferences(this).edit().putString("kat","").commit();
                startActivityForResult(new Intent(this, menuUtama.class), 1); ret = true;
                break;
            case R.id.feedback:
                // setData is called after setType and clears that type, so only the mailto scheme
                // picks which app handles the intent.
                Intent k = new Intent(Intent.ACTION_SENDTO);
                k.setType("message/rfc822");
                k.putExtra(Intent.EXTRA_SUBJECT, "Masukan untuk USM STAN");
                k.putExtra(Intent.EXTRA_TEXT, "");
                k.setData(Uri.parse("mailto:support@quizapp.example")); // only email apps should handle this
                k.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(k);
                ret = true;
                break;
            case R.id.share2:
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT,"https://play.google.com/store/apps/details?id=com.lorladex.usmstan");
                share.setType("text/plain");
                startActivity(share); ret = true;
                break;
            default: ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    /**
     * EmptyRequestListener lets only onSuccess be overridden, so failed or cancelled purchases
     * change nothing here.
     */
    private class PurchaseListener extends EmptyRequestListener<Purchase> {
        private final mainView activity = mainView.this;

        @Override
        public void onSuccess(Purchase purchase) {
            activity.proVersion = true;
            activity.menyu.findItem(R.id.removeads).setVisible(false);
        }
    }

    public void cekUpdate(boolean autoupdate){
        fileCheck fc = new fileCheck();
        // The marker file is saved to lastupdate.txt, where UpdateChecker reads it back.
        TaskDownload download = new UpdateChecker(this, "Mengecek Ketersediaan Update...", sdcard + "/usmstan/lastupdate.txt", autoupdate);
        download.execute("https://" + fc.getFile(fc.getLocalPath()) + "/usm/lastupdate.txt");
    }

    /**
     * Nothing changes when the "inapp" type is unsupported or AD_FREE is not owned.
     */
    private class InventoryCallback implements Inventory.Callback {
        private final mainView activity = mainView.this;
        @Override
        public void onLoaded(Inventory.Products products) {
            final Inventory.Product product = products.get("inapp");
            if (product.supported) {
                if (product.isPurchased(AD_FREE)) {
                    activity.proVersion = true;
                    activity.menyu.findItem(R.id.removeads).setVisible(false);
                }
            }
        }
    }

    /**
     * Compares the downloaded marker with the one saved after the last finished update.
     */
    class UpdateChecker extends TaskDownload {
        private final mainView activity = mainView.this;
        private final boolean downloadIfNew;

        UpdateChecker(Context con, String msg, String location, boolean dlIfNew) {
            super(con, msg, location);
            downloadIfNew = dlIfNew;
        }

        @Override
        protected void onPostExecute(String result) {
            // The code treats a null result as a successful download and any other value as a
            // connection failure.
            if (result == null){
                try{
                    serverUpdate = XFile.getStringFromFile(sdcard + "/usmstan/lastupdate.txt");
                    savedUpdate = PreferenceManager.getDefaultSharedPreferences(activity).getString("lastUpdate"," ");
                    // Equal markers mean the local questions already match the server. Any
                    // difference counts as new, for example saved marker A against server marker
                    // B.
                    if(serverUpdate.equals(savedUpdate)){
                        Toast.makeText(activity.contek, "Soal anda sudah yang paling update.", Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(activity.contek, "Update Soal Tersedia.", Toast.LENGTH_LONG).show();
                        if (downloadIfNew) {
                            downloadSoal();
                        }
                    }
                }catch(Exception e){
                    Toast.makeText(activity.contek, "Error!", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }else{
                Toast.makeText(activity.contek, "Tidak dapat terhubung ke internet.", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute("");
        }
    }

    public void downloadSoal(){
        fileCheck fc = new fileCheck();
        // The zip goes to usmstan.zip, which is the path extractSoal reads.
        TaskDownload download = new SoalDownloader(this, "Mendownload update soal...", sdcard + "/usmstan/usmstan.zip");
        download.execute("https://" + fc.getFile(fc.getLocalPath()) + "/usm/usmstan.zip");
    }

    class SoalDownloader extends TaskDownload {
        private final mainView activity = mainView.this;

        SoalDownloader(Context con, String msg, String location) {
            super(con, msg, location);
        }

        @Override
        protected void onPostExecute(String result) {
            // Here the base handler runs first, and extraction starts only when the result is
            // null.
            super.onPostExecute("");
            if (result == null){extractSoal();}
            else{Toast.makeText(activity.contek, "Update Gagal, cek koneksi internet.", Toast.LENGTH_SHORT).show();}
        }
    }

    public void extractSoal() {
        // The zip is unpacked into the usmstan folder, where SoalImporter expects to find
        // usmstan.db.
        TaskExtract extract = new SoalImporter(this, "Mengekstrak soal...", sdcard + "/usmstan/usmstan.zip", sdcard + "/usmstan");
        extract.execute("");
    }

    class SoalImporter extends TaskExtract {
        private final mainView activity = mainView.this;

        SoalImporter(Context con, String msg, String src, String dst) {
            super(con, msg, src, dst);
        }

        @Override
        protected void onPostExecute(String result) {
            // lastUpdate is saved only on this branch, so a failed extraction keeps the old marker
            // and the next check offers the update again.
            if (result == null){
                //imports the updated db
                io.importDB("com.lorladex.usmstan", "usmstan", "/usmstan/usmstan.db");
                Toast.makeText(activity.contek, "Update Selesai", Toast.LENGTH_SHORT).show();
                // Rebuilds both lists from the database that was just imported.
                refreshes();
                //cleaning up
                new File(sdcard + "/usmstan/usmstan.db").delete();
                // Both files are deleted only after importDB has read the database copy.
                new File(sdcard + "/usmstan/usmstan.zip").delete();
                //saving the update marker
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("lastUpdate",serverUpdate).commit();
            }
            else{Toast.makeText(activity.contek, "Extract Gagal, sumtingwong", Toast.LENGTH_SHORT).show();}
            super.onPostExecute("");
        }
    }

    /**
     * Each call builds fresh adapters: years from db.ThnSoal and categories from db.KatSoal, both
     * given jenis.
     */
    public void refreshes(){
        List<soal> tmpthn = db.ThnSoal();

        rvThn = findViewById(R.id.rvthn);
        rvThn.setHasFixedSize(true);
        LinearLayoutManager llm1 = new LinearLayoutManager(this);
        rvThnAdapter rva1 = new rvThnAdapter(tmpthn, jenis);

        rvThn.setLayoutManager(llm1);
        rvThn.setAdapter(rva1);

        List<soal> tmpkat = db.KatSoal();

        rvKat = findViewById(R.id.rvkat);
        rvKat.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        rvKatAdapter rva0 = new rvKatAdapter(tmpkat, jenis);

        rvKat.setLayoutManager(llm);
        rvKat.setAdapter(rva0);
    }

}
