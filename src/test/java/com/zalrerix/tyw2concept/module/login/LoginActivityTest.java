/*
 * Exercises the account screens against LoopbackStandIns and Cloud: login, registration by phone
 * and e-mail, password reset, phone binding, server and language choice, the country picker and
 * the agreement page. setUp starts the standIns before each test, and tearDown saves language 0
 * and stops them. The public helpers open a LoginActivity with login_type 1, type into fields and
 * click. Each click idles the main looper, so toasts and started activities already exist for the
 * next assertion. Verification codes are read back through Cloud.lastCode or
 * standIns.api.lastCode, and the results are checked through Cloud's account lookups.
 */
package com.zalrerix.tyw2concept.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrerix.tyw2concept.LoopbackStandIns;
import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.homepage.HomepageActivity;
import com.zalrerix.tyw2concept.module.homepage.SplashActivity;
import com.zalrerix.tyw2concept.module.language.LanguageUtil;
import com.zalrerix.tyw2concept.module.web.WebViewActivity;
import com.zalrerix.tyw2concept.network.HttpConnect.HttpUrl;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketUrl;
import com.zalrerix.tyw2concept.widget.SelectCountry.SelectCountryActivity;
import com.zalrerix.tyw2concept.widget.dialog.MyPopUpDialog;

import java.security.Permission;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import standin.Cloud;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final LoopbackStandIns standIns = new LoopbackStandIns();

    @Before
    public void setUp() throws Exception {
        standIns.start();
    }

    @After
    public void tearDown() {
        LanguageUtil.saveLanguage(0);
        standIns.stop();
    }

    /**
     * Runs the activity through setup and visible, so a test gets a fully created, shown login
     * screen with login_type 1.
     */
    public static LoginActivity openLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("login_type", 1);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().visible().get();
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /**
     * Idling the main looper after performClick lets work posted by the handler run, such as
     * toasts and started activities, before the caller inspects them.
     */
    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A code other than the one issued. */
    public static String wrong(String code) {
        // Gives a code that can never match the one issued. For example "000000" gives "111111",
        // and any other code gives "000000".
        return "000000".equals(code) ? "111111" : "000000";
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Fills the login form and submits it; answers the home screen's intent (null when refused). */
    public static Intent logIn(String account, String password) {
        // Each call builds a fresh login screen, so earlier failed attempts leave no typed text
        // behind.
        LoginActivity login = openLogin();
        type(login, R.id.tv_area_cold, "+86");
        type(login, R.id.edt_phone, account);
        type(login, R.id.edt_password, password);
        click(login, R.id.btn_confirm);
        // Null when the form was refused, because no HomepageActivity was started.
        return LoopbackStandIns.nextStarted(HomepageActivity.class);
    }

    private static LoginActivity registerForm(String account, String password) {
        LoginActivity login = openLogin();
        // Switches the screen into register mode before the box is ticked and the fields are
        // filled.
        click(login, R.id.tv_register);
        ((CheckBox) login.findViewById(R.id.cb_register)).setChecked(true);
        type(login, R.id.tv_area_cold, "+86");
        type(login, R.id.edt_phone, account);
        type(login, R.id.edt_password, password);
        return login;
    }

    /** The e-mail form that the login screen's "E-mail" button opens. */
    private static LoginActivity emailForm() {
        // The E-mail button starts a second LoginActivity instead of changing this one. The helper
        // builds that screen from the started intent.
        click(openLogin(), R.id.button_email);
        return Robolectric.buildActivity(LoginActivity.class, LoopbackStandIns.nextStarted(LoginActivity.class)).setup().visible().get();
    }

    @Test
    public void registersAPhoneAccountWithItsCodeAndOpensHome() {
        LoginActivity login = registerForm("13700000000", "secret123");
        click(login, R.id.btn_verification_code);
        // Asking for a code turns the button into a countdown that starts at 60 seconds.
        assertEquals("60s", text(login, R.id.btn_verification_code));
        // Codes are looked up by calling code without the plus sign and by account, here "86" and
        // the phone number.
        type(login, R.id.edt_verification_code, Cloud.lastCode("86", "13700000000"));
        click(login, R.id.btn_confirm);

        assertNotNull(LoopbackStandIns.nextStarted(HomepageActivity.class));
        Cloud.Account account = Cloud.findAccountByPhone("86", "13700000000");
        assertEquals("secret123", account.password);
        // Registration must also create a first home on the Cloud side with the default name.
        assertEquals("myHomelds", Cloud.homes().get(0).name);
        assertEquals(account.uid, MyApplication.getInstance().getUserData().getUserId());
    }

    @Test
    public void registerByEmailRefusesAnExistingAccountAndAWrongCode() {
        LoginActivity login = registerForm("demo@example.com", "secret123");
        click(login, R.id.btn_verification_code);
        type(login, R.id.edt_verification_code, Cloud.lastCode("86", "demo@example.com"));
        click(login, R.id.btn_confirm);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("already registered"));

        login = emailForm();   // the calling code of the device's country (US: 1) is kept
        click(login, R.id.tv_register);
        ((CheckBox) login.findViewById(R.id.cb_register)).setChecked(true);
        type(login, R.id.edt_email, "new@example.com");
        type(login, R.id.edt_password, "secret123");
        click(login, R.id.btn_verification_code);
        // This form keeps the device's calling code, so the code is filed under "1" and not under
        // "86".
        String code = Cloud.lastCode("1", "new@example.com");
        type(login, R.id.edt_verification_code, wrong(code));
        click(login, R.id.btn_confirm);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Verification code is wrong or expired"));
        // A refused code must not create the account, so a retry with the right code is a real
        // first registration.
        assertNull(Cloud.findAccountByEmail("new@example.com"));
        type(login, R.id.edt_verification_code, code);
        click(login, R.id.btn_confirm);
        assertEquals("secret123", Cloud.findAccountByEmail("new@example.com").password);
    }

    @Test
    public void malformedAccountsGetNoCode() {
        LoginActivity login = registerForm("12ab", "secret123");
        click(login, R.id.btn_verification_code);
        // Each kind of malformed account gets its own message: letters mixed with digits give
        // login_input_email_error1, and an address without a domain ending gives
        // login_input_email_error.
        assertEquals(login.getString(R.string.login_input_email_error1), ShadowToast.getTextOfLatestToast());
        type(login, R.id.edt_phone, "someone@nowhere");
        click(login, R.id.btn_verification_code);
        assertEquals(login.getString(R.string.login_input_email_error), ShadowToast.getTextOfLatestToast());
        // Both checks must happen before any request, so Cloud holds no code for either account.
        assertNull(Cloud.lastCode("86", "12ab"));
        assertNull(Cloud.lastCode("86", "someone@nowhere"));
    }

    @Test
    public void logsInByEmailAndSavesTheUser() {
        LoginActivity form = emailForm();
        type(form, R.id.edt_email, "demo@example.com");
        type(form, R.id.edt_password, "demo1234");
        click(form, R.id.btn_confirm);
        assertNotNull(LoopbackStandIns.nextStarted(HomepageActivity.class));
        // Clears the in-memory user, so these assertions pass only if getUserData can bring back
        // the user saved at login.
        MyApplication.getInstance().setUserData(null);
        assertEquals("u1001", MyApplication.getInstance().getUserData().getUserId());
        assertEquals(1, MyApplication.getInstance().getUserData().getModeType());
    }

    @Test
    public void loginChecksTheFormAndShowsTheServiceError() {
        // Opened only to read string resources; each logIn call opens its own form.
        LoginActivity login = openLogin();
        // The checks run in this order: empty account, a password shorter than 8 ("abc12" has 5),
        // a password of letters only ("abcdefgh"), then the server's answers for a wrong password
        // and an unknown number.
        assertNull(logIn("", "demo1234"));
        assertEquals(login.getString(R.string.login_input_empty), ShadowToast.getTextOfLatestToast());
        assertNull(logIn("13800000000", "abc12"));
        assertEquals(login.getString(R.string.login_input_password_length_error_for_8), ShadowToast.getTextOfLatestToast());
        assertNull(logIn("13800000000", "abcdefgh"));
        assertEquals(login.getString(R.string.login_input_password_format_error), ShadowToast.getTextOfLatestToast());
        assertNull(logIn("13800000000", "demo12345"));
        assertEquals("Wrong account or password", ShadowToast.getTextOfLatestToast());
        assertNull(logIn("13811111111", "demo1234"));
        assertEquals("Account does not exist", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startingAgainWhileSignedInGoesStraightHome() {
        // signIn leaves a saved user, and clearing the in-memory copy makes the splash start from
        // saved data only.
        assertNotNull(standIns.signIn());
        MyApplication.getInstance().setUserData(null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash moves on only after a delay, so two seconds of looper time are run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = LoopbackStandIns.nextStarted(LoginActivity.class);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull(LoopbackStandIns.nextStarted(HomepageActivity.class));
        // With a saved user the login screen must start home by itself and finish without showing
        // its form.
        assertTrue(login.isFinishing());
    }

    @Test
    public void countryPickerFillsTheCallingCode() {
        Locale before = Locale.getDefault();
        // The default locale is global to the JVM, so it is set only inside the try and restored
        // in finally for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            LoginActivity login = openLogin();
            // The calling code comes from the default locale, so Germany gives "+49".
            assertEquals("+49", text(login, R.id.tv_area_cold));
            click(login, R.id.tv_area_cold);
            Intent pick = shadowOf(login).getNextStartedActivityForResult().intent;
            assertEquals(SelectCountryActivity.class.getName(), pick.getComponent().getClassName());
            SelectCountryActivity picker = Robolectric.buildActivity(SelectCountryActivity.class, pick).setup().get();
            type(picker, R.id.filter_edit, "bra");
            ListView list = picker.findViewById(R.id.country_lvcountry);
            // Filtering by "bra" must leave exactly one country, and picking it gives "+55".
            assertEquals(1, list.getAdapter().getCount());
            list.performItemClick(null, 0, 0);
            assertTrue(picker.isFinishing());
            // The picker's result is handed back to the login screen by hand, as no real activity
            // stack does it here.
            shadowOf(login).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            assertEquals("+55", text(login, R.id.tv_area_cold));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void agreementPageOpensFromTheLinkAndTheCheckboxAndAnswers() {
        LoginActivity login = openLogin();
        // Opening the login screen by itself starts a WebViewActivity, so that intent is taken
        // first and the next one checked comes from the link.
        assertNotNull(LoopbackStandIns.nextStarted(WebViewActivity.class));
        click(login, R.id.protocl_tv);
        Intent page = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(login.getString(R.string.protocal_url), page.getStringExtra("url"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals(login.getString(R.string.protocal_url), shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("Agree", text(web, R.id.protocol_agree));
        assertEquals("Disagree", text(web, R.id.protocl_reject));
        click(web, R.id.protocol_agree);
        // Agreeing answers RESULT_OK and closes the page.
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        assertTrue(web.isFinishing());
    }

    @Test
    public void choosingALanguageSavesItAndRestartsAtTheSplash() {
        LoginActivity login = openLogin();
        click(login, R.id.lan_parent_rl);
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_view);
        // Row 10 of the language list is German, as the dialog title shows.
        list.performItemClick(null, 10, 10);
        MyPopUpDialog dialog = (MyPopUpDialog) ShadowDialog.getLatestDialog();
        assertEquals("Switch the language to German?", dialog.titleView.getText().toString());
        dialog.cancelView.performClick();
        assertEquals("English", text(login, R.id.spanner_text));
        // Cancelling must leave both the shown name and the saved index unchanged.
        assertEquals(0, LanguageUtil.getSavedLanguage());
        list.performItemClick(null, 10, 10);
        // Confirming ends the process with System.exit(0) after starting the splash with
        // FLAG_ACTIVITY_CLEAR_TOP and killing the process.
        assertExits(() -> dialog.confirmView.performClick());

        assertEquals(10, LanguageUtil.getSavedLanguage());
        Intent splash = LoopbackStandIns.nextStarted(SplashActivity.class);
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // the restarted process: MyApplication.onCreate applies the URL segment, the screens the locale
        HttpUrl.baseUrl = standIns.api.baseUrl();
        // The base URL is reset first, so updateHttpUrl appends "de/" once to a clean base.
        LanguageUtil.updateHttpUrl();
        assertEquals(standIns.api.baseUrl() + "de/", HttpUrl.baseUrl);
        LoginActivity restarted = openLogin();
        // A login screen opened after the switch must run in German and show "Deutsch".
        assertEquals("de", restarted.getResources().getConfiguration().locale.getLanguage());
        assertEquals("Deutsch", text(restarted, R.id.spanner_text));
    }

    @Test
    public void selectServerSwitchesTheHttpBaseAndTheSocketHost() {
        SelectServerActivity screen = Robolectric.buildActivity(SelectServerActivity.class).setup().get();
        // HttpUrl.baseUrl and SocketUrl.host are static, so this click changes the targets for
        // every later request in the process.
        click(screen, R.id.llayout_really);
        assertEquals("http://s.robot.example/api/", HttpUrl.baseUrl);
        assertEquals("s.robot.example", SocketUrl.host);
    }

    /** Opens the reset screens from the login screen and asks for a code for the account. */
    private static ForgetPwdActivity askForCode(String account) {
        // The reset flow starts from the login screen's link, and ForgetPwdActivity is built from
        // the intent that link starts.
        click(openLogin(), R.id.tv_forget_password);
        Intent forget = LoopbackStandIns.nextStarted(ForgetPwdActivity.class);
        ForgetPwdActivity screen = Robolectric.buildActivity(ForgetPwdActivity.class, forget).setup().get();
        type(screen, R.id.tv_area_cold, "+86");
        type(screen, R.id.edt_phone_email, account);
        click(screen, R.id.btn_verification_code);
        return screen;
    }

    private static ChangePwdActivity next(ForgetPwdActivity screen, String code) {
        type(screen, R.id.edt_verification_code, code);
        click(screen, R.id.btn_next);
        Intent change = LoopbackStandIns.nextStarted(ChangePwdActivity.class);
        // Null when the code step refused to move on, so callers can assert that no
        // ChangePwdActivity was started.
        return change == null ? null : Robolectric.buildActivity(ChangePwdActivity.class, change).setup().get();
    }

    private static void submit(ChangePwdActivity screen, String password, String again) {
        type(screen, R.id.edt_pwd, password);
        type(screen, R.id.re_edt_pwd, again);
        click(screen, R.id.btn_next);
    }

    @Test
    public void resetsAForgottenPasswordByCode() {
        ForgetPwdActivity forget = askForCode("13800000000");
        submit(next(forget, Cloud.lastCode("86", "13800000000")), "fresh4321", "fresh4321");
        assertEquals("Password reset", ShadowToast.getTextOfLatestToast());
        assertNotNull(LoopbackStandIns.nextStarted(LoginActivity.class));

        // After the reset the old password is refused and the new one opens home.
        assertNull(logIn("13800000000", "demo1234"));
        assertNotNull(logIn("13800000000", "fresh4321"));
    }

    @Test
    public void resetByEmailRefusesMissingCodeMismatchAndWrongCode() {
        ForgetPwdActivity forget = askForCode("friend@example.com");
        String code = Cloud.lastCode("86", "friend@example.com");
        // An empty code is refused on the first screen itself, with login_input_verification_code.
        assertNull(next(forget, ""));
        assertEquals(forget.getString(R.string.login_input_verification_code), ShadowToast.getTextOfLatestToast());

        // A wrong code still reaches the change screen; it is refused only when the new password
        // is submitted.
        ChangePwdActivity change = next(forget, wrong(code));
        submit(change, "fresh4321", "fresh4322");
        // Two different passwords are refused on the screen before anything is sent.
        assertEquals(change.getString(R.string.login_input_password_eeror), ShadowToast.getTextOfLatestToast());
        submit(change, "fresh4321", "fresh4321");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Verification code is wrong or expired"));
        // The refused submit leaves the stored password as it was.
        assertEquals("friend1234", Cloud.findAccountByEmail("friend@example.com").password);

        // The same forget screen is reused with the right code, which then succeeds.
        submit(next(forget, code), "fresh4321", "fresh4321");
        assertEquals("fresh4321", Cloud.findAccountByEmail("friend@example.com").password);
    }

    private static void waitForToast(String text) throws Exception {
        // Polls until the latest toast shows the given text, as the reply can arrive after the
        // click has already idled the looper.
        LoopbackStandIns.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void bindsAPhoneWithTheHttpCodeAndPassword() throws Exception {
        standIns.signIn();
        WxBindPhoneActivity screen = Robolectric.buildActivity(WxBindPhoneActivity.class).setup().get();
        type(screen, R.id.tv_area_cold, "+86");
        type(screen, R.id.editText_input, "13700000000");
        type(screen, R.id.edt_password, "short");
        // The password format is checked before any code is sent, so "short" gets only the format
        // message.
        click(screen, R.id.btn_verification_code);
        assertEquals(screen.getString(R.string.login_input_password_format_error), ShadowToast.getTextOfLatestToast());

        type(screen, R.id.edt_password, "demo1234");
        click(screen, R.id.btn_verification_code);
        waitForToast(screen.getString(R.string.get_verfication_code));
        // standIns.api files codes under "calling code-number", here "86-13700000000".
        String code = standIns.api.lastCode("86-13700000000");
        type(screen, R.id.edt_verification_code, wrong(code));
        click(screen, R.id.btn_confirm);
        waitForToast("Verification code is wrong or expired");
        // The right code with a wrong password gives "Wrong password", so code and password are
        // checked apart.
        type(screen, R.id.edt_password, "demo12345");
        type(screen, R.id.edt_verification_code, code);
        click(screen, R.id.btn_confirm);
        waitForToast("Wrong password");

        // The right code is still typed, so only the password needs correcting before the binding
        // goes through.
        type(screen, R.id.edt_password, "demo1234");
        click(screen, R.id.btn_confirm);
        LoopbackStandIns.waitFor(() -> LoopbackStandIns.nextStarted(HomepageActivity.class) != null);
        // The phone is bound to the signed-in account u1001.
        assertEquals("13700000000", Cloud.findAccountByUid("u1001").phone);
    }

    /** Runs the action and checks that it ends the process with System.exit (kept from ending the test JVM). */
    public static void assertExits(Runnable action) {
        // Only exit is blocked: both checkPermission methods allow everything, and checkExit
        // throws with the status in its message.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            // Outside the catch because it is not a SecurityException, so an action that returns
            // normally fails the test.
            throw new AssertionError("System.exit was not called");
        } catch (SecurityException e) {
            // The exit must have status 0; any other status fails the assertion.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The previous manager is restored even when the assertion fails, so later tests can
            // exit or check permissions as before.
            System.setSecurityManager(previous);
        }
    }
}
