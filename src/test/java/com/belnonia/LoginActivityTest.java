/*
 * Exercises the sign-in screen against the backend stub: typeAndLogin builds a fresh
 * LoginActivity, fills user and password and presses the button, and prefs opens the MyPrefs
 * preferences the app writes. The first test checks what a successful sign-in stores in
 * preferences and the local session and first_login tables. It then checks that a later start asks
 * only for the PIN, and that a formcommand extra restores the full form. The others cover a user
 * change through logout and the messages for blank fields and a wrong password.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;

import com.PelvoLor.Firms;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTest {

    private LoginActivity typeAndLogin(String user, String password) {
        // Each call builds a new activity, so nothing typed in an earlier attempt carries over.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUsername)).setText(user);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    @Test
    public void loginWritesTheSessionThenThePinSignsIn() throws Exception {
        LoginActivity login = typeAndLogin("rep1", "rep1pass");
        // Waits for userId, which is written from the server's reply, before anything stored is
        // read.
        await(() -> prefs(login).contains("userId"));

        assertEquals("rep1", backend.lastRequest("mobileapp/login").params.get("username"));
        SharedPreferences prefs = prefs(login);
        assertEquals("101", prefs.getString("userId", null));
        // rep1's supervised list is stored as the four-letter text null rather than left out, and
        // additional divisions as an empty string.
        assertEquals("null", prefs.getString("supervised_emp", null));
        assertEquals("", prefs.getString("additional_division_ids", null));
        SQLiteDatabase db = new DataBaseHelper(login).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT userid, pin FROM session WHERE id = 1", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("101", c.getString(0));
            // The session row holds the same PIN as preferences.
            assertEquals(prefs.getString("LOGINPIN", null), c.getString(1));
        }
        try (Cursor c = db.rawQuery("SELECT first_login FROM first_login", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("1", c.getString(0));
        }
        db.close();

        // signed in once: the launcher now asks for the PIN only, unless a reset asks for a fresh sign-in
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.etUsername).getVisibility());
        ((EditText) again.findViewById(R.id.etPin)).setText("00000");
        // A wrong PIN gets the invalid-PIN toast; the stored PIN then signs in with a greeting
        // built from EmpName.
        again.findViewById(R.id.btnLogin).performClick();
        assertEquals(again.getString(R.string.invalid_pin), ShadowToast.getTextOfLatestToast());
        ((EditText) again.findViewById(R.id.etPin)).setText(prefs.getString("LOGINPIN", null));
        again.findViewById(R.id.btnLogin).performClick();
        assertEquals(again.getString(R.string.login_successful, prefs.getString("EmpName", null)), ShadowToast.getTextOfLatestToast());
        // A launch carrying the formcommand extra shows the username field again even though a PIN
        // sign-in exists.
        android.content.Intent reset = new android.content.Intent(login, LoginActivity.class).putExtra("formcommand", "formcommand");
        LoginActivity fresh = Robolectric.buildActivity(LoginActivity.class, reset).setup().get();
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.etUsername).getVisibility());
    }

    @Test
    public void aSecondUserOnTheDeviceGetsOnlyHisOwnSession() throws Exception {
        MainActivityDrawer manager = Robolectric.buildActivity(MainActivityDrawer.class, logIn("mgr1")).setup().get();   // his company keeps firms offline
        ((NavigationView) manager.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.Logout, 0);
        // Logout starts the launcher; the rep signed in next must get the online Firms screen, so
        // nothing of the manager's session is kept.
        assertEquals(LoginActivity.class.getName(), shadowOf(manager).getNextStartedActivity().getComponent().getClassName());
        MainActivityDrawer rep = Robolectric.buildActivity(MainActivityDrawer.class, logIn("rep1")).setup().get();
        assertEquals(Firms.class.getName(), tile(rep, rep.getString(R.string.firms_dash)).getComponent().getClassName());   // rep1's firms are online
    }

    @Test
    public void emptyFieldsAndWrongPasswordGetTheAppsMessages() throws Exception {
        // Each blank field is refused on the device with its own toast, and neither attempt sends
        // a login request.
        LoginActivity login = typeAndLogin("", "x");
        assertEquals(login.getString(R.string.please_enter_username), ShadowToast.getTextOfLatestToast());
        login = typeAndLogin("rep1", "");
        assertEquals(login.getString(R.string.please_enter_password), ShadowToast.getTextOfLatestToast());
        assertNull(backend.lastRequest("mobileapp/login"));

        LoginActivity wrong = typeAndLogin("rep1", "not-it");
        String expected = wrong.getString(R.string.invalid_username_password);
        // The wrong-password toast follows the server's reply, so it is awaited; the failed
        // attempt leaves preferences empty.
        await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(prefs(wrong).getAll().isEmpty());
    }
}
