package com.brirador.wygljava.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.activity.parkingInspect.ParkingInspectItem;
import com.brirador.wygljava.activity.userInfo.ChangeLoginActivity;
import com.brirador.wygljava.activity.userInfo.LoginActivity;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowNfcAdapter;

/** Gesture and fingerprint login setup, gesture login after a password change, a tag read on the RFID menu (7799A) and the contact backup. */
@RunWith(RobolectricTestRunner.class)
public class MySetupJobsTest {

    @Rule
    public final StartPath.LoggedIn user = new StartPath.LoggedIn("zhangsan", "123456");

    /** draws through the cells (0-8, row by row) of a 300x300 gesture grid */
    private static void draw(View grid, int... cells) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = 50 + 100 * (cells[i] % 3), y = 50 + 100 * (cells[i] / 3);
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** sets the gesture 0,1,2,5 from the settings' login menu, which it returns */
    private static UserLoignMenuActivity setGesture(SettingActivity settings) {
        LocalStoreSingleton.getInstance().storeGestureNum(null); // the store outlives a test here: none from an earlier one
        settings.findViewById(R.id.rlLoginMenu).performClick();
        UserLoignMenuActivity menu = StartPath.open(StartPath.next(UserLoignMenuActivity.class, 5));
        menu.findViewById(R.id.finger_text).performClick();
        UserLoignGestureActivity gesture = StartPath.open(StartPath.next(UserLoignGestureActivity.class, 5));
        gesture.findViewById(R.id.btnOnOffNotify1).performClick();
        UserLoignGestureSettingActivity setting = StartPath.open(StartPath.next(UserLoignGestureSettingActivity.class, 5));
        View grid = setting.findViewById(R.id.id_gestureLockViewGroup);
        grid.layout(0, 0, 300, 300);
        draw(grid, 0, 1, 2, 5);
        draw(grid, 0, 1, 2, 5);
        assertEquals("0,1,2,5", LocalStoreSingleton.getInstance().getGestureNum());
        assertTrue(setting.isFinishing());
        return menu;
    }

    @Test
    public void gestureAndFingerprintLoginAreSetFromTheSettings() {
        UserLoignMenuActivity menu = setGesture(StartPath.open(new Intent(user.main, SettingActivity.class)));

        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        FingerprintManager fm = (FingerprintManager) RuntimeEnvironment.getApplication().getSystemService(Context.FINGERPRINT_SERVICE);
        ShadowFingerprintManager sfm = Shadow.extract(fm);
        sfm.setIsHardwareDetected(true);
        sfm.setDefaultFingerprints(1);
        menu.findViewById(R.id.fingerprint_text).performClick();
        UserLoignFingerActivity finger = StartPath.open(StartPath.next(UserLoignFingerActivity.class, 5));
        finger.findViewById(R.id.btnOnOffNotify1).performClick();
        Intent verifyIntent = StartPath.next(UserLoignVerifyFingerActivity.class, 5);
        UserLoignVerifyFingerActivity verify = StartPath.open(verifyIntent);
        sfm.authenticationSucceeds();
        StartPath.settle(0.5);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(verify).getResultCode());
        Shadows.shadowOf(finger).receiveResult(verifyIntent, Activity.RESULT_OK, null);
        assertTrue(LocalStoreSingleton.getInstance().getIsOpenFigner());
    }

    @Test
    public void gestureLoginAfterAPasswordChangeSendsTheNewPassword() {
        SettingActivity settings = StartPath.open(new Intent(user.main, SettingActivity.class));
        setGesture(settings);
        settings.findViewById(R.id.rlResetPwd).performClick();
        UserResetPwdActivity pwd = StartPath.open(StartPath.next(UserResetPwdActivity.class, 5));
        ((EditText) pwd.findViewById(R.id.edtOldPwd)).setText("123456");
        ((EditText) pwd.findViewById(R.id.edtNewPwd)).setText("abc123");
        ((EditText) pwd.findViewById(R.id.edtNewPwdAgain)).setText("abc123");
        pwd.findViewById(R.id.btnSubmit).performClick();
        StartPath.waitFor("the password was not changed", pwd::isFinishing);
        settings.findViewById(R.id.btnLogout).performClick();

        LoginActivity login = StartPath.open(StartPath.next(LoginActivity.class, 5));
        login.findViewById(R.id.txvChangeLogin).performClick();
        Intent change = StartPath.next(ChangeLoginActivity.class, 5);
        ChangeLoginActivity ways = StartPath.open(change);
        ways.findViewById(R.id.gesture_login_LL).performClick();
        Shadows.shadowOf(login).receiveResult(change, Shadows.shadowOf(ways).getResultCode(), null);
        View lock = login.findViewById(R.id.gestureLock);
        lock.layout(0, 0, 300, 300);
        draw(lock, 0, 1, 2, 5);
        StartPath.next(MainActivity.class, 10);
        assertEquals("abc123", StubServer.last("1").map().getString("PassWord"));
    }

    @Test
    public void anNfcTagReadFromTheBindingMenuStartsItsInspection() {
        MainActivity main = user.main;
        LocalStoreSingleton.getInstance().updatePrecinctID(101, "阳光花园");
        StartPath.tapWorkMenu(main, "7799A");
        RFIDSettingActivity rfid = StartPath.open(StartPath.next(RFIDSettingActivity.class, 5));
        rfid.findViewById(R.id.tv_parking_nfc).performClick();
        ModuleForRFIDSettingActivity module = StartPath.open(StartPath.next(ModuleForRFIDSettingActivity.class, 5));
        module.findViewById(R.id.btn_rfid_start).performClick();
        Intent start = StartPath.next(RecognitionForRFIDActivity.class, 5);
        assertEquals(1, start.getIntExtra(RecognitionForRFIDActivity.TYPE, 0));
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter nfc = Shadow.extract(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication()));
        nfc.setEnabled(true);
        RecognitionForRFIDActivity reader = StartPath.open(start);
        // the tag holds type 01 (parking) and the space's id 7001 in 8 hex digits
        NdefMessage tag = new NdefMessage(NdefRecord.createTextRecord("en", "0100001B59"));
        reader.onNewIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{tag}));
        assertEquals(7001L, StartPath.next(ParkingInspectItem.class, 5).getLongExtra("ParkingID", 0));
    }

    @Test
    public void contactBackupShowsTheCloudCountAndDownloads() {
        MainActivity main = user.main;
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        MyJobsTest.myTab(main).findViewById(R.id.user_my_menu_contact).performClick();
        ContactBackupActivity backup = StartPath.open(StartPath.next(ContactBackupActivity.class, 5));
        StartPath.settle(1);
        assertEquals("1", ((TextView) backup.findViewById(R.id.txvContactCloudCount)).getText().toString());
        backup.findViewById(R.id.imvContactDownload).performClick();
        StartPath.settle(2);
        assertEquals("1", StubServer.last("9101").map().getString("BackUpUserID"));
    }
}
