/*
 * Robolectric tests of the query screens, each started from a signed-in home. A click on the
 * home's query tile starts QueryActivity, its add button starts AskNewQueryActivity, and a
 * successful submit starts QueryActivity again. Each screen is launched from the intent its
 * predecessor started. The tests check who sees which query: the admin sees the school's queries
 * with their senders and the clerk their own, while a parent or the teacher without one sees the
 * empty message.
 */
package com.belveria.apps.codegenius.piradius_pro.eduok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;

import org.junit.Test;

import network.SessionManager;
import portal.Store;
import testing.PortalTest;

public class QueryJobsTest extends PortalTest {

    /**
     * A query already in the portal's data. The admin and the clerk must see it; the parent and
     * the teacher must not.
     */
    private static final String CLERKS_QUERY = "How do I print a duplicate fee receipt?";

    @Test
    public void anAdminSeesTheSchoolsQueriesAndAsksOne() {
        Activity home = adminHome();
        home.findViewById(R.id.ll_query_admin_main).performClick();
        QueryActivity queries = launch(QueryActivity.class, nextStarted(home));
        waitForText(queries, CLERKS_QUERY);

        queries.findViewById(R.id.btn_add_new_query_query).performClick();
        AskNewQueryActivity ask = launch(AskNewQueryActivity.class, nextStarted(queries));
        // Submitting with the box empty must show the required-field message and keep the form
        // open, so the next submit still comes from it.
        ask.findViewById(R.id.btn_submit_new_query_ask_new_query).performClick();
        waitForText(ask, "This field required !!!");
        ((EditText) ask.findViewById(R.id.edt_query_ask_new_query)).setText("Can we add a second session?");
        ask.findViewById(R.id.btn_submit_new_query_ask_new_query).performClick();

        queries = launch(QueryActivity.class, nextStarted(ask));
        waitForText(queries, "Can we add a second session?");
        assertTrue(texts(queries).contains(CLERKS_QUERY));
        assertTrue(texts(queries).contains("From : Asha Rao(STF0001)"));
    }

    @Test
    public void aParentAsksAndSeesOnlyTheirOwnQueries() {
        Activity home = signIn("STU0001", "student123", "Home Work");
        home.findViewById(R.id.ll_query_admin_main).performClick();
        QueryActivity queries = launch(QueryActivity.class, nextStarted(home));
        // This parent has no query yet, so the list starts on the empty message, which must be
        // gone after asking.
        waitForText(queries, "No queries found");

        queries.findViewById(R.id.btn_add_new_query_query).performClick();
        AskNewQueryActivity ask = launch(AskNewQueryActivity.class, nextStarted(queries));
        ((EditText) ask.findViewById(R.id.edt_query_ask_new_query)).setText("When is the next parents' meeting?");
        ask.findViewById(R.id.btn_submit_new_query_ask_new_query).performClick();

        queries = launch(QueryActivity.class, nextStarted(ask));
        waitForText(queries, "When is the next parents' meeting?");
        assertFalse(texts(queries).contains(CLERKS_QUERY));
        assertFalse(texts(queries).contains("No queries found"));
    }

    @Test
    public void theClerkAndTheTeacherSeeTheirOwnQueriesFromTheirHomes() {
        Activity clerkHome = signIn("STF0002", "clerk123", "Fee Dashboard");
        clerkHome.findViewById(R.id.ll_query_admin_main).performClick();
        waitForText(launch(QueryActivity.class, nextStarted(clerkHome)), CLERKS_QUERY);

        Activity teacherHome = signIn("STF0003", "teacher123", "Time Slots");
        teacherHome.findViewById(R.id.ll_query_admin_main).performClick();
        QueryActivity queries = launch(QueryActivity.class, nextStarted(teacherHome));
        waitForText(queries, "No queries found");
        assertFalse(texts(queries).contains(CLERKS_QUERY));
    }

    @Test
    public void queriesLoadPageByPage() {
        // String.format pads to four digits, so i = 2 gives QRY0002 and i = 36 gives QRY0036: 35
        // rows in the admin's school and session.
        for (int i = 2; i <= 36; i++) {
            portal.store.insert("queries", Store.object("query_id", String.format("QRY%04d", i),
                    "school_code", "SCH0001", "session_id", "SSN0001", "sender_id", "STF0003",
                    "query", "Query " + i, "query_to", "Support", "query_type", "Query", "parent_query_id", "0",
                    "date_added", "2026-12-01 10:00:00"));
        }
        adminHome();
        // The list is read for whoever adminHome signed in, so an empty Intent is enough.
        QueryActivity queries = launch(QueryActivity.class, new Intent());
        RecyclerView list = queries.findViewById(R.id.rv_query_query);
        // The first page holds 30 rows. Waiting for laid-out children makes the scroll below act
        // on real views.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 30 && list.getChildCount() > 0);
        list.scrollBy(0, 100000);
        // The wait ends once more than 30 rows exist and the last has view type 0. The 36 is the
        // 35 rows inserted here plus the one query the admin already saw.
        waitUntil(() -> list.getAdapter().getItemCount() > 30
                && list.getAdapter().getItemViewType(list.getAdapter().getItemCount() - 1) == 0);
        assertEquals(36, list.getAdapter().getItemCount());
    }

    /** The admin's home once it has its data, the current session among them, as the user sees it. */
    private static Activity adminHome() {
        Activity home = signIn("STF0001", "admin123", "Green Valley Public School(SCH0001)");
        SessionManager session = new SessionManager(home);
        // Polls until the session manager holds a current session, so screens launched next do not
        // open before the home has stored it.
        waitUntil(() -> session.getCurrentSession() != null);
        return home;
    }
}
