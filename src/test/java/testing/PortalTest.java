package testing;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/**
 * Base of the tests: each test gets a freshly seeded portal stub on 127.0.0.1, and the app points at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTest {

    protected PortalServer portal;

    @Before
    public void startPortal() throws Exception {
        portal = PortalServer.start();
        MyApplication.SERVER_NAME = portal.baseUrl();
    }

    @After
    public void stopPortal() throws Exception {
        portal.stop();
        // MyApplication.onCreate installs Picasso's singleton once per process; Robolectric makes a new
        // application for every test in the same class loader.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }
}
