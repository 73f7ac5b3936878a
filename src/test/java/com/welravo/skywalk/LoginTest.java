package com.welravo.skywalk;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTest {

    @Test
    public void studentAndTeacherLogIn() {
        logIn(false, "9000000001", "parent123");
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("skywalker_sp", Context.MODE_PRIVATE);
        assertTrue(prefs.getString("AppToken", "").length() > 0);
        assertEquals(false, prefs.getBoolean("AppTeacher", true));
        logIn(true, "9100000001", "teacher123");
        assertEquals(true, prefs.getBoolean("AppTeacher", false));
    }
}
