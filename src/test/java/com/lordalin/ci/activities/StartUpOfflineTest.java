package com.lordalin.ci.activities;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lordalin.ci.AppTestCase;
import com.lordalin.ci.stubs.Servers;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartUpOfflineTest extends AppTestCase {


    @Test
    public void withNoServerTheConnectionErrorShowsThenLogin() throws Exception {
        Servers.stop();
        InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();

        assertTrue(waitFor(() -> {
            TextView text = (TextView) init.findViewById(android.support.design.R.id.snackbar_text);
            return text != null && text.getText().toString().contains("A-0042");
        }));
        next(init, LoginActivity.class);
    }
}
