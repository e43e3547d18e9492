/*
 * Robolectric tests of dashboard, the start screen: the storage permission flow and the list shown
 * afterwards, the remove-ads purchase without a store, and the share and feedback intents. Each
 * test runs AsyncTasks inline, and permission results are delivered by calling
 * onRequestPermissionsResult directly.
 */
package com.lorladex.usmstan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    @Before
    public void setUp() {
        Bantu.tugasLangsung();
    }

    @Test
    public void startAsksForStorageUntilGrantedThenListsBothBanks() {
        Robolectric.buildActivity(dashboard.class).setup().destroy();
        dashboard a = Robolectric.buildActivity(dashboard.class).setup().get();
        AlertDialog dialog = (AlertDialog) Bantu.dialog();
        assertEquals("Permission Request", Bantu.judul(dialog));
        // Tapping the dialog's positive button is what sends the permission request read next.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Bantu.idle();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // After a denial the app shows a toast and a fresh request dialog, and it does not make
        // its folder.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied to read your External storage", ShadowToast.getTextOfLatestToast());
        assertTrue(Bantu.dialog() != dialog && Bantu.dialog().isShowing());
        assertFalse(new File(Bantu.usmstan()).exists());

        // Granting in the shadow and then reporting success lets the app fill its list and make
        // its folder, as checked below.
        Bantu.izinkan();
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Bantu.idle();
        assertEquals(Arrays.asList("Bank Soal", "Latihan Soal"), Bantu.baris((RecyclerView) a.findViewById(R.id.myrv)));
        assertTrue(new File(Bantu.usmstan()).isDirectory());
        // menyu holds the activity's options menu; after the grant it has five items.
        assertEquals(5, a.menyu.size());
    }

    @Test
    public void removeAdsWithoutPlayStoreStaysUnpaid() {
        Bantu.izinkan();
        dashboard a = Robolectric.buildActivity(dashboard.class).setup().get();
        // Robolectric has no Play Store, so the purchase cannot finish: proVersion stays false and
        // removeads stays visible.
        shadowOf(a).clickMenuItem(R.id.removeads);
        Bantu.idle();
        assertFalse(a.proVersion);
        assertTrue(a.menyu.findItem(R.id.removeads).isVisible());
    }

    @Test
    public void shareAppAndFeedbackSendIntents() {
        Bantu.izinkan();
        dashboard a = Robolectric.buildActivity(dashboard.class).setup().get();
        shadowOf(a).clickMenuItem(R.id.share2);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text ends with the app's id as a query parameter.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.lorladex.usmstan"));
        shadowOf(a).clickMenuItem(R.id.feedback);
        Intent feedback = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        // Feedback is sent as a SENDTO intent with a mailto Uri, so only mail apps handle it.
        assertEquals("mailto", feedback.getData().getScheme());
        assertEquals("Masukan untuk USM STAN", feedback.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
