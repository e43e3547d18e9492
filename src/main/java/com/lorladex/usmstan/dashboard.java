/*
 * Runs the app's main screen. It gets external-storage write permission first, then shows a
 * two-item list, checks a remote text file for a newer question set, downloads and unpacks the set
 * into a usmstan folder on external storage, and imports the extracted database. The work is a
 * chain of async tasks: cekUpdate starts UpdateCheckRetryTask, whose result may call downloadSoal;
 * its DownloadRetryTask calls extractSoal on success, and ExtractSoalTask imports the database and
 * records the version. The fields serverUpdate, sdcard and contek are shared along this chain, so
 * the text read during the check is the value later saved as lastUpdate. In-app billing through
 * Checkout sets proVersion, which hides the remove-ads menu item and stops interstitial ads.
 */
package com.lorladex.usmstan;

import adrt.ADRTLogCatReader;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.EmptyRequestListener;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.ProductTypes;
import org.solovyev.android.checkout.Purchase;

/**
 * Activity that owns the list, the billing session and the ad. Its inner task classes reach back
 * into it through captured dashboard.this references and its package-level fields.
 */
public class dashboard extends AppCompatActivity {
    dbHelper db;
    RecyclerView rv;
    /**
     * Context used for toasts inside the task callbacks. It is assigned in gemuStarto, so it stays
     * null until permission is granted.
     */
    Context contek;
    XFile xfileHelper = new XFile();
    /**
     * Text read from the downloaded lastupdate.txt. A check task writes it and ExtractSoalTask
     * reads it, so a check must finish before an extraction finishes for the right value to be
     * saved.
     */
    String serverUpdate = "";
    /**
     * Version text last stored under the lastUpdate preference, reloaded on every check.
     */
    String savedUpdate;
    /**
     * External storage root, resolved once when the activity object is created, and used to build
     * every download, zip and database path below.
     */
    String sdcard = Environment.getExternalStorageDirectory().toString();
	/**
	 * Product id passed both to the purchase flow and to the inventory lookup, so both refer to
	 * the same in-app item.
	 */
	private static final String AD_FREE = "ad_free";
	private ActivityCheckout mCheckout;
	private InterstitialAd mInterstitialAd;
	/**
	 * Set to true by InventoryCallback or PurchaseListener. It never goes back to false within one
	 * activity instance.
	 */
	boolean proVersion = false;
	/**
	 * Menu kept from onCreateOptionsMenu so billing callbacks can hide the remove-ads item later.
	 */
	Menu menyu;
	public String FileLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ADRTLogCatReader.onContext(this,"com.aide.ui");
        super.onCreate(savedInstanceState);

        // All storage work waits for the permission, so gemuStarto runs either here or from
        // onRequestPermissionsResult, never both for one grant.
        setContentView(R.layout.list);
        if(!checkPerm())
            requestPerm();
        else
            gemuStarto();
    }
    private boolean checkPerm(){
        int hasRead = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return hasRead == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Button handler that opens the system permission prompt with the request code that
     * onRequestPermissionsResult matches.
     */
    private class PermissionRequestListener implements DialogInterface.OnClickListener {
        private final Activity activity = dashboard.this;
        @Override
        public void onClick(DialogInterface dialog, int which) {
            ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_CODE_ASK_PERMISSIONS);
        }
    }

    private static final int REQUEST_CODE_ASK_PERMISSIONS = 1;
    public void requestPerm(){
        // The dialog cannot be cancelled and has a single button, so the only way forward is the
        // system prompt.
        new AlertDialog.Builder(this)
                .setTitle("Permission Request")
                .setCancelable(false)
                .setMessage("Aplikasi butuh akses ke sdcard untuk menyimpan soal")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("Oke", new PermissionRequestListener()).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // An empty grantResults array, which the platform delivers when the request is
                // interrupted, is treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    gemuStarto();
                } else {
                    Toast.makeText(this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
                    // A denial shows the explanation dialog again, so the app keeps asking until
                    // the permission is granted.
                    requestPerm();
                }
                break;
            default:
                break;
        }
    }
    /**
     * Starts the app once permission is held. It opens the database helper, makes sure the storage
     * folder exists, builds the list, picks an update mode, and sets up billing and ads.
     */
    public void gemuStarto(){
        db = new dbHelper(this);
        contek = this;
		//buat folder usmstan di external storage
        String path = Environment.getExternalStorageDirectory() + "/usmstan";
        File dir = new File(path);
        // mkdir creates only the last path level, directly under the storage root.
        if (!dir.exists()) dir.mkdir();

		// The list is built before the update check, so the screen has content while the download
		// runs. ExtractSoalTask is the only writer of runonce, so until one import succeeds every
		// launch uses mode 0, which downloads without asking.
		refreshes();
        //do update
        if (!PreferenceManager.getDefaultSharedPreferences(this).getString("runonce", "").equals("sudah")){
            //check && download idb online + dialog force
            cekUpdate(0);
        }
        else { //sudah
            // Mode 1, used after a first successful import, only reports through toasts whether
            // the saved version matches the server. It never downloads and never opens a dialog.
            cekUpdate(1);
        }
		// The ad object is always created, even for pro users, so the null check in onDestroy
		// passes once gemuStarto has run.
		mInterstitialAd = new InterstitialAd(this);
		// Checkout is bound to this activity using the billing object held by Aplikasi. It must be
		// started before the inventory is requested.
		mCheckout = Checkout.forActivity(this, Aplikasi.get().getBilling());
		mCheckout.start();	
		// Loads all purchases. The result arrives in InventoryCallback, which may set proVersion.
		mCheckout.loadInventory(Inventory.Request.create()
			.loadAllPurchases(), new InventoryCallback());

		// proVersion is read here, right after the inventory request. If the callback sets it
		// afterwards, this ad has already been requested.
		if(!proVersion){
			mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			mInterstitialAd.loadAd(new AdRequest.Builder().build());
			mInterstitialAd.setAdListener(new InterstitialAdListener());
		}	

        
    }
    
	/**
	 * Requests a new ad each time one is closed, so a later show has content ready.
	 */
	private class InterstitialAdListener extends AdListener {
		private final dashboard activity = dashboard.this;
		@Override
		public void onAdClosed() {
			activity.mInterstitialAd.loadAd(new AdRequest.Builder().build());
		}

	}
	/**
	 * Receives the purchase inventory and turns on pro mode when the ad-free item is owned.
	 */
	private class InventoryCallback implements Inventory.Callback {
        private final dashboard activity = dashboard.this;
		@Override
		public void onLoaded(Inventory.Products products) {
			final Inventory.Product product = products.get(ProductTypes.IN_APP);
			// Purchases are only examined when in-app products are reported as supported.
			// Otherwise proVersion stays false.
			if (product.supported) {
				if (product.isPurchased(AD_FREE)) {
					activity.proVersion = true;
					// Hides the item through the menu reference stored by onCreateOptionsMenu.
					menyu.findItem(R.id.removeads).setVisible(false);
				}
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result is forwarded to Checkout first, so a purchase flow started by buyAdFree can
		// complete. Then the list is rebuilt, for example on return from menuUtama, which is
		// started with request code 1.
		mCheckout.onActivityResult(requestCode, resultCode, data);
		refreshes();
		super.onActivityResult(requestCode, resultCode, data);

	}
	private void buyAdFree() {
		// The purchase flow carries no payload. PurchaseListener handles only the success
		// callback.
		mCheckout.startPurchaseFlow(ProductTypes.IN_APP, AD_FREE, null, new PurchaseListener());
	}	
	private class PurchaseListener extends EmptyRequestListener<Purchase> {
	private final dashboard activity = dashboard.this;
	@Override
		public void onSuccess(Purchase purchase) {
			// Marks pro for this activity instance. On later launches the flag comes back through
			// InventoryCallback.
			activity.proVersion = true;
			menyu.findItem(R.id.removeads).setVisible(false);
		}

	}
	@Override
    public void onDestroy(){
	  	// Stops the billing session before the activity is torn down. The null check covers the
	  	// case where permission was never granted.
	  	if(mCheckout != null)
	  		mCheckout.stop();  
	  	// Non-pro users see the interstitial when the screen is destroyed.
	  	if(!proVersion && mInterstitialAd != null)
			mInterstitialAd.show();
		super.onDestroy();
    }
    /**
     * Rebuilds the main list with two fixed entries, looking up the RecyclerView and creating a
     * new layout manager and rvMMadapter on each call. Click handling lives in rvMMadapter.
     */
    public void refreshes(){
		//generate view
		List<String> list = new ArrayList<String>();
		list.add("Bank Soal");
		list.add("Latihan Soal");
		
		 rv = findViewById(R.id.myrv);
		// Tells RecyclerView that adapter changes do not alter its own size, which is true here
		// because the list is replaced as a whole.
		rv.setHasFixedSize(true);



		
		LinearLayoutManager llm = new LinearLayoutManager(this);
		rvMMadapter adapter = new rvMMadapter(list);
		
		rv.setLayoutManager(llm);
		rv.setAdapter(adapter);
		}
    @Override
    public boolean onCreateOptionsMenu(Menu menu6) {
	getMenuInflater().inflate(R.menu.menu6, menu6);
	// Stored so billing callbacks that arrive after the menu exists can hide the remove-ads item.
	menyu=menu6;
	if(proVersion){
		menyu.findItem(R.id.removeads).setVisible(false);
	}
	return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
        switch(item.getItemId()) { 
            case R.id.admin:
				// Clears the thn and kat preferences before menuUtama opens. commit writes them
				// synchronously, so the new screen reads the cleared values.
				PreferenceManager.getDefaultSharedPreferences(this).edit().putString("thn","").commit();
				PreferenceManager.getDefaultSharedPreferences(this).edit().putString("kat","").commit();
                Intent mIntent = new Intent(dashboard.this, menuUtama.class);
                // Request code 1 brings control back to onActivityResult, which refreshes the
                // list.
                startActivityForResult(mIntent,1);
				return true;
			case R.id.feedback:
				// ACTION_SENDTO with a mailto URI targets mail apps. The subject is prefilled and
				// the body left blank.
				Intent intent = new Intent(Intent.ACTION_SENDTO);
				intent.setType("message/rfc822");
				intent.putExtra(Intent.EXTRA_SUBJECT, "Masukan untuk USM STAN");
				intent.putExtra(Intent.EXTRA_TEXT, "");
				intent.setData(Uri.parse("mailto:feedback@usmstan.example")); // only email apps should handle this
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				return true;
			case R.id.share2:
				// Shares the app's store link as plain text through any app that accepts
				// ACTION_SEND.
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.lorladex.usmstan");
				sendIntent.setType("text/plain");
				startActivity(sendIntent);
				return true;
			case R.id.removeads:	
				buyAdFree();
				return true;
			case R.id.updates:	
				// Mode 2 is the manual check, which asks before downloading when a newer version
				// exists.
				cekUpdate(2);
				return true;
        }
        return super.onOptionsItemSelected(item);
	}
    
	/**
	 * Downloads the server's version text and compares it with the saved one. lanjakkan chooses
	 * the reaction: 0 downloads at once and blocks on network failure, 1 only shows toasts, 2 asks
	 * with a dialog. Any other value behaves like 1.
	 */
	public void cekUpdate(int lanjakkan){
		String srcIDB = "https://downloads.usmstan.example/lastupdate.txt?dl=1";
		String destIDB = Environment.getExternalStorageDirectory() + "/usmstan/lastupdate.txt";

		// The file is saved as lastupdate.txt in the usmstan folder. UpdateCheckRetryTask reads it
		// back in onPostExecute.
		TaskDownload tdl = new UpdateCheckRetryTask(this,"Mengecek Ketersediaan Update...",destIDB,lanjakkan);
		tdl.execute(srcIDB);
	}

	/**
	 * Downloads the question archive to usmstan.zip. DownloadRetryTask chains to extractSoal on
	 * success and offers retry or exit on failure.
	 */
	public void downloadSoal(){
		String destination = sdcard + "/usmstan/usmstan.zip";
		TaskDownload tdl2 = new DownloadRetryTask(this,"Mendownload update soal...",destination);
		String srcZIP = "https://downloads.usmstan.example/usmstan.zip?dl=1";
		tdl2.execute(srcZIP);
	}
	/**
	 * Unpacks the archive into the usmstan folder. ExtractSoalTask then expects usmstan.db there
	 * to import.
	 */
	public void extractSoal(){
		String zip = sdcard + "/usmstan/usmstan.zip";
		String folder = sdcard + "/usmstan";
        TaskExtract tExtract = new ExtractSoalTask(this,"Mengekstrak soal...",zip,folder);
        tExtract.execute("");
	}
	/**
	 * Version check with the same flow as UpdateCheckRetryTask, except that its confirm button
	 * uses DownloadSoalListener.
	 */
	class UpdateCheckDialogTask extends TaskDownload {
        private final dashboard activity = dashboard.this;
        private final int lanjakkan;
        UpdateCheckDialogTask(Context c, String msg, String file, int lanjakkan) {
            super(c, msg, file);
            this.lanjakkan = lanjakkan;
        }
        
        class DownloadSoalListener implements DialogInterface.OnClickListener {
            private final UpdateCheckDialogTask task = UpdateCheckDialogTask.this;
            DownloadSoalListener(){
            }
            @Override
            public void onClick(DialogInterface dialog, int which) {
                task.activity.downloadSoal();
            }
        }
        class RetryUpdateListener implements DialogInterface.OnClickListener {
            private final UpdateCheckDialogTask task = UpdateCheckDialogTask.this;
            RetryUpdateListener(){
            }
            @Override
            public void onClick(DialogInterface dialog, int which) {
                task.activity.cekUpdate(0);
            }
        }
        class ExitAppListener implements DialogInterface.OnClickListener {
            private final UpdateCheckDialogTask task = UpdateCheckDialogTask.this;
            ExitAppListener(){
            }
            @Override
            public void onClick(DialogInterface dialog, int which) {
                task.activity.finish();
                // finish alone would leave the process alive. System.exit ends it at once.
                System.exit(0);
            }
        }
        
        @Override
        protected void onPostExecute(String result) {
            // The task classes treat a null result as a successful download, so only then is the
            // file read.
            if (result == null) {
                    try {
                        serverUpdate = XFile.getStringFromFile(sdcard + "/usmstan/lastupdate.txt");
                        savedUpdate = PreferenceManager.getDefaultSharedPreferences(activity).getString("lastUpdate", " ");

                        // The whole file text serves as the version. Any difference, including
                        // whitespace, counts as an available update.
                        if(serverUpdate.equals(savedUpdate)){
                            Toast.makeText(contek, "Soal anda sudah yang paling update.", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(contek, "Update Soal Tersedia.", Toast.LENGTH_LONG).show();
                            // Example: from the menu (mode 2) with a changed version, the user
                            // gets a non-cancelable dialog. At first launch (mode 0) the download
                            // starts directly. In mode 1 only the toast appears.
                            if(lanjakkan == 2)
                                new AlertDialog.Builder(activity)
                                    .setTitle("Update Soal?")
                                    .setCancelable(false)
                                    .setMessage(serverUpdate)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setPositiveButton("Update", new DownloadSoalListener())
                                    .setNegativeButton("Nanti Saja",null).show();
                            else if (lanjakkan == 0)
                                activity.downloadSoal();

                        }
                        } catch (Exception e1) {
                            Toast.makeText(contek,"Error!",Toast.LENGTH_LONG).show();
                            e1.printStackTrace();
                        }
                        
                    
            } else {
				Toast.makeText(contek, "Tidak dapat terhubung ke internet.", Toast.LENGTH_LONG).show();
                // Only first-run mode blocks on a failed check. It offers a new check in mode 0,
                // or exit.
                if (lanjakkan == 0){
                    new AlertDialog.Builder(activity)
                    .setTitle("Download soal gagal")
                    .setCancelable(false)
                    .setMessage("Pastikan koneksi internet berfungsi")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton("Coba lagi", new RetryUpdateListener())
                    .setNegativeButton("Keluar", new ExitAppListener()).show();
                }

			}
            super.onPostExecute("");
        }
    }

    /**
     * Version check whose confirm dialog can be cancelled and which only shows a toast when the
     * download fails, whatever the mode.
     */
    class UpdateCheckTask extends TaskDownload {
        private final dashboard activity = dashboard.this;
        private final int lanjakkan;
        UpdateCheckTask(Context c, String msg, String file, int lanjakkan) {
            super(c, msg, file);
            this.lanjakkan = lanjakkan;

        }
        
        class DownloadSoalListener implements DialogInterface.OnClickListener {
            private final UpdateCheckTask task = UpdateCheckTask.this;
            DownloadSoalListener(){
            }
            @Override
            public void onClick(DialogInterface dialog, int which) {
                task.activity.downloadSoal();
            }
        }
        
        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                    try {
                        serverUpdate = XFile.getStringFromFile(sdcard + "/usmstan/lastupdate.txt");
                        savedUpdate = PreferenceManager.getDefaultSharedPreferences(activity).getString("lastUpdate", " ");

                        if(serverUpdate.equals(savedUpdate)){
                            Toast.makeText(contek, "Soal anda sudah yang paling update.", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(contek, "Update Soal Tersedia.", Toast.LENGTH_LONG).show();
                            if(lanjakkan == 2)
                                new AlertDialog.Builder(activity)
                                    .setTitle("Update Soal?")
                                    .setMessage(serverUpdate)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setPositiveButton("Update", new DownloadSoalListener())
                                    .setNegativeButton("Nanti Saja",null).show();
                            else if (lanjakkan == 0)
                                activity.downloadSoal();

                        }
                        } catch (Exception e1) {
                            Toast.makeText(contek,"Error!",Toast.LENGTH_LONG).show();
                            e1.printStackTrace();
                        }
                        
                    
            } else {
				Toast.makeText(contek, "Tidak dapat terhubung ke internet.", Toast.LENGTH_LONG).show();
				

			}
            super.onPostExecute("");
        }
    }
    /**
     * The check task that cekUpdate actually starts. Its dialogs cannot be cancelled, and in mode
     * 0 it offers retry or exit on failure.
     */
    class UpdateCheckRetryTask extends TaskDownload {
        private final dashboard activity = dashboard.this;
        private final int lanjakkan;
        UpdateCheckRetryTask(Context c, String msg, String file, int lanjakkan) {
            super(c, msg, file);
            this.lanjakkan = lanjakkan;
        }
        
        class RetryDownloadListener implements DialogInterface.OnClickListener {
            private final UpdateCheckRetryTask task = UpdateCheckRetryTask.this;
            RetryDownloadListener(){
            }
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming the update starts the archive download.
                task.activity.downloadSoal();
            }
        }
        class RetryUpdateListener implements DialogInterface.OnClickListener {
            private final UpdateCheckRetryTask task = UpdateCheckRetryTask.this;
            RetryUpdateListener(){
            }
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Retry repeats the version check in mode 0, matching the branch where this dialog
                // is shown.
                task.activity.cekUpdate(0);
            }
        }
        class ExitAppListener implements DialogInterface.OnClickListener {
            private final UpdateCheckRetryTask task = UpdateCheckRetryTask.this;
            ExitAppListener(){
            }
            @Override
            public void onClick(DialogInterface dialog, int which) {
                task.activity.finish();
                System.exit(0);
            }
        }
        
        @Override
        protected void onPostExecute(String result) {
            // Example: on first launch there is no lastUpdate preference, so savedUpdate is a
            // single space. Unless the server text is exactly that, it counts as an update, and
            // mode 0 calls downloadSoal.
            if (result == null) {
                    try {
                        serverUpdate = XFile.getStringFromFile(sdcard + "/usmstan/lastupdate.txt");
                        savedUpdate = PreferenceManager.getDefaultSharedPreferences(activity).getString("lastUpdate", " ");

                        if(serverUpdate.equals(savedUpdate)){
                            Toast.makeText(contek, "Soal anda sudah yang paling update.", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(contek, "Update Soal Tersedia.", Toast.LENGTH_LONG).show();
                            if(lanjakkan == 2)
                                new AlertDialog.Builder(activity)
                                    .setTitle("Update Soal?")
                                    .setCancelable(false)
                                    .setMessage(serverUpdate)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setPositiveButton("Update", new RetryDownloadListener())
                                    .setNegativeButton("Nanti Saja",null).show();
                            else if (lanjakkan == 0)
                                activity.downloadSoal();

                        }
                        } catch (Exception e1) {
                            // Any exception while reading or comparing ends this check with an
                            // Error toast. No download starts.
                            Toast.makeText(contek,"Error!",Toast.LENGTH_LONG).show();
                            e1.printStackTrace();
                        }
                        
                    
            } else {
				Toast.makeText(contek, "Tidak dapat terhubung ke internet.", Toast.LENGTH_LONG).show();
				// In modes 1 and 2 a failed check shows only the toast. Mode 0 keeps the user in
				// the retry-or-exit dialog.
				if (lanjakkan == 0){
                    new AlertDialog.Builder(activity)
                    .setTitle("Download soal gagal")
                    .setCancelable(false)
                    .setMessage("Pastikan koneksi internet berfungsi")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton("Coba lagi", new RetryUpdateListener())
                    .setNegativeButton("Keluar", new ExitAppListener()).show();
                }

			}
            super.onPostExecute("");
        }
    }

    /**
     * Download task that runs the base handler first, then either extracts or shows a toast.
     */
    class DownloadSoalTask extends TaskDownload {
        private final dashboard activity = dashboard.this;
        DownloadSoalTask(Context c, String msg, String file) {
            super(c, msg, file);
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute("");
            if (result == null) {
                activity.extractSoal();
            } else {
				Toast.makeText(contek, "Update Gagal, cek koneksi internet.", Toast.LENGTH_SHORT).show();
			}
        }
    }
    /**
     * Download task with the same success path as DownloadSoalTask, adding a blocking
     * retry-or-exit dialog on failure.
     */
    class DownloadFailTask extends TaskDownload {
        private final dashboard activity = dashboard.this;
        DownloadFailTask(Context c, String msg, String file) {
            super(c, msg, file);
        }
        class RetryDownloadListener implements DialogInterface.OnClickListener {
            private final DownloadFailTask task = DownloadFailTask.this;
            RetryDownloadListener(){
            }
            @Override
            public void onClick(DialogInterface dialog, int which) {
                task.activity.downloadSoal();
            }
        }
        class ExitAppListener implements DialogInterface.OnClickListener {
            private final DownloadFailTask task = DownloadFailTask.this;
            ExitAppListener(){

            }
            @Override
            public void onClick(DialogInterface dialog, int which) {
                task.activity.finish();
                System.exit(0);
            }
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute("");
            if (result == null) {
                activity.extractSoal();
            } else {
				Toast.makeText(contek, "Update Gagal, cek koneksi internet.", Toast.LENGTH_SHORT).show();
				new AlertDialog.Builder(activity)
                .setTitle("Download soal gagal")
                .setCancelable(false)
                .setMessage("Pastikan koneksi internet berfungsi")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("Coba lagi", new RetryDownloadListener())
                .setNegativeButton("Keluar", new ExitAppListener()).show();
				
			}
        }
    }
    
    /**
     * The download task that downloadSoal starts. The base handler runs before the next step is
     * chained.
     */
    class DownloadRetryTask extends TaskDownload {
        private final dashboard activity = dashboard.this;
        DownloadRetryTask(Context c, String msg, String file) {
            super(c, msg, file);
        }
        class RetryDownloadListener implements DialogInterface.OnClickListener {
            private final DownloadRetryTask task = DownloadRetryTask.this;
            RetryDownloadListener(){
            }
            @Override
            public void onClick(DialogInterface dialog, int which) {
                task.activity.downloadSoal();
            }
        }
        class ExitAppListener implements DialogInterface.OnClickListener {
            private final DownloadRetryTask task = DownloadRetryTask.this;
            ExitAppListener(){

            }
            @Override
            public void onClick(DialogInterface dialog, int which) {
                task.activity.finish();
                System.exit(0);
            }
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute("");
            // Extraction begins only after a successful download, so the archive at the shared
            // path is complete.
            if (result == null) {
                activity.extractSoal();
            } else {
				Toast.makeText(contek, "Update Gagal, cek koneksi internet.", Toast.LENGTH_SHORT).show();
				// Retry downloads only the archive again. The version check is not repeated, so
				// serverUpdate keeps the value from the last check.
				new AlertDialog.Builder(activity)
                .setTitle("Download soal gagal")
                .setCancelable(false)
                .setMessage("Pastikan koneksi internet berfungsi")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("Coba lagi", new RetryDownloadListener())
                .setNegativeButton("Keluar", new ExitAppListener()).show();
				
			}
        }
    }
    
    
    /**
     * Finishes the update after unpacking. It imports the database, refreshes the list, removes
     * the temporary files and records the version.
     */
    class ExtractSoalTask extends TaskExtract {
        private final dashboard activity = dashboard.this;
        ExtractSoalTask(Context c, String msg, String sumberZip, String dest) {
            super(c, msg, sumberZip, dest);
        }
        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                // Imports the extracted database, passing the app package, the database name and
                // the file path relative to the storage root.
                xfileHelper.importDB("com.lorladex.usmstan", "usmstan", "/usmstan/usmstan.db");
                Toast.makeText(contek, "Update Selesai", Toast.LENGTH_SHORT).show();
                //generate view
				refreshes();

				//delete if exists
                String dbfile = sdcard + "/usmstan/usmstan.db";
                File fileIDB = new File(dbfile);
				// File.delete returns false when the file is missing, and that result is ignored,
				// so a missing file does not stop the steps that follow.
				fileIDB.delete();

				String zipfile = sdcard + "/usmstan/usmstan.zip";
                File fileZipIDB = new File(zipfile);
				fileZipIDB.delete();

                //write pref after delete
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("runonce","sudah").commit();
                // runonce and lastUpdate are written only after import and cleanup. If extraction
                // fails, neither changes, so first-run mode repeats and the mismatch remains.
                // lastUpdate takes serverUpdate from the most recent check.
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("lastUpdate",serverUpdate).commit();

            } else {
				// Extraction failure shows only a toast. No preference is written and the archive
				// is left in place.
				Toast.makeText(contek, "Extract Gagal, sumtingwong", Toast.LENGTH_SHORT).show();
			}
            super.onPostExecute("");
        }
    }
/**
 * Extraction handler with the same steps and order as ExtractSoalTask.
 */
class ExtractSoalTask2 extends TaskExtract {
    private final dashboard activity = dashboard.this;
    ExtractSoalTask2(Context c, String msg, String sumberZip, String dest) {
        super(c, msg, sumberZip, dest);
    }
    @Override
    protected void onPostExecute(String result) {
        if (result == null) {
            xfileHelper.importDB("com.lorladex.usmstan", "usmstan", "/usmstan/usmstan.db");
            Toast.makeText(contek, "Update Selesai", Toast.LENGTH_SHORT).show();
            //generate view
            refreshes();

            //delete if exists
            String dbfile = sdcard + "/usmstan/usmstan.db";
            File fileIDB = new File(dbfile);
            fileIDB.delete();

            String zipfile = sdcard + "/usmstan/usmstan.zip";
            File fileZipIDB = new File(zipfile);
            fileZipIDB.delete();

            //write pref after delete
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("runonce","sudah").commit();
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("lastUpdate",serverUpdate).commit();

        } else {
            Toast.makeText(contek, "Extract Gagal, sumtingwong", Toast.LENGTH_SHORT).show();
        }
        super.onPostExecute("");
    }
}
}
