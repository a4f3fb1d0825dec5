package portal;

import com.google.gson.JsonObject;

/** A picture added to the gallery by cms AddGalleryActivity: a row of "gallery", the table getImageGallery lists. */
final class GalleryUploadEndpoints {

    private GalleryUploadEndpoints() {
    }

    static void register(PortalServer server) {
        Store store = server.store;
        // Multipart: image (the file), caption, sender_id (staff id), session_id, school_code.
        server.route(PortalServer.API + "addImageGallery.php", call -> {
            Call.Upload image = call.files.get("image");
            String caption = call.need("caption").trim();
            String schoolCode = call.need("school_code");
            String sessionId = Store.text(store.need("Unknown session", "sessions",
                    "session_id", call.need("session_id"), "school_code", schoolCode), "session_id");
            store.insert("gallery", Store.object("image_id", store.nextId("gallery", "image_id", "IMG", 4),
                    "caption", caption, "description", "", "img_path", image.fileName,
                    "event_image", server.keepUpload("gallery", image), "sender_id", call.need("sender_id"),
                    "session_id", sessionId, "school_code", schoolCode, "date_added", SetupEndpoints.today()));
            return PortalServer.ok();
        });
    }
}
