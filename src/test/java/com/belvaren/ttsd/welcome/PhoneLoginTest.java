package com.belvaren.ttsd.welcome;

import static org.junit.Assert.assertTrue;

import com.belvaren.ttsd.AppTest;
import com.belvaren.ttsd.ui.HomeActivity;

import org.junit.Test;

public class PhoneLoginTest extends AppTest {
    @Test
    public void loginWithTheTextedCodeOpensHome() throws Exception {
        assertTrue(startLoggedIn(DOCTOR) instanceof HomeActivity);
    }
}
