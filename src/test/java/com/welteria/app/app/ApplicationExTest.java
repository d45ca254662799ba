/*
 * Checks that the app starts with no user logged in, and that a login made through the app
 * presenter is kept so that a newly built AppControl on the same application reads the same user
 * back.
 */
package com.welteria.app.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welteria.app.data.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationExTest {

    @Test
    public void startsLoggedOutAndKeepsTheLoginOnDisk() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationEx);
        assertFalse(ApplicationEx.getAppPresenter().checkLogin());
        assertNull(ApplicationEx.getAppPresenter().getUser());

        UserBean user = new UserBean().setId(7);
        user.setPhone("13800000007");
        ApplicationEx.getAppPresenter().login(user);

        // A second AppControl built on the same application acts as a restart; the phone number it
        // returns must come from what the earlier login stored.
        AppControl restarted = new AppControl(RuntimeEnvironment.getApplication());
        assertTrue(restarted.checkLogin());
        assertEquals("13800000007", restarted.getUser().getPhone());
    }
}
