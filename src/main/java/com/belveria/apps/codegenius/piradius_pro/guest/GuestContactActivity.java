/*
 * Shows the school's contact screen by filling in the hooks of GuestAboutActivity: its own layout,
 * its own views, and two text blocks built from the school map, one for directors with their
 * positions and one for faculty with their departments.
 */
package com.belveria.apps.codegenius.piradius_pro.guest;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.HashMap;

import webservice_guest.ApiGetGuestDashBoard;

/**
 * The school's contacts, from the guest dashboard: its directors with their positions and its
 * faculty with their departments.
 */
public class GuestContactActivity extends GuestAboutActivity {

    /**
     * Faculty text. The parent layout and the directors text are fields that GuestAboutActivity
     * declares.
     */
    TextView tvFaculty;

    @Override
    protected int layoutId() {
        return R.layout.activity_guest_contact;
    }

    @Override
    protected void findViews() {
        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_guest_contact);
        tvDirectors = (TextView) findViewById(R.id.tv_directors_guest_contact);
        tvFaculty = (TextView) findViewById(R.id.tv_faculty_guest_contact);
    }

    @Override
    protected void show(HashMap<String, String> school) {
        tvDirectors.setText(lines(school, ApiGetGuestDashBoard.KEY_directors, ApiGetGuestDashBoard.KEY_director_name,
                ApiGetGuestDashBoard.KEY_director_position));
        tvFaculty.setText(lines(school, ApiGetGuestDashBoard.KEY_faculty, ApiGetGuestDashBoard.KEY_staff_name,
                ApiGetGuestDashBoard.KEY_department_name));
    }
}
