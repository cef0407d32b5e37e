// Part of the app's server stand-in (AppServer): the browser part's endpoints: the widget service that hands a
// widget's manifest to the widget view (WidgetAPI), and the file service that the JS bridge's uploads go to
// (JSApiUtils).
package appserver;

import com.google.gson.JsonObject;

public class BrowserEndpoints implements Endpoints {

    private static final String WIDGET_HOST = "widget.api.example";
    private static final String FILE_HOST = "files.example";

    @Override
    public void register(AppServer server) {
        Records records = server.records();

        // A widget's manifest (WidgetResponse) by its key, from the "widgets" records.
        server.route("GET", WIDGET_HOST + "/v1/widgets/{key}", request -> {
            JsonObject widget = records.find("widgets", "key", request.pathParam("key"));
            if (widget == null) {
                return Reply.fail(404, "no widget " + request.pathParam("key"));
            }
            JsonObject manifest = widget.deepCopy();
            manifest.remove("key");
            return Reply.ok(manifest);
        });

        // An uploaded file: the body, named by the File-Name header; kept under "uploadedFiles" with the uploader's
        // token. The answer gives the file's address.
        server.route("POST", FILE_HOST + "/v1/file", request -> {
            if (request.bodyBytes().length == 0) {
                return Reply.fail(400, "file is empty");
            }
            JsonObject file = new JsonObject();
            file.addProperty("name", request.header("File-Name"));
            file.addProperty("size", request.bodyBytes().length);
            file.addProperty("token", request.header("access_token"));
            JsonObject added = records.add("uploadedFiles", file);
            JsonObject answer = new JsonObject();
            answer.addProperty("url", "https://" + FILE_HOST + "/f/" + added.get("id").getAsString());
            return Reply.ok(answer);
        });
    }
}
