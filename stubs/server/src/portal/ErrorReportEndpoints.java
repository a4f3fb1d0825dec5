package portal;

/** The app's error reports (ErrorReportActivity): rows of "error_reports", the table getErrorList.php lists. */
final class ErrorReportEndpoints {

    private ErrorReportEndpoints() {
    }

    static void register(PortalServer server) {
        Store store = server.store;
        // Sent as POST fields, like getErrorList.php; a report has no screenshot (error_img_dir "").
        server.route(PortalServer.CRM + "addError.php", call -> {
            store.insert("error_reports", Store.object("error_id", store.nextId("error_reports", "error_id", "ERR", 4),
                    "package_name", call.need("package_name"), "error_title", call.need("error_title"),
                    "error_description", call.need("error_description"), "error_img_dir", "",
                    "status", "Open", "date_added", SetupEndpoints.today()));
            return PortalServer.ok();
        });
    }
}
