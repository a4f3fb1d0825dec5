package portal;

import java.util.Map;

/** One request to the portal: its path, its parameters (query, form or multipart fields) and uploaded files. */
public class Call {

    /** A file sent in a multipart request. */
    public static class Upload {
        public final String fileName;
        public final byte[] content;

        Upload(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }
    }

    public final PortalServer server;
    public final String path;
    public final Map<String, String> params;
    public final Map<String, Upload> files;

    Call(PortalServer server, String path, Map<String, String> params, Map<String, Upload> files) {
        this.server = server;
        this.path = path;
        this.params = params;
        this.files = files;
    }

    /** The parameter's value, or null when it was not sent or was sent empty or as "null". */
    public String get(String name) {
        String value = params.get(name);
        return value == null || value.isEmpty() || value.equals("null") ? null : value;
    }

    /** The parameter's value, or the default when it is absent. */
    public String get(String name, String fallback) {
        String value = get(name);
        return value == null ? fallback : value;
    }

    /** The parameter's value; a request without it is refused. */
    public String need(String name) throws PortalServer.Refusal {
        String value = get(name);
        if (value == null) {
            throw new PortalServer.Refusal(name + " is required");
        }
        return value;
    }

    public Store store() {
        return server.store;
    }
}
