/*
 * Edits one soal record through a form of text fields and two spinners and saves it through
 * dbHelper, either as a new row or as an update of an existing one. When the starting Intent
 * carries a "tag" extra, that record is loaded by id. Without one, the form takes tahun, nomor and
 * kategori from shared preferences and runs an import pipeline. The pipeline reads HTML fragments
 * and numbered PNGs from a folder keyed by tahun and zero-padded nomor, then cleans the text with
 * a fixed chain of string rewrites. The options menu also runs each cleanup step alone, and the
 * picture action goes pick, crop, then a slot dialog whose listener copies the image and inserts
 * an img tag into the focused field.
 */
package com.lorladex.usmstan;

import adrt.ADRTLogCatReader;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;

public class inputs extends AppCompatActivity
{
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        ADRTLogCatReader.onContext(this, "com.aide.ui");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input);
        // The helper must exist before the edit branch below calls getSoal and before tambah
        // writes.
        db=new dbHelper(this);
        
        id=findViewById(R.id.id);
        tahun=findViewById(R.id.tahun);
        nomor=findViewById(R.id.nomor);
        kategori=findViewById(R.id.kategori);
        grup=findViewById(R.id.grup);
        pertanyaan=findViewById(R.id.pertanyaan);
        opsia=findViewById(R.id.opsia);
        opsib=findViewById(R.id.opsib);
        opsic=findViewById(R.id.opsic);
        opsid=findViewById(R.id.opsid);
        opsie=findViewById(R.id.opsie);
        jawaban=findViewById(R.id.jawaban);
        penjelasan=findViewById(R.id.penjelasan);
        // The menu's save action has no View of its own, so tambah receives this field and calls
        // getContext on it for the toast; it must not stay null.
        focusedView=opsia;
        // Categories come from a text file, one per line; if reading fails, ct stays "" and split
        // yields one empty entry, so the spinner shows a single blank item.
        String ct=""; try{ct=XFile.getStringFromFile 
            (Environment.getExternalStorageDirectory()+"/usmstan/kategori.txt");}
        catch(Exception e){} String[] cats=ct.split("\n");
        ArrayAdapter<String> kategoriAdapter = 
            new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, cats);kategoriAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);kategori.setAdapter(kategoriAdapter);
        ArrayAdapter<CharSequence> jawabanAdapter = ArrayAdapter.createFromResource(this,R.array.jawaban,android.R.layout.simple_spinner_item);
        jawabanAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        jawaban.setAdapter(jawabanAdapter);
        // A missing extra becomes the literal "null" through String.valueOf, which is why both
        // this check and tambah compare against "null"; any other value must parse as an int id.
        extra=String.valueOf(getIntent().getStringExtra("tag"));
        if(!extra.equals("null"))
        {
            soal s=db.getSoal(Integer.parseInt(extra));
            id.setText(String.valueOf(s.getId()));
            tahun.setText(String.valueOf(s.getTahun()));
            nomor.setText(String.valueOf(s.getNomor()));
            setSpinText(kategori,s.getKategori());
            grup.setText(s.getGrup());
            pertanyaan.setText(s.getPertanyaan());
            opsia.setText(s.getOpsia());
            opsib.setText(s.getOpsib());
            opsic.setText(s.getOpsic());
            opsid.setText(s.getOpsid());
            opsie.setText(s.getOpsie());
            setSpinText(jawaban,s.getJawaban());
            penjelasan.setText(s.getPenjelasan());
        }
        else {   
            tahun.setText(PreferenceManager.getDefaultSharedPreferences(this).getString("thn",""));
            // The stored number is the last saved nomor, so the blank form proposes the next one:
            // "7" gives 8, and with nothing stored the default "1" gives 2.
            int no=Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("nno","1"))+1;
            nomor.setText(String.valueOf(no));  
            setSpinText(kategori,PreferenceManager.getDefaultSharedPreferences(this).getString("ncat",""));
            // Order matters: StripTag turns justify divs into "<//>" markers before removeBreaks
            // collapses newlines, and RepairParagraph runs last so its blank lines survive. The
            // second StripTag cleans the text that GetPerintah prepends.
            importSoal();StripTag();hapusABCDE();removeBreaks();GetPerintah();
            StripTag();RepairParagraph();
        }
    }
    /**
     * Matches by substring, and the loop never stops early, so the last item containing t wins; an
     * empty t matches every item and selects the final one.
     */
    public void setSpinText(Spinner s, String t)
    {
        for(int i=0; i<s.getAdapter().getCount();i++)
        { 
            if(s.getAdapter().getItem(i).toString().contains(t))
            {
                s.setSelection(i);
            }
        }
    };
    
    EditText id;
    EditText tahun;
    EditText nomor;
    Spinner kategori;
    EditText grup;
    EditText pertanyaan;
    EditText opsia;
    EditText opsib;
    EditText opsic;
    EditText opsid;
    EditText opsie;
    Spinner jawaban;
    EditText penjelasan;
    
    dbHelper db;
    String extra;
    
    /**
     * Collects every field into a soal; tahun and nomor go through Integer.parseInt, so empty or
     * non-numeric text throws before anything is stored.
     */
    public void tambah (View view)
    {
        soal s=new soal();
        s.setTahun(Integer.parseInt(tahun.getText().toString()));
        s.setNomor(Integer.parseInt(nomor.getText().toString()));
        s.setKategori(kategori.getSelectedItem().toString());
        s.setGrup(grup.getText().toString());
        s.setPertanyaan(pertanyaan.getText().toString());
        s.setOpsia(opsia.getText().toString());
        s.setOpsib(opsib.getText().toString());
        s.setOpsic(opsic.getText().toString());
        s.setOpsid(opsid.getText().toString());
        s.setOpsie(opsie.getText().toString());
        s.setJawaban(jawaban.getSelectedItem().toString());
        s.setPenjelasan(penjelasan.getText().toString());
        // Remembers the category and number just saved so the next blank form continues from them.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("ncat", kategori.getSelectedItem().toString()).commit();
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("nno", nomor.getText().toString()).commit();
        // An empty id field means the form was not loaded from a record, so a new row is inserted;
        // otherwise the id decides which row is updated.
        if (id.getText().toString().equals("")) db.soalBaru(s); 
        else 
        {
            s.setId(Integer.parseInt(id.getText().toString()));
            db.updatesoal(s);
        }
        Toast.makeText(view.getContext(), "Data saved!", Toast.LENGTH_SHORT).show();
        // A result is set only when creating; in edit mode the activity finishes without one.
        if (extra.equals("null")) setResult(RESULT_OK, null);
        finish();
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu2, menu);
		return true;
	}
   
   final int PIC_CROP = 1;
   
   @Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
        boolean nilai;
        switch (item.getItemId())
		  {
		      case R.id.simpan:
                nilai=true; tambah(focusedView);
                break;
            case R.id.importe:
                nilai=true; importSoal();
                break;
            case R.id.sequence:
                // Runs the same import and cleanup chain as a blank form in onCreate.
                nilai=true; importSoal();StripTag();hapusABCDE();removeBreaks();GetPerintah();
                StripTag();RepairParagraph();
                break;
            case R.id.picturte: 
                CropImage.startPickImageActivity(this);
                nilai=true;
                break;
            case R.id.striptag: 
                StripTag();
                nilai=true;
                break;
            case R.id.hapusabcde:
                hapusABCDE();
                nilai=true;
                break;
            case R.id.removebreaks: 
                removeBreaks();
                nilai=true;
                break;
            case R.id.getperintah: 
                GetPerintah();
                nilai=true;
                break;
            case R.id.setperintah: 
                SetPerintah();
                nilai=true;
                break;
            default:
                nilai=super.onOptionsItemSelected(item);
        }
        return nilai;
	
    }
    
    public void importSoal()
    {
        String k=nomor.getText().toString();
        // pad the question number to three digits
        if(k.length() == 1) k="00"+k; else if(k.length() == 2) k="0"+k;
        String thn=tahun.getText().toString();
        // For nomor 7 the source folder ends in "/007/", under a folder named by the tahun text.
        String imgPath = Environment.getExternalStorageDirectory() + "/USM/proyek/"+thn +"/"+ k+"/";
        String szImgPath = Environment.getExternalStorageDirectory() + "/usmstan/";
        // Copies 1.png through 29.png; the target name joins tahun, the padded number and i, so
        // image 12 of question "007" becomes tahun + "00712.png".
        for(int i=1;i<30;i++) 
        { 
            XFile.copyFileOrDirectory(imgPath+ i +".png", 
            szImgPath + thn + k + i +".png");            
        }
        // Each read is guarded on its own, so a missing fragment leaves that field unchanged and
        // the rest still load.
        try { opsia.setText(repic(XFile.getStringFromFile(imgPath+ "a.html"),thn,k));} catch(Exception e) {}
        try { opsib.setText(repic(XFile.getStringFromFile(imgPath+ "b.html"),thn,k));} catch(Exception e) {}
        try { opsic.setText(repic(XFile.getStringFromFile(imgPath+ "c.html"),thn,k));} catch(Exception e) {}
        try { opsid.setText(repic(XFile.getStringFromFile(imgPath+ "d.html"),thn,k));} catch(Exception e) {}
        try { opsie.setText(repic(XFile.getStringFromFile(imgPath+ "e.html"),thn,k));} catch(Exception e) {}
        try { pertanyaan.setText(repic(XFile.getStringFromFile(imgPath+ "s.html"),thn,k));} catch(Exception e) {}
        // The answer is the ninth character of p.html, matched against the jawaban items by
        // substring. If the text is shorter, substring throws after penjelasan is already set, so
        // only the answer is skipped.
        try { String isi = repic(XFile.getStringFromFile(imgPath+ "p.html"),thn,k); penjelasan.setText(isi); setSpinText(jawaban,isi.substring(8,9));} catch(Exception e) {}
    }
    
    // rewrites "N.png" image references to the year- and number-prefixed copies
    public String repic(String s,String thn,String a)
    {
        // Only names wrapped in double quotes are replaced, so "3.png" does not touch "13.png";
        // with a = "007", "\"3.png\"" becomes the tahun text followed by "0073.png", still quoted.
        for(int i=1;i<30;i++) 
        { 
            s=s.replace(
            "\""+ i +".png\"", 
            "\""+ thn + a + i +".png\"");
        }
        return s;
    }
    
    View focusedView=null;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    // CropImage's pick activity hands the picked image on to its crop activity.
    if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == RESULT_OK) 
	  {
        // The picked image's Uri is handed straight to the crop screen; its result returns under
        // the crop request code below.
        CropImage.activity(CropImage.getPickImageResultUri(this, data)).start(this);
    }
    if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
        CropImage.ActivityResult result = CropImage.getActivityResult(data);
        if (resultCode == RESULT_OK) 

        {
            Uri resultUri = result.getUri();
            // The label, not the position, goes into the file name, so the last choice writes a
            // file ending in "0.png".
            String[] slots = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
builder.setTitle("Pilih slot");
builder.setItems(slots, new ImageSlotListener(resultUri, slots));
builder.show();
           
        } 
        else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) 
        {
            Exception error = result.getError();
            
        }
    }
}
/**
 * Handles the slot choice after cropping: copies the cropped file into the usmstan folder and
 * inserts an img tag for it at the cursor of the focused field.
 */
class ImageSlotListener implements DialogInterface.OnClickListener 
{
    private final inputs activity = inputs.this;
    
    private final String[] slots;
    private final Uri resultUri;
    @Override
    public void onClick(DialogInterface dialog, int index) 
    {
          String t=activity.tahun.getText().toString();
          String k=activity.nomor.getText().toString();
          // Same three-digit padding as importSoal, so slot files share the naming scheme of
          // imported images.
          if(k.length() == 1) k="00"+k; else if(k.length() == 2) k="0"+k;
        try {
          String imgPath0 = resultUri.getPath(); 
        File fImage = new File(imgPath0);
          String szImgPath =Environment.getExternalStorageDirectory()+"/usmstan/";
          // Choosing a slot that already holds a file writes to the same name as that file.
          XFile.copyFile(fImage, 
          new File(szImgPath+t+k+slots[index]+".png"));
          // Single quotes keep this tag out of repic, which only rewrites double-quoted names.
          String tag = 
          "<img src='"+t+k+slots[index]+".png' align='center'>";
          // Only the first focused field in this order gets the tag; with no field focused, the
          // file is still copied but no text changes. Any exception ends the handler silently.
          if(activity.pertanyaan.hasFocus()) 
          activity.pertanyaan.setText(activity.pertanyaan.getText().insert(activity.pertanyaan.getSelectionStart(), tag));
          else if(activity.penjelasan.hasFocus()) 
          activity.penjelasan.setText(activity.penjelasan.getText().insert(activity.penjelasan.getSelectionStart(), tag));
          else if(activity.opsia.hasFocus()) 
          activity.opsia.setText(activity.opsia.getText().insert(activity.opsia.getSelectionStart(), tag));
          else if(activity.opsib.hasFocus()) 
          activity.opsib.setText(activity.opsib.getText().insert(activity.opsib.getSelectionStart(), tag));
          else if(activity.opsic.hasFocus()) 
          activity.opsic.setText(activity.opsic.getText().insert(activity.opsic.getSelectionStart(), tag));
          else if(activity.opsid.hasFocus()) 
          activity.opsid.setText(activity.opsid.getText().insert(activity.opsid.getSelectionStart(), tag));
          else if(activity.opsie.hasFocus()) 
          activity.opsie.setText(activity.opsie.getText().insert(activity.opsie.getSelectionStart(), tag));
        } catch(Exception e){}
    }

    ImageSlotListener(Uri result, String[] slots) 
    {
        resultUri=result;
        this.slots=slots;
    }

}
/**
 * Looks up the MediaStore row whose DATA column equals the file's absolute path and returns its
 * content Uri. With no match, an existing file gets a new row inserted, and a missing file yields
 * null. The cursor is closed on both branches.
 */
public static Uri getImageContentUri(Context context, File imageFile) 
{
    String filePath = imageFile.getAbsolutePath();
    Cursor cursor = context.getContentResolver().query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            new String[] { MediaStore.Images.Media._ID },
            MediaStore.Images.Media.DATA + "=? ",
            new String[] { filePath }, null);
    if (cursor != null && cursor.moveToFirst()) {
        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
        cursor.close();
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(id));
    } else {
        if (cursor != null) cursor.close();
        if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            return context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            return null;
        }
    }
} 

    

/**
 * Cleans pertanyaan, penjelasan and the five options; grup is not touched.
 */
public void StripTag()
{
    StripThis(pertanyaan);StripThis(penjelasan);StripThis(opsia);StripThis(opsib);
    StripThis(opsic);StripThis(opsid);StripThis(opsie);
}

public void StripThis( EditText e)
{
    // "&nbsp;" is replaced before "&nbsp" so no stray semicolon is left. The justify div becomes
    // the "<//>" marker that RepairParagraph reads. The final double-space pass is
    // non-overlapping, so four spaces shrink to two, not one.
    e.setText(e.getText().toString().replace("<br>","").replace("&nbsp;"," ").replace("&nbsp"," ").replace("<div align=\"justify\" style=\"text-indent: 2em;\">","<//>").replace("</div>","").replace("<u>></u>","≥").replace("<u><</u>","≤").replace("  "," "));
}

public void RepairParagraph()
{
    // Only pertanyaan turns markers into blank lines; markers in penjelasan or the options stay as
    // "<//>".
    pertanyaan.setText(pertanyaan.getText().toString().replace("<//>","\n\n"));
}

public void SetPerintah()
{
    ClipboardManager clipboard = 
            (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            
    // Only the first clipboard item is stored as the instruction text "prt"; with no text there,
    // nothing is stored.
    ClipData clip = clipboard.getPrimaryClip();
    if (clip == null || clip.getItemAt(0).getText() == null) return;
    ClipData.Item item = clip.getItemAt(0);

    String txt = item.getText().toString();
    
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("prt",txt).commit();
}

public void GetPerintah()
{
            String txt = PreferenceManager.getDefaultSharedPreferences(this).getString("prt","");
            // Inserts at position 0 each call, so running it twice puts the stored text at the
            // start twice.
            pertanyaan.setText(pertanyaan.getText().insert(0, txt));
}

public void hapusABCDE()
{
    // Removes every occurrence of the number followed by ". ", not just a leading one; with nomor
    // 8 the text "8. " goes wherever it appears.
    pertanyaan.setText(pertanyaan.getText().toString().replace(nomor.getText().toString()+". ",""));
    // Upper-case labels are removed first and lower-case ones below, each across the whole option
    // text.
    opsia.setText(opsia.getText().toString().replace("A. ",""));
    opsib.setText(opsib.getText().toString().replace("B. ",""));
    opsic.setText(opsic.getText().toString().replace("C. ",""));
    opsid.setText(opsid.getText().toString().replace("D. ",""));
    opsie.setText(opsie.getText().toString().replace("E. ",""));
    opsia.setText(opsia.getText().toString().replace("a. ",""));
    opsib.setText(opsib.getText().toString().replace("b. ",""));
    opsic.setText(opsic.getText().toString().replace("c. ",""));
    opsid.setText(opsid.getText().toString().replace("d. ",""));
    opsie.setText(opsie.getText().toString().replace("e. ",""));
}

public void removeBreaks()
{
    // Newlines become single spaces in pertanyaan and the options only; penjelasan keeps its line
    // breaks.
    pertanyaan.setText(pertanyaan.getText().toString().replace("\n"," "));
    opsia.setText(opsia.getText().toString().replace("\n"," "));
    opsib.setText(opsib.getText().toString().replace("\n"," "));
    opsic.setText(opsic.getText().toString().replace("\n"," "));
    opsid.setText(opsid.getText().toString().replace("\n"," "));
    opsie.setText(opsie.getText().toString().replace("\n"," "));
}


}
