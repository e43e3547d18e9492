/*
 * Shows one exam question in a WebView and lets the user move between questions. rakit turns a
 * soal record into an HTML page and also records the shown question's number, year, id and share
 * text in fields. Navigation, zoom, edit, share and the scratch-pad toggle all depend on those
 * fields. Questions change through toolbar items, the options menu and horizontal flings. Font
 * size and font file are stored in default SharedPreferences, so later pages and later launches
 * use the same look.
 */
package com.lorladex.usmstan;

import adrt.ADRTLogCatReader;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class lihat extends AppCompatActivity
{
    /**
     * Written only through loadDataWithBaseURL with basePath, so relative font URLs in the
     * generated CSS resolve against the usmstan folder.
     */
    WebView webview;
    String basePath;
    dbHelper db;
    /**
     * Id of the question on screen as text; rakit rewrites it on every load, and refresher and the
     * edit action read it back.
     */
    String extraID;
    /**
     * Selects the script rakit emits: "Bank Soal" shows every answer at once, "Latihan Soal"
     * reveals the explanation after a correct tap, any other value gets no script.
     */
    String jenis;
    /**
     * currTahun and currNomor are the year and number last rendered; getNext and getPrev start
     * from them.
     */
    int currTahun;
    int currNomor;
    String shareText;
    String shareSubject;
    String activeFont;
    String Pkat;
    /**
     * Ethn and Ekat are the year and category filters read from preferences in onCreate; 0 and ""
     * when nothing is stored. They are passed to every navigation query.
     */
    String Ekat;
    int Pthn;
    int Ethn;
    /**
     * Font size in points, kept between MINFS and MAXFS by zumin and zumot.
     */
    int fs;
    final int MAXFS = 20;
    final int MINFS = 10;
    
    ViewSplitToolbar toolbarBottom;
    
    /**
     * Set by onCreateOptionsMenu; onBackPressed and the kotret branch look up items through it.
     */
    Menu menyu;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        ADRTLogCatReader.onContext(this, "com.aide.ui");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lihatsoal);
        webview = findViewById(R.id.webview);
        webview.clearCache(true);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        final MyWebChromeClient client = new MyWebChromeClient();
        // Exposes this activity to page scripts under the name "android".
        webview.addJavascriptInterface(this,"android");
        webview.setWebChromeClient(client);
        webview.setOnTouchListener(new SwipeListener(new GestureDetector(this, new CustomeGestureDetector())));
        // Hardware layers on KitKat and newer, software layers below that.
        if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
        webview.setLayerType(View.LAYER_TYPE_HARDWARE,null);
        else
        webview.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        
        final Intent intent = getIntent();
        extraID = String.valueOf(intent.getStringExtra("id"));
        jenis = String.valueOf(intent.getStringExtra("jenis"));
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        String strThn = pref.getString("thn", "");
        String strKat = pref.getString("kat", "");
        activeFont  = pref.getString("font", "");
        // Preferences store the size as a String, which is why zumin and zumot save it with
        // String.valueOf.
        fs = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("fs","12"));
        Ethn = 0;
        Ekat = "";
        if(!strThn.equals("")) Ethn = Integer.parseInt(strThn);
        if(!strKat.equals("")) Ekat = strKat;
        // The bottom toolbar must exist before any page loads, because its buttons call the
        // navigation methods.
        initToolbars();
        
        basePath = "file://" + Environment.getExternalStorageDirectory() + "/usmstan/";
        db = new dbHelper(this);
        // rakit must run before the first load: it fills currNomor, currTahun and the share fields
        // that the menu and swipes use.
        String html = rakit(db.getSoal(Integer.parseInt(extraID)));
        webview.loadDataWithBaseURL(basePath, html , "text/html", null, null);
        
        
    }
    
    /**
     * Handles the page's alert() calls. Every option row wraps cek in alert, so each tap arrives
     * here with the chosen letter.
     */
    final class MyWebChromeClient extends WebChromeClient{
        private final lihat activity;
        
        public MyWebChromeClient(){
            
        this.activity=lihat.this;
        }
        
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result)
        {
        Log.d("LogTag", message);
        // Confirming and returning true answers the alert without showing a dialog, so a tap only
        // logs the letter.
        result.confirm();
        return true;
        }
    }
    @Override
    public void onBackPressed(){
        MenuItem kotret = menyu.findItem(R.id.kotret);
        MenuItem bersih = menyu.findItem(R.id.bersih);
        if(kotret.getTitle().equals("Soal")){
            kotret.setTitle("Coretan");
            webview.bringToFront();
            toolbarBottom.bringToFront();
            bersih.setVisible(false);
            ViewDrawing vDraw = findViewById(R.id.aaaaaa);
            // Leaving the pad through Back also wipes the drawing; the kotret menu toggle keeps
            // it.
            vDraw.cls();
        }else{
            super.onBackPressed();
        }
    }
    private void initToolbars() {
        toolbarBottom = findViewById(R.id.toolbar);
        // The listener is attached before the menu is inflated; the listener only reads item ids
        // when clicked, so this order is enough.
        toolbarBottom.setOnMenuItemClickListener(new ToolbarMenuListener());
        toolbarBottom.inflateMenu(R.menu.toolbar);
    }
    
    class ToolbarMenuListener implements Toolbar.OnMenuItemClickListener{
        private final lihat activity;

        ToolbarMenuListener(){
            this.activity=lihat.this;
        }
        @Override
        public boolean onMenuItemClick(MenuItem item)
        {
            // Maps each bottom-toolbar button to the method of the same purpose. It always returns
            // true, including for ids it does not handle.
            switch(item.getItemId()){
                case R.id.lanjutin: activity.lanjutya(null); break;
                case R.id.balikin: activity.balikya(null); break;
                case R.id.kecilin: activity.zumot(null); break;
                case R.id.besarin: activity.zumin(null); break;
                case R.id.acakin: activity.randomya(null); break;
                default: break;
            }
            return true;
        }
    }
    
    /**
     * Builds the whole page as one HTML string and, as a side effect, updates currTahun,
     * currNomor, shareText, shareSubject and extraID. Every load must go through here to keep
     * those fields in step with the screen. If soal is null, the first getter throws before any
     * field changes, so callers keep their previous state.
     */
    public String rakit(soal soal){
        String content = "<html>";
        content += "<style type='text/css'>@font-face {font-family: MyFont;src: url('";
        // activeFont holds a bare file name, such as x.ttf picked in changeFont. It resolves
        // against basePath as a relative URL.
        content += activeFont;
        content += "')}";
        content += "body {font-family: MyFont;text-align: justify;font-size:";
        content += fs;
        content += "pt} ";
        content += "td {font-family: MyFont;text-align: justify;font-size:";
        content += fs;
        content += "pt} ";
        content += "li {text-indent:-1.9em;margin-left:1.9em;}";
        content += "</style>";
        content += "<body>";
        content += "<center><font color='#7777ff'>";
        // Only jenis is HTML-encoded; question, options and explanation are inserted as raw
        // markup.
        content += TextUtils.htmlEncode(jenis);
        content += " Nomor ";
        content += soal.getNomor();
        content += " Tahun ";
        content += soal.getTahun();
        content += "</font><br>";
        content += soal.getKategori();
        content += "</center><hr>";
        // Newlines are turned into <br> for the question and the explanation, but not for the
        // option texts.
        String xPertanyaan = soal.getPertanyaan().replace("\n","<br>");
        content += xPertanyaan;
        content += "<hr><table width=100% style='border:none;cellspacing:0;cellpadding:0;border-collapse:collapse;'>";
        // Each row has an id (ja to je) that cek colours; its onClick passes the letter and that
        // id.
        content += "<tr valign=top onClick='alert(cek(\"A\",\"ja\"));' id='ja'><td style='width:30px'>A. </td><td style='display:block'>";
        content += soal.getOpsia();
        content += "</td></tr>";
        content += "<tr valign=top onClick='alert(cek(\"B\",\"jb\"));' id='jb'><td style='width:30px'>B. </td><td style='display:block'>";
        content += soal.getOpsib();
        content += "</td></tr>";
        content += "<tr valign=top onClick='alert(cek(\"C\",\"jc\"));' id='jc'><td style='width:30px'>C. </td><td style='display:block'>";
        content += soal.getOpsic();
        content += "</td></tr>";
        content += "<tr valign=top onClick='alert(cek(\"D\",\"jd\"));' id='jd'><td style='width:30px'>D. </td><td style='display:block'>";
        content += soal.getOpsid();
        content += "</td></tr>";
        // The E row is added only when option E is non-empty, so four-option questions show A to
        // D.
        if (!soal.getOpsie().equals("")){
            content += "<tr valign=top onClick='alert(cek(\"E\",\"je\"));' id='je'><td style='width:30px'>E. </td><td style='display:block'>";
            content += soal.getOpsie();
            content += "</td></tr>";
        }
        content += "</table>";
        // The hidden kj div holds the answer letter, and cek compares against its innerHTML. A
        // stored "-" makes every option count as correct.
        content += "<hr><div id='kj' style='display:none;'>";
        content += soal.getJawaban();
        content += "</div>";
        // Bank Soal shows the explanation from the start; otherwise it stays hidden until cek
        // reveals it.
        if(jenis.equalsIgnoreCase("Bank Soal"))
            content += "<div style ='display:inline;' id='jwb'>";
        else
            content += "<div style ='display:none;' id='jwb'>";
        String xJawaban = soal.getPenjelasan().replace("\n","<br>");
        content += xJawaban;
        content += "</div><br><br><br><br><br>";
        
        if(jenis.equalsIgnoreCase("Latihan Soal")){
            content += "<script type='text/javascript'>";
            content += "function cek(a, sender){";
            content += "jawaban = document.getElementById('kj').innerHTML;";
            // For example, with answer C, tapping B turns row jb red; tapping C turns jc green and
            // shows the explanation.
            content += "if (a == jawaban || jawaban == '-'){";
            content += "document.getElementById(sender).style.color = 'green';";
            content += "document.getElementById('jwb').style.display = 'inline';";
            content += "}else{document.getElementById(sender).style.color = 'red';";
            content += "}return a;}";
            content += "</script>";
        }
        if(jenis.equalsIgnoreCase("Bank Soal")){
            content += "<script type='text/javascript'>";
            content += "function cek(a, sender){";
            content += "jawaban = document.getElementById('kj').innerHTML;";
            content += "if (a == jawaban || jawaban == '-'){";
            content += "document.getElementById(sender).style.color = 'green';";
            content += "document.getElementById('jwb').style.display = 'inline';";
            content += "}else{document.getElementById(sender).style.color = 'red';";
            content += "}return a;}";
            // Calling cek for every letter on load colours the right row green and the others red
            // without any tap.
            content += "cek(\"A\",\"ja\");";
            content += "cek(\"B\",\"jb\");";
            content += "cek(\"C\",\"jc\");";
            content += "cek(\"D\",\"jd\");";
            content += "cek(\"E\",\"je\");";
            content += "</script>";
        }
        content += "</body></html>";
        currTahun = soal.getTahun();
        currNomor = soal.getNomor();
        // Plain-text form used by share and report, for example "<year> - <number>", the question,
        // then lines A. to E. The E line is present even when option E is empty.
        shareText = String.valueOf(soal.getTahun());
        shareText += " - ";
        shareText += String.valueOf(soal.getNomor());
        shareText += "\n\n";
        shareText += soal.getPertanyaan();
        shareText += "\n\nA. ";
        shareText += soal.getOpsia();
        shareText += "\nB. ";
        shareText += soal.getOpsib();
        shareText += "\nC. ";
        shareText += soal.getOpsic();
        shareText += "\nD. ";
        shareText += soal.getOpsid();
        shareText += "\nE. ";
        shareText += soal.getOpsie();
        shareText += "\n";
        shareSubject = "USM STAN ";
        shareSubject += String.valueOf(soal.getTahun());
        shareSubject += " - ";
        shareSubject += String.valueOf(soal.getNomor());
        
        // Reassigned from the record itself, so after next, previous or random, refresher and edit
        // act on the newly shown question.
        extraID = String.valueOf(soal.getId());
        return content;
    }
    
    /**
     * Shows the question after currNomor/currTahun under the Ethn/Ekat filters. Any exception from
     * the query or from rakit is reported as having passed the last question, and the current page
     * stays.
     */
    public void lanjutya(View v){
        try{
            String html = rakit(db.getNext(currNomor, currTahun, Ethn, Ekat));
            
            webview.loadDataWithBaseURL(basePath, html , "text/html", null, null);
        }catch(Exception e){
            Toast.makeText(getApplicationContext(),"Ini Soal Terakhir", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Mirror of lanjutya going backward; any failure is reported as the first question.
     */
    public void balikya(View v){
        try{
            String html = rakit(db.getPrev(currNomor, currTahun, Ethn, Ekat));
            webview.loadDataWithBaseURL(basePath, html , "text/html", null, null);
        }catch(Exception e){
            Toast.makeText(getApplicationContext(),"Ini Soal Pertama", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Loads a random question under the same filters; a failure only shows a generic toast.
     */
    public void randomya(View v){
        try{
            String html = rakit(db.getAcak(Ethn, Ekat));
            webview.loadDataWithBaseURL(basePath, html , "text/html", null, null);
        }catch(Exception e){
            Toast.makeText(getApplicationContext(),"Error?", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Grows the font by 2pt, capped at MAXFS: 18 gives 20, and 20 would give 22 and is held at 20.
     * The value is saved with commit before the page is redrawn.
     */
    public void zumin(View v){
        fs = fs + 2;
        if(fs > MAXFS) fs = MAXFS;
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("fs", String.valueOf(fs)).commit();
        refresher();
    }
    /**
     * Shrinks the font by 2pt, floored at MINFS: 11 gives 9, which is raised to 10.
     */
    public void zumot(View v){
        fs = fs - 2;
        if(fs < MINFS) fs = MINFS;
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("fs", String.valueOf(fs)).commit();
        refresher();
    }
    /**
     * Re-renders the question in extraID from the database so new font or size settings take
     * effect. It stays on the same question.
     */
    public void refresher(){
        String html = rakit(db.getSoal(Integer.parseInt(extraID)));
        webview.loadDataWithBaseURL(basePath, html , "text/html", null, null);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu5, menu);
        // Kept so onBackPressed can reach the kotret and bersih items.
        menyu = menu;
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId()){
            case R.id.editthis: 
            Toast.makeText(this,"Edit id: " + extraID, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, inputs.class);
            // The editor receives the shown question's id under the key "tag", with request code
            // 1.
            intent.putExtra("tag",extraID);
            startActivityForResult(intent, 1);
            
            return true;
            case R.id.report: 
            // Opens a mail composer prefilled with the question's subject and text, followed by a
            // prompt for the user's feedback.
            Intent i = new Intent(Intent.ACTION_SENDTO);
            i.setType("message/rfc822");
            i.putExtra(Intent.EXTRA_SUBJECT,shareSubject);
            i.putExtra(Intent.EXTRA_TEXT, shareText + "\n\n Masukan saya:");
            i.setData(Uri.parse("mailto:feedback@quizapp.example"));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            return true;
            case R.id.share:
            // Sends shareText as plain text to any app that accepts ACTION_SEND.
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT, shareText);
            share.setType("text/plain");
            startActivity(share);
            return true;
            case R.id.changefont: changeFont(); return true;
            case R.id.kotret: 
            MenuItem bersih = menyu.findItem(R.id.bersih);
            // The title doubles as the mode flag that onBackPressed also checks. "Coretan" means
            // the question is in front, so selecting it brings the drawing view forward and shows
            // the clear item.
            if(item.getTitle().equals("Coretan")){
                item.setTitle("Soal");
                bersih.setVisible(true);
                ViewDrawing vDraw = findViewById(R.id.aaaaaa);
                vDraw.bringToFront();
            }else{
                item.setTitle("Coretan");
                webview.bringToFront();
                bersih.setVisible(false);
            }
            // Raised last in both branches so the bottom toolbar stays above whichever view came
            // forward.
            toolbarBottom.bringToFront();
            return true;
            case R.id.bersih: 
            ViewDrawing vDraw = findViewById(R.id.aaaaaa);
            vDraw.cls();
            return true;
            
            default: return super.onOptionsItemSelected(item);
        }
    }
    
    /**
     * Offers "Default Font" plus every .ttf/.otf name found under the usmstan folder. The chosen
     * string is handed to FontPickListener by index.
     */
    public void changeFont(){
        String path = Environment.getExternalStorageDirectory() + "/usmstan";
        List<String> fontList = getListFiles2(new File(path));
        final String[] fonts = fontList.toArray(new String[fontList.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Pilih font");
        builder.setItems(fonts, new FontPickListener(fonts));
        builder.show();
        
    }
    
    /**
     * Breadth-first walk using a queue. Folders are expanded and only font file names, not paths,
     * are kept. Names in different folders can repeat, the suffix test is case-sensitive, and an
     * unreadable or missing folder adds nothing.
     */
    private List<String> getListFiles2(File parentDir) {
        final List<String> inFiles = new ArrayList<String>();
        inFiles.add("Default Font"); 
        Queue<File> files = new LinkedList<File>();
        File[] isi = parentDir.listFiles();
        // listFiles returns null for a missing or unreadable directory, hence the check before
        // addAll.
        if (isi != null) files.addAll(Arrays.asList(isi));
        while (!files.isEmpty()) 
    { 
        File file = files.remove(); 
        if (file.isDirectory()) 
        { 
            isi = file.listFiles();
            if (isi != null) files.addAll(Arrays.asList(isi)); 
        } 
        else if (file.getName().endsWith(".ttf") || file.getName().endsWith(".otf"))
        { 
            inFiles.add(file.getName()); 
        } 
    }
        return inFiles;
        }
    
    /**
     * which indexes the same fonts array the dialog was built from. The choice is saved to
     * preferences, set as activeFont and applied at once through refresher.
     */
    class FontPickListener implements DialogInterface.OnClickListener{
        private final String[] fonts;
        private final lihat activity;
        
        FontPickListener(String[] fonts){
            this.fonts = fonts;
            this.activity = lihat.this;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit().putString("font", fonts[which]).commit();
            activeFont = fonts[which];
            activity.refresher();
        }
    }
    class SwipeListener implements View.OnTouchListener{
        private final GestureDetector detector;

        SwipeListener(GestureDetector detector){
            this.detector=detector;
        }
        @Override
        public boolean onTouch(View v, MotionEvent event){
            // Returning the detector's result decides whether the WebView still gets the event. A
            // handled fling is consumed, and other touches keep scrolling the page.
            return detector.onTouchEvent(event);
        }
    }
    private class CustomeGestureDetector extends GestureDetector.SimpleOnGestureListener {
        private final lihat activity;

        public CustomeGestureDetector(){
            this.activity=lihat.this;
        }
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean res=false;

        if(e1==null||e2==null)
            return res;
        // Multi-touch gestures such as pinch fall through to return false.
        if( e1.getPointerCount()> 1 || e2.getPointerCount() > 1)
        {       
        } else {
            try {
                int slop = 100;
                int vLimit = 800;
                if (e1.getX() - e2.getX() > slop
                        && Math.abs(velocityX) > vLimit) {
                    activity.lanjutya(null);
                    return true;
                } else if (e2.getX() - e1.getX() > slop
                        && Math.abs(velocityX) > vLimit) {
                    activity.balikya(null);
                    return true;
                }
            
                // A downward fling that passes both limits is always consumed. An upward one is
                // consumed only under the condition below; any other fling returns false to the
                // WebView.
                if (e1.getY() - e2.getY() > slop
                        && Math.abs(velocityY) > vLimit) {
                    // upward fling consumed only once scrolled to the bottom of the page
                    if (activity.webview.getScrollY() >= (activity.webview.getContentHeight()-activity.webview.getHeight())*activity.webview.getScale())
                    {
                        return true;
                    }
                } else if (e2.getY() - e1.getY() > slop
                        && Math.abs(velocityY) > vLimit) {
                    return true;
                }
            } catch(Exception e) {
            }
        }
        // Also reached when a measurement throws, because the catch swallows it.
        return res;
        }
    }
}
