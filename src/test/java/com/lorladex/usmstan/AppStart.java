/*
 * Launches whatever activity the manifest names as launcher, answers the storage request, lets
 * background work finish, and prints the toast, the list rows and any open dialog to standard
 * output; nothing is asserted.
 */
package com.lorladex.usmstan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric, this project's Android host, as the launcher would: the
 * activity that the manifest marks MAIN/LAUNCHER. Not one of the tests; README gives the command.
 * It answers the storage dialog with "Oke" and a grant, lets the update check run, and prints
 * what the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Bantu.tugasLangsung();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lorladex.usmstan");
        // The class is looked up from the launch intent, so the run follows the manifest rather
        // than a fixed activity.
        Class<? extends Activity> kelas = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(kelas, launcher).setup().get();
        lihat(Bantu.dialog());
        ((AlertDialog) Bantu.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Bantu.idle();
        // The grant is set in the shadow before the result arrives, so the app's storage work can
        // then succeed.
        Bantu.izinkan();
        // Request code 1 is passed as it is, while the permissions come from the last request the
        // activity made.
        a.onRequestPermissionsResult(1, shadowOf(a).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Bantu.idle();
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("Daftar: " + Bantu.baris((RecyclerView) a.findViewById(R.id.myrv)));
        lihat(Bantu.dialog());
    }

    private static void lihat(Dialog d) {
        if (d != null && d.isShowing()) System.out.println("Dialog: " + Bantu.judul(d));
    }
}
