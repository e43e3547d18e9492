/*
 * Admin screen that lists questions filtered by a year and a category taken from intent extras.
 * Its options menu edits, imports and exports the database and packs the working folder.
 * Publishing writes a timestamp to lastupdate.txt, exports the database to usmstan.db and zips
 * every top-level file into usmstan.zip. These are the same marker and zip that mainView compares
 * and downloads. LastUpdateUploader starts uploadtheBigGuy when it finishes, so the marker is
 * uploaded before the zip. Dialog listeners forward typed text to dbHelper's rename and replace
 * methods.
 */
package com.lorladex.usmstan;

import adrt.ADRTLogCatReader;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class menuUtama extends AppCompatActivity
{

    /**
     * Context used for the dialogs, tasks and Toasts.
     */
    Context contek;

    RecyclerView rv;

    dbHelper db;

    /**
     * Passed through to rvAdapterMain; a missing extra becomes the text "null".
     */
    String jenis;

    String FileLocation;

    /**
     * Year filter; it stays 0 when the thn extra is missing.
     */
    int Ethn;
    /**
     * Category filter; it stays empty when the kat extra is missing.
     */
    String Ekat;

    final XFile io = new XFile();

    String sdcard = Environment.getExternalStorageDirectory().toString();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ADRTLogCatReader.onContext(this, "com.aide.ui");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        db = new dbHelper(this);

        contek = this;

        String path = Environment.getExternalStorageDirectory() + "/usmstan";
        File f = new File(path);
        if(!f.exists()) {
            f.mkdir();
        }

        Intent intent = getIntent();
        FileLocation = "directory";

        // String.valueOf(null) gives "null", which is why the checks below compare against that
        // text.
        String tmpthn = String.valueOf(intent.getStringExtra("thn"));
        String tmpkat = String.valueOf(intent.getStringExtra("kat"));
        jenis = String.valueOf(intent.getStringExtra("jenis"));
        Log.w("tmpthn",tmpthn);
        Log.w("tmpkat",tmpkat);

        Ethn = 0;
        Ekat = "";

        // A thn extra that is present must be a decimal integer, for example "12" becomes 12; any
        // other text makes parseInt throw during onCreate.
        if(!tmpthn.equals("null"))
        {Ethn = Integer.parseInt(tmpthn);}
        if(!tmpkat.equals("null"))
        {Ekat = tmpkat;}

        refreshes();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {getMenuInflater().inflate(R.menu.menu1, menu); return true;}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        boolean ret = false;
        switch (item.getItemId()) {

            case R.id.refresh:
            {
                refreshes();
                ret = true; break;
            }

            case R.id.zip:
            {
                // Packs the folder as it is, without writing a new marker or exporting the
                // database first.
                startbyCompressing(false);
                ret = true; break;
            }

            case R.id.uplods:
            {
                // A new timestamp marker makes mainView's equality check see a change. Two
                // publishes a second apart give different markers, but two within the same second
                // give the same marker.
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String formattedDate = df.format(c.getTime());
                // Written before the export and the compression so that the marker file goes into
                // the zip too.
                new XFile().write(Environment.getExternalStorageDirectory().toString() + "/usmstan/lastupdate.txt", formattedDate);

                //exports the db
                io.exportDB("com.lorladex.usmstan", "usmstan", "/usmstan/usmstan.db");

                startbyCompressing(true);
                ret = true; break;
            }

            case R.id.news:                
            {tambah(); ret = true; break;}
            
            case R.id.hapusall:
            {
                // The year is passed as decimal text; with no thn extra this deletes using "0".
                db.deletesemuasoal(String.valueOf(Ethn));
                refreshes(); ret = true; break;
            }

            case R.id.importe:
            {
                //imports the db
                io.importDB("com.lorladex.usmstan", "usmstan", "/usmstan/usmstan.db");
                // Reloads the list so it shows the rows that were just imported.
                refreshes(); ret = true; break;
            }

            case R.id.exporte:
            {
                io.exportDB("com.lorladex.usmstan", "usmstan", "/usmstan/usmstan.db");
                refreshes();
                ret = true; break;
            }

            case R.id.renamer:
            {
                changer(); ret = true; break;
            }

            case R.id.replacer:
            {
                replacer(); ret = true; break;
            }

            case R.id.unzip:
            {
                extractSoal(); ret = true; break;
            }

            default: ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    public void startbyCompressing(boolean withUpload){
         // A child path with a leading slash still resolves under the parent, giving
         // sdcard/usmstan.
         File parentDir = new File(sdcard, "/usmstan");

         ArrayList<File> inFiles = new ArrayList<File >();
         // listFiles returns null for a missing folder or a read error; the loop guard then leaves
         // inFiles empty.
         File[] files = parentDir.listFiles();

         for (int ii = 0; files != null && ii < files.length; ii++) 
         {
             File file = files[ii];

             // Only top-level regular files are taken, so subfolders are skipped. The old
             // usmstan.zip is left out so that the archive never contains itself.
             if (file.isFile()) {
                 if(!file.getName().equals("usmstan.zip"))
                 {inFiles.add(file);  
            }   }
         }

        ArchiveCompressor compressor = new ArchiveCompressor(contek, "Compressing files...", inFiles, sdcard+"/usmstan/usmstan.zip");
        compressor.execute(); 
    }

    /**
     * After compressing it only shows a Toast; no upload is started from here.
     */
    class ArchiveCompressor extends TaskCompress {
        private final menuUtama activity = menuUtama.this;
        ArchiveCompressor(Context con, String msg, ArrayList<File> files, String location) {
            super(con, msg, files, location);
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute("");
            Toast.makeText(activity.getBaseContext(), "Upload Sendiri, Hemat Duit!", Toast.LENGTH_SHORT).show(); 
        }
    }

    public void uploadtheSmallGuy(){
        fileCheck fc = new fileCheck();
        // Sends lastupdate.txt to "/" on the host that fileCheck supplies, with the target file
        // path also taken from fileCheck.
        TaskUpload upload = new LastUpdateUploader(contek, "Uploading lastupdate.txt...", sdcard + "/usmstan/lastupdate.txt", "lastupdate.txt", "/", fc.getFile(fc.getLocalPath()), "directory", fc.getFile(fc.getFilePath()));
        upload.execute();
    }

    class LastUpdateUploader extends TaskUpload {
        private final menuUtama activity = menuUtama.this;
        LastUpdateUploader(Context con, String msg, String sourceFile, 
         String targetName, String targetDir, String host, String fileLocation, String targetFilePath) {
            super(con, msg, sourceFile, targetName, targetDir, host, fileLocation, targetFilePath);
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute("");
            // Starts the zip upload whatever the result, so the two uploads run one after the
            // other, marker first.
            uploadtheBigGuy();
        }
    }

    public void uploadtheBigGuy(){
        fileCheck fc = new fileCheck();
        // Same host and target as the marker upload, but with usmstan.zip as the source.
        TaskUpload upload = new ZipUploader(contek, "Uploading usmstan.zip...", sdcard + "/usmstan/usmstan.zip", "usmstan.zip", "/", fc.getFile(fc.getLocalPath()), "directory", fc.getFile(fc.getFilePath()));
        upload.execute();
    }

    class ZipUploader extends TaskUpload {
        private final menuUtama activity = menuUtama.this;
        ZipUploader(Context con, String msg, String sourceFile, 
         String targetName, String targetDir, String host, String fileLocation, String targetFilePath) {
            super(con, msg, sourceFile, targetName, targetDir, host, fileLocation, targetFilePath);
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute("");
            Toast.makeText(activity.getBaseContext(), "Upload Completed!", Toast.LENGTH_SHORT).show();
        }
    }

    public void tambah()
    {
        // Uses request code 1; onActivityResult reloads the list when the input screen returns
        // RESULT_OK.
        startActivityForResult(new Intent(this, inputs.class),1);
    }

    public void refreshes(){
        // Questions for the current Ethn and Ekat filter, shown through a new adapter on each
        // call.
        List<soal> tmp =  db.semuaSoal(Ethn, Ekat);

        rv = findViewById(R.id.rv);
        rv.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        rvAdapterMain rva = new rvAdapterMain(tmp, jenis);

        rv.setLayoutManager(llm);
        rv.setAdapter(rva);

    }
    
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {super.onActivityResult(requestCode, resultCode, data); if(resultCode == RESULT_OK){refreshes();}}

    /**
     * Builds a two-field dialog for the old and new category. The list on screen stays as it is
     * until refreshes runs.
     */
    public void changer(){
    
        final EditText old1;
        final EditText new1;
        LinearLayout dialog;
        
        dialog = new LinearLayout(contek);
        dialog.setOrientation(LinearLayout.VERTICAL);
        old1 = new EditText(contek);
        old1.setHint("Dari");
        dialog.addView(old1);
        new1 = new EditText(contek);
        new1.setHint("Baru");
        dialog.addView(new1);

        AlertDialog.Builder altDial = new AlertDialog.Builder(this);
        altDial.setTitle("Rename Kategori");
        altDial.setView(dialog);
        altDial.setPositiveButton("OK", new RenameClickListener(old1, new1));
        altDial.setNegativeButton("Cancel", new RenameCancelListener());
        altDial.show();
    }

    class RenameClickListener implements DialogInterface.OnClickListener {
        private final menuUtama activity = menuUtama.this;
        private final EditText old1;
        private final EditText new1;

        RenameClickListener(EditText old, EditText new0) {
            old1 = old;
            new1 = new0;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The text is read when OK is clicked, so an empty field is passed as an empty string.
            activity.db.renameCategory(old1.getText().toString(), new1.getText().toString());
            Toast.makeText(activity.getBaseContext(), "Rename berhasil!", Toast.LENGTH_SHORT).show();
        }
    }

    class RenameCancelListener implements DialogInterface.OnClickListener {
        private final menuUtama activity = menuUtama.this;
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    /**
     * Same dialog layout as changer, but the two texts go to replaceTahun as strings.
     */
    public void replacer(){
    
        final EditText old1;
        final EditText new1;
        LinearLayout dialog;
        
        dialog = new LinearLayout(contek);
        dialog.setOrientation(LinearLayout.VERTICAL);
        old1 = new EditText(contek);
        old1.setHint("Dari");
        dialog.addView(old1);
        new1 = new EditText(contek);
        new1.setHint("Baru");
        dialog.addView(new1);

        AlertDialog.Builder altDial = new AlertDialog.Builder(this);
        altDial.setTitle("Replace Tahun");
        altDial.setView(dialog);
        altDial.setPositiveButton("OK", new ReplaceClickListener(old1, new1));
        altDial.setNegativeButton("Cancel", new ReplaceCancelListener());
        altDial.show();
    }

    class ReplaceClickListener implements DialogInterface.OnClickListener {
        private final menuUtama activity = menuUtama.this;
        private final EditText old1;
        private final EditText new1;

        ReplaceClickListener(EditText old, EditText new0) {
            old1 = old;
            new1 = new0;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Works on the year text of the stored rows; Ethn in this activity stays unchanged.
            activity.db.replaceTahun(old1.getText().toString(), new1.getText().toString());
            Toast.makeText(activity.getBaseContext(), "Replace berhasil!", Toast.LENGTH_SHORT).show();
        }
    }

    class ReplaceCancelListener implements DialogInterface.OnClickListener {
        private final menuUtama activity = menuUtama.this;
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    public void extractSoal() {
        // Same extraction as mainView's, but with no cleanup, no list refresh and no marker saving
        // afterwards.
        TaskExtract extract = new SoalExtractor(this, "Mengekstrak soal...", sdcard + "/usmstan/usmstan.zip", sdcard + "/usmstan");
        extract.execute("");
    }

    class SoalExtractor extends TaskExtract {
        private final menuUtama activity = menuUtama.this;

        SoalExtractor(Context con, String msg, String src, String dst) {
            super(con, msg, src, dst);
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result counts as success and leads straight to importing usmstan.db from the
            // folder.
            if (result == null){
                //imports the updated db
                io.importDB("com.lorladex.usmstan", "usmstan", "/usmstan/usmstan.db");
                Toast.makeText(activity.contek, "Update Selesai", Toast.LENGTH_SHORT).show();
            }
            else{Toast.makeText(activity.contek, "Extract Gagal, sumtingwong", Toast.LENGTH_SHORT).show();}
            super.onPostExecute("");
        }
    }

}
