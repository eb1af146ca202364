package com.zalrerix.tyw2concept.module.myaccount;

import static com.zalrerix.tyw2concept.module.homepage.HomepageActivityTest.near;
import static com.zalrerix.tyw2concept.module.login.LoginActivityTest.click;
import static com.zalrerix.tyw2concept.module.login.LoginActivityTest.text;
import static com.zalrerix.tyw2concept.module.login.LoginActivityTest.type;
import static com.zalrerix.tyw2concept.module.login.LoginActivityTest.wrong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.zalrerix.tyw2concept.LoopbackStandIns;
import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.login.LoginActivity;
import com.zalrerix.tyw2concept.widget.dialog.MyPopUpDialog;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.Cloud;

@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {
    private final LoopbackStandIns standIns = new LoopbackStandIns();
    /**
     * Kept so tests can move the activity through later lifecycle steps, such as pause/resume and
     * visible.
     */
    private ActivityController<MyAccountActivity> controller;
    private MyAccountActivity account;

    @Before
    public void setUp() throws Exception {
        standIns.start();
        standIns.signIn();
        controller = Robolectric.buildActivity(MyAccountActivity.class).setup();
        account = controller.get();
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    @Test
    public void showsTheAccountAndRenamesTheNickname() {
        assertEquals("Demo", text(account, R.id.tv_name));
        assertEquals("+86 13800000000", text(account, R.id.tv_phone));
        assertEquals("+86", text(account, R.id.ccode_tv));

        click(account, R.id.tv_name);
        Intent edit = LoopbackStandIns.nextStarted(EditUserNameOrEmailActivity.class);
        // Opening from the name row passes type_edit 1; the email test below builds the same
        // screen with 2.
        assertEquals(1, edit.getIntExtra("type_edit", 0));
        EditUserNameOrEmailActivity screen = Robolectric.buildActivity(EditUserNameOrEmailActivity.class, edit).setup().get();
        type(screen, R.id.editText_input, "Robo Fan");
        click(screen, R.id.btn_confirm);
        assertTrue(screen.isFinishing());
        assertEquals("Robo Fan", Cloud.findAccountByUid("u1001").nickName);
        // The new nickname is expected on the account screen only after it goes through pause and
        // resume again.
        controller.pause().resume();
        assertEquals("Robo Fan", text(account, R.id.tv_name));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void picksAnAvatarAndUploadsIt() throws Exception {
        // Both picks write to this one file, so the path that the cursor returns stays the same.
        File image = new File(account.getCacheDir(), "photo.png");
        Uri picked = Uri.parse("content://gallery.test/images/1");
        // the gallery's answer: the picked image's file path in the DATA column
        shadowOf(account.getContentResolver()).setCursor(picked, new BaseCursor() {
            // Every column lookup returns index 0 and every getString returns the path, so
            // whichever column the screen asks for, it gets the image path.
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                return 0;
            }

            @Override
            public String getString(int column) {
                return image.getAbsolutePath();
            }
        });
        // Making the activity visible lays out the avatar view with a non-zero size, which
        // assertDrawn needs to create its bitmap.
        controller.visible();
        // a second pick of another colour replaces the first, though the file keeps its name
        for (int color : new int[]{Color.BLUE, Color.RED}) {
            // A solid 400x300 fill means the centre pixel, which assertDrawn samples, has exactly
            // this colour.
            Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            photo.eraseColor(color);
            try (FileOutputStream out = new FileOutputStream(image)) {
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            click(account, R.id.iv_user_avatar);
            // The permission is asked for only on the first pick. Once it is granted, the second
            // click goes straight to the picker.
            if (color == Color.BLUE) {
                assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(account).getLastRequestedPermission().requestedPermissions[0]);
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
                // The permission result is handed to the activity by hand, with request code 0.
                account.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_GRANTED});
            }
            Intent pick = shadowOf(account).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());

            // Returning RESULT_OK with the content URI starts the upload. Idling the main looper
            // runs what that posted.
            shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
            ShadowLooper.idleMainLooper();
            String headPic = Cloud.findAccountByUid("u1001").headPic;
            // Both picks end in a path ending in /avatar.jpg, so the second upload overwrites the
            // first under the same name.
            assertTrue(headPic, headPic.endsWith("/avatar.jpg"));
            // headPic is a URI whose path must name a file that is not empty.
            assertTrue(new File(Uri.parse(headPic).getPath()).length() > 0);
            assertEquals(headPic, MyApplication.getInstance().getUserData().getAvatar());
            assertDrawn(account, color);
        }
        // A freshly built screen must also show red. This proves that the stored avatar is the
        // second pick.
        assertDrawn(Robolectric.buildActivity(MyAccountActivity.class).setup().visible().get(), Color.RED);
    }

    @Test
    public void belowApi33TheAvatarPickerOpensWithoutAMediaPermission() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to 32 for the click only and restored in finally, so a throwing click
        // cannot leave other tests on a wrong level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            click(account, R.id.iv_user_avatar);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // At level 32 no media permission is requested; the picker intent is started at once.
        assertNull(shadowOf(account).getLastRequestedPermission());
        assertEquals(Intent.ACTION_PICK, shadowOf(account).getNextStartedActivityForResult().intent.getAction());
    }

    /**
     * Draws the avatar into a bitmap of its own size and polls until the centre pixel is near the
     * expected colour, because the image may be loaded after the result is handled.
     */
    private static void assertDrawn(Activity screen, int color) throws Exception {
        View avatar = screen.findViewById(R.id.iv_user_avatar);
        Bitmap shown = Bitmap.createBitmap(avatar.getWidth(), avatar.getHeight(), Bitmap.Config.ARGB_8888);
        LoopbackStandIns.waitFor(() -> {
            avatar.draw(new Canvas(shown));
            return near(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2), color);
        });
    }

    @Test
    public void changesThePasswordWithACode() {
        click(account, R.id.llayout_change_password);
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class,
                LoopbackStandIns.nextStarted(ChangePasswordActivity.class)).setup().get();
        type(screen, R.id.edt_password_new, "newpass12");
        // A confirmation that differs from the new password stops the flow before any code is
        // sent, so lastCode stays null.
        type(screen, R.id.edt_password_confirm, "newpass13");
        click(screen, R.id.btn_verification_code);
        assertEquals(screen.getString(R.string.account_change_password_new_is_not_confirm), ShadowToast.getTextOfLatestToast());
        assertNull(Cloud.lastCode("86", "13800000000"));

        type(screen, R.id.edt_password_confirm, "newpass12");
        click(screen, R.id.btn_verification_code);
        // The countdown label "60s" shows that a code was sent.
        assertEquals("60s", text(screen, R.id.btn_verification_code));
        String code = Cloud.lastCode("86", "13800000000");
        // wrong(code) gives a code other than the sent one, and the screen answers with the
        // rejection toast.
        type(screen, R.id.edt_verification_code, wrong(code));
        click(screen, R.id.btn_confirm);
        assertEquals("Verification code is wrong or expired", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.edt_verification_code, code);
        click(screen, R.id.btn_confirm);
        // A successful change signs the user out. The login screen opens with login_type 1, the
        // local user id is emptied and the backend holds the new password.
        Intent login = LoopbackStandIns.nextStarted(LoginActivity.class);
        assertEquals(1, login.getIntExtra("login_type", 0));
        assertEquals("", MyApplication.getInstance().getUserData().getUserId());
        assertEquals("newpass12", Cloud.findAccountByUid("u1001").password);
    }

    @Test
    public void cancelsTheAccount() {
        click(account, R.id.llayout_unregister_user);
        MyPopUpDialog dialog = (MyPopUpDialog) ShadowDialog.getLatestDialog();
        assertEquals(account.getString(R.string.unregister), dialog.titleView.getText().toString());
        dialog.confirmView.performClick();
        // Confirming the unregister dialog posts work to the main thread, so the looper is idled
        // before the results are checked.
        ShadowLooper.idleMainLooper();

        Intent login = LoopbackStandIns.nextStarted(LoginActivity.class);
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(Cloud.findAccountByUid("u1001"));
        // Once the account is deleted, signIn returns null and the latest toast says that the
        // account does not exist.
        assertNull(standIns.signIn());
        assertEquals("Account does not exist", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logsOutToTheLoginScreen() {
        click(account, R.id.btn_exit);
        MyPopUpDialog dialog = (MyPopUpDialog) ShadowDialog.getLatestDialog();
        // Cancelling the exit dialog starts no login screen.
        dialog.cancelView.performClick();
        assertNull(LoopbackStandIns.nextStarted(LoginActivity.class));

        click(account, R.id.btn_exit);
        dialog.confirmView.performClick();
        assertNotNull(LoopbackStandIns.nextStarted(LoginActivity.class));
        // After setUserData(null), getUserData still returns an object, with an empty user id.
        MyApplication.getInstance().setUserData(null);
        assertEquals("", MyApplication.getInstance().getUserData().getUserId());
        // A newly built login screen does not finish itself in this signed-out state.
        assertFalse(Robolectric.buildActivity(LoginActivity.class).setup().get().isFinishing());
    }

    @Test
    public void changesTheEmailWithAnHttpCode() throws Exception {
        // Built directly with type_edit 2, the email mode, rather than through a click on the
        // account screen.
        Intent intent = new Intent(account, EditUserNameOrEmailActivity.class).putExtra("type_edit", 2);
        EditUserNameOrEmailActivity screen = Robolectric.buildActivity(EditUserNameOrEmailActivity.class, intent).setup().get();
        // This address is rejected by the screen itself with the email-format toast, before any
        // request is made.
        type(screen, R.id.editText_input, "demo@nowhere");
        click(screen, R.id.btn_verification_code);
        assertEquals(screen.getString(R.string.login_input_email_error), ShadowToast.getTextOfLatestToast());

        type(screen, R.id.editText_input, "friend@example.com");
        click(screen, R.id.btn_verification_code);
        // The duplicate check answers over HTTP, so the toast is awaited instead of asserted at
        // once.
        LoopbackStandIns.waitFor(() -> "This e-mail address is already bound to another account".equals(ShadowToast.getTextOfLatestToast()));

        type(screen, R.id.editText_input, "demo2@example.com");
        click(screen, R.id.btn_verification_code);
        LoopbackStandIns.waitFor(() -> "60s".equals(text(screen, R.id.btn_verification_code)));
        assertEquals(screen.getString(R.string.get_email_code), ShadowToast.getTextOfLatestToast());
        // Email codes are looked up by the address. Phone codes are looked up by country code
        // without the plus, a dash and the number, as the phone test shows.
        type(screen, R.id.edt_verification_code, standIns.api.lastCode("demo2@example.com"));
        click(screen, R.id.btn_confirm);
        LoopbackStandIns.waitFor(screen::isFinishing);
        assertEquals("demo2@example.com", Cloud.findAccountByUid("u1001").email);
        assertEquals("demo2@example.com", MyApplication.getInstance().getUserData().getEmail());
        // Changing the email leaves the nickname as it was.
        assertEquals("Demo", Cloud.findAccountByUid("u1001").nickName);
    }

    @Test
    public void changesThePhoneWithAnHttpCode() throws Exception {
        EditPhonelActivity screen = Robolectric.buildActivity(EditPhonelActivity.class).setup().get();
        // The area code is typed with its plus sign into the field with id tv_area_cold.
        type(screen, R.id.tv_area_cold, "+86");
        type(screen, R.id.editText_input, "13700000000");
        click(screen, R.id.btn_verification_code);
        LoopbackStandIns.waitFor(() -> "60s".equals(text(screen, R.id.btn_verification_code)));
        String code = standIns.api.lastCode("86-13700000000");
        type(screen, R.id.edt_verification_code, wrong(code));
        click(screen, R.id.btn_confirm);
        LoopbackStandIns.waitFor(() -> "Verification code is wrong or expired".equals(ShadowToast.getTextOfLatestToast()));

        type(screen, R.id.edt_verification_code, code);
        click(screen, R.id.btn_confirm);
        LoopbackStandIns.waitFor(screen::isFinishing);
        assertEquals("13700000000", Cloud.findAccountByUid("u1001").phone);
        // The backend stores the bare number, while the local user data keeps "+86 13700000000".
        assertEquals("+86 13700000000", MyApplication.getInstance().getUserData().getPhone());
    }
}
