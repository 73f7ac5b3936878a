/*
 * Checks the login screen end to end: a parent and a teacher login and the flags they leave in the
 * app's shared preferences, the errors for an empty field and a wrong password, and the links from
 * the info dialog and the screen's labels to web pages. Each test starts the screen through
 * helpers inherited from AppTest and uses waitFor until the expected snackbar or state appears.
 */
package com.welravo.skywalk;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.BottomNavigationView;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    @Test
    public void studentAndTeacherLogIn() {
        // The first argument is the teacher flag: false logs in on the parent side, as the
        // AppTeacher check below confirms.
        logIn(false, "9000000001", "parent123");
        // Each default is the opposite of the expected value, so a key the app never wrote fails
        // the check instead of passing by accident.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("skywalker_sp", Context.MODE_PRIVATE);
        assertTrue(prefs.getString("AppToken", "").length() > 0);
        assertEquals(false, prefs.getBoolean("AppTeacher", true));
        // A second login on top of the first must overwrite AppTeacher, so the same prefs object
        // is read again with the opposite default.
        logIn(true, "9100000001", "teacher123");
        assertEquals(true, prefs.getBoolean("AppTeacher", false));
    }

    @Test
    public void emptyFieldAndWrongPasswordShowErrors() {
        final Login login = startLogin();
        // Only the first field is filled, so this click must hit the empty-field check.
        login.<EditText>findViewById(R.id.email).setText("9000000001");
        login.findViewById(R.id.bt_login).performClick();
        waitFor(() -> snackbar(login, login.getString(R.string.error_empty_fields)));

        login.<EditText>findViewById(R.id.password).setText("wrong");
        login.findViewById(R.id.bt_login).performClick();
        waitFor(() -> snackbar(login, login.getString(R.string.error_invalid_login)));
        // A refused login must leave the screen open, start no activity and add no row to the
        // server's sessions table.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(0, server.table("sessions").size());
    }

    @Test
    public void infoDialogAndLabelsOpenTheServersPages() {
        Login login = startLogin();
        // The info dialog comes up by itself when the screen starts, so the latest dialog is that
        // one.
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        info.findViewById(R.id.bt_reset_password).performClick();
        openPage(login, "student/password/reset", login.getString(R.string.info_para_five), "Reset password (parents)");
        info.findViewById(R.id.bt_contact_school).performClick();
        openPage(login, "app/contact/school", login.getString(R.string.info_para_six), "Contact the school");
        // Ticking the box before dismissing is what the restart below relies on.
        info.findViewById(R.id.checkBox2).performClick();
        info.findViewById(R.id.bt_dismiss).performClick();
        assertFalse(info.isShowing());

        // On the teacher tab the forgot label opens the teacher reset page rather than the
        // parents' one.
        login.<BottomNavigationView>findViewById(R.id.navigation).setSelectedItemId(R.id.navigation_teacher);
        login.findViewById(R.id.tx_label_three).performClick();
        openPage(login, "teacher/password/reset", login.getString(R.string.text_forgot), "Reset password (teachers)");
        login.findViewById(R.id.tx_label_four).performClick();
        // The privacy label starts WebActivity directly, with url and title extras.
        Intent privacy = shadowOf(login).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("http://policy.example/privacy-policy/", privacy.getStringExtra("url"));
        assertEquals("Privacy Policy", privacy.getStringExtra("title"));

        // The ticked box keeps the dialog from opening at the next start; the info label opens it.
        Login again = startLogin();
        // assertSame compares identity, so any new dialog created at start, even one not shown,
        // would fail here.
        assertSame(info, ShadowDialog.getLatestDialog());
        again.findViewById(R.id.tx_info).performClick();
        Dialog reopened = ShadowDialog.getLatestDialog();
        assertTrue(reopened != info && reopened.isShowing());
        // The reopened dialog reflects the stored choice, with its box already ticked.
        assertTrue(((CheckBox) reopened.findViewById(R.id.checkBox2)).isChecked());
    }
}
