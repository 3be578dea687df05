/*
 * Robolectric tests of the update offer: openWithRelease starts the local server, posts release
 * 1.1.0 with version code 2 and any extra settings through StandIn.admin, runs a new user through
 * the privacy dialog and returns the update dialog that follows. The tests then accept it and
 * check the permission request, the download and the install intent; accept it with a dead package
 * link and expect a failure toast; or decline it and stay on the home screen. withdrawRelease
 * deletes the release after every test, so later tests start without an offer.
 */
package com.android.jsbcmasterapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** A newer app version in the app settings offers the update; accepted, its package downloads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppUpdateTest {

    @After
    public void withdrawRelease() throws Exception {
        StandIn.admin("DELETE", "release", null);
    }

    @Test
    public void newerVersionDownloads() throws Exception {
        Dialog update = openWithRelease();
        assertEquals("V1.1.0", text(update, "tv_version"));
        assertEquals("修复已知问题，提升稳定性", text(update, "tv_content"));
        update.findViewById(Res.getWidgetID("tv_sure")).performClick();
        // the storage permission asked for and granted
        MainActivity main = (MainActivity) update.getOwnerActivity();
        // Robolectric shows no permission dialog; the request appears as a started activity with
        // the platform's request-permissions action, and getNextStartedActivity consumes it, so
        // the install intent comes next.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // The grant is set on the shadow application first, then the result is delivered by hand
        // with request code 10121.
        main.onRequestPermissionsResult(10121, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // downloaded, then handed to the package installer
        StandIn.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package may be saved in the cache directory or in external storage; whichever holds
        // it must match the server's bytes exactly.
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "app-2.apk");
        if (!apk.isFile()) {
            apk = new File(android.os.Environment.getExternalStorageDirectory(), "app-2.apk");
        }
        assertArrayEquals(download("files/app-2.apk"), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void missingPackage_offersTheUpdateAgain() throws Exception {
        // the operator's link to the package leads nowhere
        Dialog update = openWithRelease("{\"download\":\"~/files/withdrawn.apk\"}");
        // Granted before the tap here, unlike the first test, which answers a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        update.findViewById(Res.getWidgetID("tv_sure")).performClick();
        // The bottom buttons coming back mark the end of the failed download; the toast and the
        // hidden progress confirm it.
        StandIn.await(() -> update.findViewById(Res.getWidgetID("ll_bottom_button")).isShown());
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertEquals(android.view.View.GONE, update.findViewById(Res.getWidgetID("progress_layout")).getVisibility());
    }

    @Test
    public void declineOptionalUpdateStaysHome() throws Exception {
        Dialog update = openWithRelease();
        update.findViewById(Res.getWidgetID("tv_cancel")).performClick();
        // Declining closes the dialog without finishing MainActivity, and the home menu still
        // appears.
        assertFalse(update.isShowing());
        MainActivity main = (MainActivity) update.getOwnerActivity();
        assertFalse(main.isFinishing());
        StandIn.await(() -> main.findViewById(Res.getWidgetID("bottom_menu")) != null);
    }

    /**
     * The operator publishes version 1.1.0 (code 2), with the app settings given (if any) changed after it; a new user
     * starts the app and agrees to the privacy terms.
     */
    private static Dialog openWithRelease(String... settings) throws Exception {
        StandIn.start();
        StandIn.admin("POST", "release", "{\"version\":\"1.1.0\",\"versionCode\":2,\"info\":\"修复已知问题，提升稳定性\",\"isForceUpdate\":0}");
        for (String setting : settings) {
            StandIn.admin("POST", "setting", setting);
        }
        MainActivity main = StandIn.openMain();
        // Agrees to the privacy terms; the update dialog is then recognised by its tv_version
        // view.
        ShadowDialog.getLatestDialog().findViewById(Res.getWidgetID("tv_sure")).performClick();
        StandIn.await(() -> ShadowDialog.getLatestDialog().findViewById(Res.getWidgetID("tv_version")) != null);
        Dialog update = ShadowDialog.getLatestDialog();
        // Tests reach MainActivity through getOwnerActivity, so the owner is set here.
        update.setOwnerActivity(main);
        return update;
    }

    private static String text(Dialog d, String id) {
        return ((TextView) d.findViewById(Res.getWidgetID(id))).getText().toString();
    }

    private static byte[] download(String path) throws Exception {
        // Reads the served package from the same local server on port 18080 for comparison.
        try (InputStream in = new URL("http://127.0.0.1:18080/" + path).openStream()) {
            return in.readAllBytes();
        }
    }
}
