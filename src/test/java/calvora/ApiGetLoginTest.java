package calvora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import testing.PortalTest;

public class ApiGetLoginTest extends PortalTest {

    private Activity activity;

    @Before
    public void startActivity() {
        activity = Robolectric.setupActivity(Activity.class);
    }

    @Test
    public void rightPasswordGivesTheStaffRowWithItsLoginType() throws Exception {
        ArrayList<HashMap<String, String>> rows = new ApiGetLogin(activity).getLogin("STF0002", "clerk123", "11");

        assertEquals(1, rows.size());
        assertEquals("Clerk", rows.get(0).get(ApiGetLogin.KEY_login_type));
        assertEquals("SCH0001", rows.get(0).get(ApiGetLogin.KEY_school_code));
    }

    @Test
    public void wrongPasswordGivesNothing() throws Exception {
        assertTrue(new ApiGetLogin(activity).getLogin("STF0002", "wrong", "11").isEmpty());
    }
}
