package com.galdarix.uhome.goodair.activity;

import android.content.Intent;

import com.galdarix.uhome.goodair.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    @Test
    public void splashHandsOverToFirstActivityAfterTwoSeconds() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idle(1900);
        assertNull(nextStarted(welcome));
        idle(200);
        Intent next = nextStarted(welcome);
        assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void firstRunWithoutACountryGoesToTheCountryScreen() {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        idle(3100);
        assertEquals(ConfirmCountryActivity.class.getName(), nextStarted(first).getComponent().getClassName());
    }
}
