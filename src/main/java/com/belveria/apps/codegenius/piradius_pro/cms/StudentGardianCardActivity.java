package com.belveria.apps.codegenius.piradius_pro.cms;

import app.Config;

/**
 * Shows the guardian card of the student in ENROLLMENT_NO and prints it.
 */
public class StudentGardianCardActivity extends StudentAcknowledgementActivity {

    @Override
    protected String pageApi() {
        return Config.GARDIAN_CARD_API;
    }
}
