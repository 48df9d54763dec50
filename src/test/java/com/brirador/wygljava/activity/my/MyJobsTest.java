package com.brirador.wygljava.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.activity.parkingInspect.ParkingInspectItem;
import com.brirador.wygljava.activity.userInfo.LoginActivity;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.application.Constants;
import com.brirador.wygljava.views.basic_views.control.CameraTakePhoto;
import com.brirador.wygljava.fragment.MyOldFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.io.File;
import java.io.FileOutputStream;

/** The My tab: settings (push, password, about and version, log out), the profile and its head picture, the user's ranks; the NFC tag reader of menu 7799A. */
@RunWith(RobolectricTestRunner.class)
public class MyJobsTest {

    @Rule
    public final StartPath.LoggedIn user = new StartPath.LoggedIn("zhangsan", "123456");

    /** opens the main screen's My tab and returns its view */
    static View myTab(MainActivity main) {
        main.findViewById(R.id.bottombtn_my).performClick();
        StartPath.settle(1);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyOldFragment) return f.getView();
        }
        throw new AssertionError("no My tab");
    }

    @Test
    public void settingsSwitchPushChangePasswordShowVersionAndLogOut() {
        MainActivity main = user.main;
        myTab(main).findViewById(R.id.user_my_menu_setting).performClick();
        SettingOldActivity settings = StartPath.open(StartPath.next(SettingOldActivity.class, 5));

        ((CheckBox) settings.findViewById(R.id.cbPush)).setChecked(false);
        StartPath.settle(1);
        assertEquals("0", StubServer.collection("users").get(0).getString("IsPushNotify"));

        settings.findViewById(R.id.rlResetPwd).performClick();
        UserResetPwdActivity pwd = StartPath.open(StartPath.next(UserResetPwdActivity.class, 5));
        ((EditText) pwd.findViewById(R.id.edtOldPwd)).setText("123456");
        ((EditText) pwd.findViewById(R.id.edtNewPwd)).setText("abc123");
        ((EditText) pwd.findViewById(R.id.edtNewPwdAgain)).setText("abc123");
        pwd.findViewById(R.id.btnSubmit).performClick();
        StartPath.settle(1);
        assertEquals("abc123", StubServer.collection("accounts").get(0).getString("PassWord"));

        settings.findViewById(R.id.rlAbout).performClick();
        UserAboutActivity about = StartPath.open(StartPath.next(UserAboutActivity.class, 5));
        about.findViewById(R.id.my_setting_menu_version).performClick();
        UserVersionActivity version = StartPath.open(StartPath.next(UserVersionActivity.class, 5));
        StartPath.settle(1);
        assertEquals("当前已是最新版本", ((TextView) version.findViewById(R.id.version_feature)).getText().toString());

        settings.findViewById(R.id.btnLogout).performClick();
        StartPath.next(LoginActivity.class, 5);
        assertEquals("2", StubServer.last("2").code);
    }

    @Test
    public void profileIsEdited() {
        MainActivity main = user.main;
        myTab(main).findViewById(R.id.imvPhoto).performClick();
        UserSettingActivity profile = StartPath.open(StartPath.next(UserSettingActivity.class, 5));
        assertEquals("zhangsan@example.com", ((EditText) profile.findViewById(R.id.edtEmail)).getText().toString());
        ((EditText) profile.findViewById(R.id.edtMobilePhone)).setText("13912345678");
        profile.findViewById(R.id.btnSubmit).performClick();
        StartPath.settle(1);
        assertEquals("13912345678", StubServer.collection("users").get(0).getString("MobilePhone"));
        assertEquals("zhangsan@example.com", StubServer.collection("users").get(0).getString("Email"));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(profile).getResultCode());
        assertTrue(profile.isFinishing());
    }

    @Test
    public void headPictureIsTakenCroppedAndUploaded() throws Exception {
        MainActivity main = user.main;
        myTab(main).findViewById(R.id.imvPhoto).performClick();
        UserSettingActivity profile = StartPath.open(StartPath.next(UserSettingActivity.class, 5));
        profile.findViewById(R.id.imvHead).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent camera = StartPath.next(CameraTakePhoto.class, 5);
        File photo = File.createTempFile("head", ".jpg");
        Shadows.shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("ImagaName", photo.getPath()));
        Intent crop = Shadows.shadowOf(profile).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        try (FileOutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra("output")).getPath())) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Shadows.shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null);
        StartPath.waitFor("the head picture was not uploaded", () -> Shadows.shadowOf(profile).getResultCode() == Activity.RESULT_OK);
        String fileId = StubServer.collection("files").get(0).getString("FileID");
        assertEquals("Upload/HeadPhoto/", StubServer.collection("files").get(0).getString("FilePath"));
        assertEquals("imgshow.aspx?FileID=" + fileId, StubServer.collection("users").get(0).getString("PhotoUrl"));
        assertTrue(new File(Constants.Head_PIC, "head.jpg").exists());
    }

    @Test
    public void myTabShowsTheRanksAndThePercentOfColleaguesPassed() {
        final View tab = myTab(user.main);
        final int[] shown = {R.id.mailRanktv, R.id.mailRankPertv, R.id.bmpRanktv, R.id.bmpRankPertv, R.id.documentRanktv, R.id.documentRankPertv};
        final StringBuilder ranks = new StringBuilder();
        StartPath.waitFor("the ranks are not shown as 3 60% 5 80% 2 40%", () -> {
            ranks.setLength(0);
            for (int id : shown) ranks.append(((TextView) tab.findViewById(id)).getText()).append(' ');
            return "3 60 5 80 2 40 ".equals(ranks.toString());
        });
    }

    @Test
    public void anNfcTagOfNoInspectionTypeLeavesTheReaderTakingTheNextTag() {
        LocalStoreSingleton.getInstance().updatePrecinctID(101, "阳光花园");
        StartPath.tapWorkMenu(user.main, "7799A");
        RFIDSettingActivity rfid = StartPath.open(StartPath.next(RFIDSettingActivity.class, 5));
        rfid.findViewById(R.id.tv_parking_nfc).performClick();
        ModuleForRFIDSettingActivity module = StartPath.open(StartPath.next(ModuleForRFIDSettingActivity.class, 5));
        module.findViewById(R.id.btn_rfid_start).performClick();
        Intent start = StartPath.next(RecognitionForRFIDActivity.class, 5);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ((ShadowNfcAdapter) Shadow.extract(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication()))).setEnabled(true);
        RecognitionForRFIDActivity reader = StartPath.open(start);
        // type 04 is none of the inspections (1 to 3); the next tag is parking space 7001 (type 01)
        for (String data : new String[]{"0400001B59", "0100001B59"}) {
            NdefMessage tag = new NdefMessage(NdefRecord.createTextRecord("en", data));
            reader.onNewIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{tag}));
        }
        assertEquals(7001L, StartPath.next(ParkingInspectItem.class, 5).getLongExtra("ParkingID", 0));
    }
}
