/*
 * Robolectric tests of the guest side, reached from the login screen's guest button without
 * signing in. guestHome opens that home and waits for its feature list. The tests then tap rows or
 * links there and launch each list or detail screen from the intent the home started. They check
 * the news, events, faculty, directors, awards and school details shown, that an admission request
 * is saved with its chosen options, and that the form checks its fields one at a time. They also
 * check what shows when banners or the school are missing.
 */
package com.belveria.apps.codegenius.piradius_pro.guest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.LoginActivity;
import com.belveria.apps.codegenius.piradius_pro.R;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import portal.Store;
import testing.PortalTest;

/** The guest home reached from the login screen, and the screens it opens. */
public class GuestJobsTest extends PortalTest {

    @Test
    public void theGuestHomeListsTheNewsAndOpensAnItemAndTheFullList() {
        GuestMainActivity home = guestHome();
        assertTrue(texts(home).contains("Smart classrooms"));
        assertTrue(texts(home).contains("Library"));

        // Row 0 is the first news item; its detail screen must show that item's title, text and
        // author.
        tap(home.findViewById(R.id.rv_news_updates), 0);
        Activity item = launch(GuestSingleNewsUpdatesDetailsActivity.class, nextStarted(home));
        assertTrue(texts(item).contains("Annual sports day"));
        assertTrue(texts(item).contains("Sports day will be held on the main ground on 20 December."));
        assertTrue(texts(item).contains("Asha Rao"));

        // The home stays open under the detail screen, so its see-all link can still be clicked.
        home.findViewById(R.id.tv_see_all_news).performClick();
        Activity all = launch(NewsUpdatesDetailsActivity.class, nextStarted(home));
        waitForText(all, "Annual sports day");
        assertTrue(texts(all).contains("2026-04-15"));
    }

    @Test
    public void theEventListOpensAnEventWithItsCaption() {
        GuestMainActivity home = guestHome();
        home.findViewById(R.id.tv_see_all_events).performClick();
        GuestEventDetialsListActivity list = launch(GuestEventDetialsListActivity.class, nextStarted(home));
        waitForText(list, "Science exhibition");

        tap(list.findViewById(R.id.rv_events_details), 0);
        Activity event = launch(GuestSingleEventDetailsActivity.class, nextStarted(list));
        assertEquals("Science exhibition", text(event, R.id.tv_event_title_details_page));
        assertEquals("2026-04-20", text(event, R.id.tv_event_date_details_page));
        assertEquals("Students show their science projects to parents.", text(event, R.id.tv_event_desc_details_page));
    }

    @Test
    public void theFacultyListAndADirectorAndAnAward() {
        GuestMainActivity home = guestHome();
        home.findViewById(R.id.tv_see_all_faculty).performClick();
        Activity faculty = launch(GuestFacultyListActivity.class, nextStarted(home));
        waitForText(faculty, "Meena Iyer");

        // The director and award rows are on the home, so they are tapped there; the faculty
        // screen started before is left as is.
        tap(home.findViewById(R.id.rv_directors), 0);
        Activity director = launch(GuestDirectorDetailsActivity.class, nextStarted(home));
        assertEquals("Suresh Menon", text(director, R.id.tv_director_name_details_page));
        assertEquals("Chairman", text(director, R.id.tv_director_position_details_page));
        assertEquals("Every child can learn.", text(director, R.id.tv_dir_message));

        tap(home.findViewById(R.id.rv_awards), 0);
        // The started intent is checked before launch: the award must be passed by its id in the
        // award_id extra.
        Intent details = nextStarted(home);
        assertEquals("AWD0001", details.getStringExtra("award_id"));
        Activity award = launch(GuestAwardDetailsActivity.class, details);
        assertEquals("Best School in the District", text(award, R.id.tv_award_name_details_page));
        assertEquals("District Education Office", text(award, R.id.tv_awarded_by_name_details_page));
        assertEquals("2025-11-14", text(award, R.id.tv_awarded_date_details_page));
    }

    @Test
    public void aFilledAdmissionRequestReachesThePortal() {
        GuestMainActivity home = guestHome();
        home.findViewById(R.id._rl_adm_req).performClick();
        Activity form = launch(GuestAdmissionRequestActivity.class, nextStarted(home));
        ((EditText) form.findViewById(R.id.et_std_name_adm_req)).setText("Kavya Nair");
        ((RadioButton) form.findViewById(R.id.rb_female_adm_req)).setChecked(true);
        ((RadioButton) form.findViewById(R.id.rb_general_adm_req)).setChecked(true);
        ((EditText) form.findViewById(R.id.et_class_info_adm_req)).setText("Class 1");
        ((EditText) form.findViewById(R.id.et_father_name_adm_req)).setText("Ravi Nair");
        ((EditText) form.findViewById(R.id.et_contact_adm_req)).setText("9800000002");
        form.findViewById(R.id.btn_bottom_submit_adm_req).performClick();
        // The save is done once the form shows its Success toast, and only then is the row read
        // back by the student's name.
        waitUntil(() -> "Success".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject request = portal.store.row("guest_admission_requests", "stu_name", "Kavya Nair");
        // Five stored fields are joined with single spaces so one assertion checks them all; the
        // two radio choices are stored as Female and General.
        assertEquals("Female General Class 1 Ravi Nair 9800000002", String.join(" ", Store.text(request, "gender"),
                Store.text(request, "community"), Store.text(request, "class_info"), Store.text(request, "father_name"),
                Store.text(request, "contact")));
    }

    @Test
    public void theAdmissionRequestChecksEachFieldInTurn() {
        // The form needs no extras, so it is launched on its own without a home.
        Activity form = launch(GuestAdmissionRequestActivity.class, new Intent());
        EditText name = form.findViewById(R.id.et_std_name_adm_req);
        EditText contact = form.findViewById(R.id.et_contact_adm_req);
        View submit = form.findViewById(R.id.btn_bottom_submit_adm_req);
        // With every field empty, the first check, the name, fails and sets an error on that
        // field.
        submit.performClick();
        assertEquals("Required", name.getError().toString());

        // Each fix moves the failure on to the next check in order: name, gender, community, then
        // contact.
        name.setText("Kavya Nair");
        submit.performClick();
        assertTrue(ShadowToast.showedToast("Select Gender"));
        ((RadioButton) form.findViewById(R.id.rb_male_adm_req)).setChecked(true);
        submit.performClick();
        assertTrue(ShadowToast.showedToast("Select Community"));
        ((RadioButton) form.findViewById(R.id.rb_obc_adm_req)).setChecked(true);
        ((EditText) form.findViewById(R.id.et_class_info_adm_req)).setText("Class 1");
        ((EditText) form.findViewById(R.id.et_father_name_adm_req)).setText("Ravi Nair");
        // Spaces only still count as empty, so the contact check fails with Required.
        contact.setText("   ");
        submit.performClick();
        assertEquals("Required", contact.getError().toString());
        assertEquals("Not ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutAndContactFromTheDrawerShowTheSchool() {
        GuestMainActivity home = guestHome();
        NavigationView drawer = home.findViewById(R.id.nav_view);
        // performIdentifierAction runs the drawer's item handler as a tap on that menu item would.
        drawer.getMenu().performIdentifierAction(R.id.nav_about, 0);
        Activity about = launch(GuestAboutActivity.class, nextStarted(home));
        waitForText(about, "Suresh Menon - Chairman - Founded the school in 1998.");
        // Facilities come one per line, each as name, dash, description.
        assertEquals("Library - Over 5,000 books and a reading room.\nTransport - Buses on every route of the city.",
                text(about, R.id.tv_facilities_guest_about));
        assertEquals("Main block", text(about, R.id.tv_infrastructure_guest_about));

        drawer.getMenu().performIdentifierAction(R.id.nav_contacts, 0);
        Activity contact = launch(GuestContactActivity.class, nextStarted(home));
        waitForText(contact, "Suresh Menon - Chairman");
        // Only the start of the faculty line is compared; the rest of it is not checked.
        assertTrue(text(contact, R.id.tv_faculty_guest_contact).startsWith("Meena Iyer - "));
    }

    @Test
    public void emptySectionsAndARefusedDashboard() {
        // With no banners, the home hides the banner list and shows the not-found layout in its
        // place.
        portal.store.table("guest_banners").clear();
        GuestMainActivity home = guestHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_contant_not_found).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rv_banners).getVisibility());

        // With no school rows, the about screen shows a toast and then its not-found text.
        portal.store.table("schools").clear();
        Activity about = launch(GuestAboutActivity.class, new Intent());
        waitUntil(() -> "No school is registered".equals(ShadowToast.getTextOfLatestToast()));
        waitForText(about, "School details not found");
    }

    /** The guest button on the login screen opens the guest home, which shows the dashboard. */
    private static GuestMainActivity guestHome() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        login.findViewById(R.id.btn_guest_login).performClick();
        GuestMainActivity home = launch(GuestMainActivity.class, nextStarted(login));
        // A non-null adapter on the feature list is taken as the sign that the dashboard has
        // loaded.
        waitUntil(() -> ((RecyclerView) home.findViewById(R.id.rv_features)).getAdapter() != null);
        return home;
    }

    /** A finger tap on a row, for the lists that listen through RecycleViewTouchListener. */
    private static void tap(RecyclerView list, int position) {
        View item = row(list, position);
        // The centre of the row, in the list's coordinates, found from the row's left and top plus
        // half its size.
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up event at the same point 50 ms apart make a short tap; a meta state of 0
        // means no keys held.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
