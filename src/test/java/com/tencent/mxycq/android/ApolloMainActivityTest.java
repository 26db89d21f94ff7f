package com.tencent.mxycq.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ApolloMainActivityTest {
    private ActivityController<ApolloMainActivity> controller;
    private ApolloMainActivity activity;
    private Application app;

    /** The messages logged under a tag; the tests of every part read the stand-ins' logs through this. */
    public static List<String> logs(String tag) {
        // Only the message text is kept, without level or tag, in the order it was logged.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(ApolloMainActivity.class).setup();
        activity = controller.get();
        app = activity.getApplication();
    }

    @Test
    public void lifecycleIsPassedOnToOasis() {
        // setUp already went through create, start and resume. restart runs onRestart and then
        // onStart, which is why trackOnStart appears twice below. The expected list holds no
        // resume entry, even though setup resumed the activity.
        controller.pause().stop().restart().pause().stop().destroy();
        assertEquals(Arrays.asList("trackOnCreate(ApolloMainActivity)", "trackOnStart(ApolloMainActivity)",
                "trackOnPause(ApolloMainActivity)", "trackOnStop(ApolloMainActivity)",
                "trackOnRestart(ApolloMainActivity)", "trackOnStart(ApolloMainActivity)",
                "trackOnPause(ApolloMainActivity)", "trackOnStop(ApolloMainActivity)",
                "trackOnDestroy(ApolloMainActivity)", "destroy(ApolloMainActivity)"), logs("OASISPlatform"));
        // The static context still points at the activity after destroy.
        assertEquals(activity, ApolloMainActivity.mContext);
    }

    /**
     * The receiver runs on the main looper, so the broadcast takes effect only after the idle.
     */
    private void sendBattery(Intent battery) {
        app.sendBroadcast(battery);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void batteryBroadcastSetsLevelAndCharging() {
        sendBattery(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 100)
                .putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING));
        // A level of 45 on a scale of 100 gives 0.45, and BATTERY_STATUS_CHARGING maps to 1.
        assertEquals(0.45f, ApolloMainActivity.GetBatteryLevel(), 1e-6);
        assertEquals(1, ApolloMainActivity.GetBatteryStatus());

        // Without a level extra the level reads 0, and a full battery counts as not charging,
        // which is 0.
        sendBattery(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("scale", 100)
                .putExtra("status", BatteryManager.BATTERY_STATUS_FULL));
        assertEquals(0f, ApolloMainActivity.GetBatteryLevel(), 0);
        assertEquals(0, ApolloMainActivity.GetBatteryStatus());
    }

    @Test
    public void lowMemoryWarnsTheGame() {
        activity.onLowMemory();
        assertEquals(Arrays.asList("MemoryWarningReciever.DidReceiveMemoryWarning()"), logs("Unity"));
    }

    @Test
    public void freeSpaceCountsAvailableBlocks() {
        String dir = activity.getFilesDir().getAbsolutePath();
        // This registers 100 blocks, 20 of them free and 10 available. The expected 40960 is the
        // 10 available blocks times Robolectric's default block size of 4096 bytes; the 20 free
        // blocks are not counted.
        ShadowStatFs.registerStats(dir, 100, 20, 10);
        assertEquals(10L * 4096, activity.GetFreeSpaceByDir(dir));
    }

    @Test
    public void brightnessIsSetOnTheWindow() {
        activity.setGameBrightness(0.5f);
        assertEquals(0.5f, activity.getGameBrightness(), 0);
    }

    @Test
    public void clipboardRoundTrip() throws Exception {
        // The field is static, so it is cleared here rather than left to setUp. An empty clipboard
        // then reads as the four-letter string "null", not as a Java null.
        ApolloMainActivity.clipboard = null;
        assertEquals("null", activity.getTextFromClipboard());
        activity.copyTextToClipboard("hello");
        assertEquals("hello", activity.getTextFromClipboard());
    }

    @Test
    public void savedPictureIsScanned() {
        ApolloMainActivity.updateSavePicture("file:///sdcard/shot.jpg");
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.parse("file:///sdcard/shot.jpg"), scan.getData());
    }

    @Test
    public void deviceIdComesFromTelephony() {
        // The permission is granted before the call, and the id is then the one set on the shadow
        // TelephonyManager.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("device-7");
        assertEquals("device-7", ApolloMainActivity.getDeviceId_2());
    }

    /**
     * The image is written with the desktop ImageIO rather than Android's Bitmap, so the tests can
     * also read the activity's output back with ImageIO. The pixels are all black; only the size
     * matters.
     */
    private File writeImage(String name, int width, int height) throws Exception {
        File file = new File(activity.getFilesDir(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    @Test
    public void compressImageScalesDownToTheLimits() throws Exception {
        File src = writeImage("big.png", 400, 200);
        String to = new File(activity.getFilesDir(), "small.jpg").getPath();
        // A 400x200 image against limits of 200x200 is scaled by 0.5 to keep its aspect ratio,
        // which gives 200x100. On success the destination path is returned.
        assertEquals(to, activity.CompressImage(src.getPath(), to, 200, 200, 1f));
        BufferedImage written = ImageIO.read(new File(to));
        assertEquals(200, written.getWidth());
        assertEquals(100, written.getHeight());

        // An empty source or a null destination gives an empty string instead of a path.
        assertEquals("", activity.CompressImage("", to, 200, 200, 1f));
        assertEquals("", activity.CompressImage(src.getPath(), null, 200, 200, 1f));
    }

    public static class ImagesProvider extends ContentProvider {
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Opens the album with 100x100 limits, checks that a pick of any image type was started for a
     * result, and answers it with picked as if the user had chosen it.
     */
    private void pick(Uri picked) {
        activity.OpenAlbum(100, 100, 1f, new File(activity.getFilesDir(), "picked.jpg").getPath());
        ShadowActivity shadow = shadowOf(activity);
        Intent pickIntent = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
        assertEquals("image/*", pickIntent.getType());
        shadow.receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    @Test
    public void pickedPhotoIsCompressedForTheGame() throws Exception {
        File src = writeImage("photo.png", 300, 300);
        String to = new File(activity.getFilesDir(), "picked.jpg").getPath();
        // A file Uri is used as it is, and the content Uri below goes through ImagesProvider. The
        // expected callback for the http Uri carries an empty path.
        pick(Uri.fromFile(src));

        ImagesProvider.path = src.getPath();
        Robolectric.setupContentProvider(ImagesProvider.class, "images.test");
        pick(Uri.parse("content://images.test/photo/1"));

        pick(Uri.parse("http://example.invalid/photo.png"));
        assertEquals(Arrays.asList("XYPluginConnector.OnSelectPicFromPhone(" + to + ")",
                "XYPluginConnector.OnSelectPicFromPhone(" + to + ")",
                "XYPluginConnector.OnSelectPicFromPhone()"), logs("Unity"));
        // A 300x300 photo under 100x100 limits becomes 100 pixels wide.
        assertEquals(100, ImageIO.read(new File(to)).getWidth());
    }

    @Test
    public void permissionsAreRequestedAndAnswered() {
        String camera = Manifest.permission.CAMERA;
        assertFalse(activity.HasPermission(camera));
        // The permission is not yet granted, so the call returns false and asks Android under
        // request code 0.
        assertFalse(activity.RequstePermission(camera));
        assertEquals(Arrays.asList(camera), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);

        // The argument is split on | into A and B, which are requested together.
        assertTrue(activity.RequstePermissions("A|B"));
        assertEquals(Arrays.asList("A", "B"), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        shadowOf(app).grantPermissions(camera);
        assertTrue(activity.HasPermission(camera));
        assertTrue(activity.RequstePermission(camera));

        // Only request code 0 is answered. The granted camera gives a success, and the A/B answer
        // logs only the failure of A; each is followed by the UserNoticeMediator notice. The empty
        // answer and code 5 log nothing.
        activity.onRequestPermissionsResult(0, new String[]{camera}, new int[]{0});
        activity.onRequestPermissionsResult(0, new String[]{"A", "B"}, new int[]{-1, 0});
        activity.onRequestPermissionsResult(0, new String[0], new int[0]);
        activity.onRequestPermissionsResult(5, new String[]{camera}, new int[]{0});
        assertEquals(Arrays.asList("XYPluginConnector.OnGetAndroidPermissionSucceed(" + camera + ")",
                "UserNoticeMediator.OnGetAndroidPermission()",
                "XYPluginConnector.OnGetAndroidPermissionFailed(A)",
                "UserNoticeMediator.OnGetAndroidPermission()"), logs("Unity"));
    }

    @Test
    public void oasisPermissionAnswersUnderItsRequestCode() {
        activity.OasisRequstePermission(Manifest.permission.CAMERA, "to take photos");
        ShadowActivity.IntentForResult check = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1103, check.requestCode);
        assertEquals(Manifest.permission.CAMERA, check.intent.getStringExtra("permission"));
        shadowOf(activity).receiveResult(check.intent, Activity.RESULT_OK, null);
        shadowOf(activity).receiveResult(check.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("XYPluginConnector.OnGetAndroidPermissionSucceed(oas)",
                "XYPluginConnector.OnGetAndroidPermissionFailed(oas)"), logs("Unity"));
    }
}
