/*
 * Holds app-wide constants: the push topic, notification event names and ids, login-type labels, a
 * notification channel id, and server endpoint URLs. The URLs are built by joining the server
 * name, a target directory and a script path. Each URL is computed once, when the class
 * initializes, so later changes to API or to the MyApplication values don't reach them.
 */
package app;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;

public class Config {
    public static final String TOPIC_GLOBAL = "global";

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String PUSH_NOTIFICATION = "pushNotification";

    public static final int NOTIFICATION_ID = 100;
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;

    public static String API = "fileUpload.php?";
    /**
     * Works out to SERVER_NAME + TARGET_DIR + "fileUpload.php?", ending with "?" so a query string
     * can follow.
     */
    public static final String FILE_UPLOAD_URL = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR + API;
    /**
     * This URL and the three below it are based on TARGET_DIR_PRINT_DOCS instead of TARGET_DIR.
     */
    public static String ACKNOWLEDGEMENT_API = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR_PRINT_DOCS + "ver1/StudentAdmDoc/AdmDoc.php?";
    public static String GARDIAN_CARD_API = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR_PRINT_DOCS + "ver1/StudentAdmDoc/gardian_card.php?";
    public static String V_FEE_RECEIPT_API = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR_PRINT_DOCS + "ver1/FeeReceipt/v_fee_receipt.php?";
    public static String H_FEE_RECEIPT_API = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR_PRINT_DOCS + "ver1/FeeReceipt/h_fee_receipt.php?";

    public static String LOGIN_TYPE_ADMIN = "Admin";
    public static String LOGIN_TYPE_TEACHER = "Teacher";
    public static String LOGIN_TYPE_CLERK = "Clerk";
    public static String LOGIN_TYPE_STUDENT = "Student";

    public static String CHANNEL_ID = "CHNL001";
}
