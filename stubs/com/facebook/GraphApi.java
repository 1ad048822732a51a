// Part of the Graph stand-in (see GraphRequest): answers the Graph API calls that the app makes,
// computed from the JSON data file whose form the README gives. An unknown path, a missing file
// or bad input throws, and GraphRequest turns that into an error response.
package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class GraphApi {
    private static final int DEFAULT_LIMIT = 25;

    private GraphApi() {
    }

    static GraphResponse answer(String dataFile, String path, Bundle params) {
        try {
            if (dataFile == null) {
                throw new FacebookException("no data file: the system property graph.data is not set");
            }
            JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
            JSONObject result = route(data, path.startsWith("/") ? path.substring(1) : path, params);
            return new GraphResponse(result, result.toString());
        } catch (Exception e) {
            JSONObject error = new JSONObject();
            try {
                // The error body holds only a message and a code, without the type and trace
                // fields the Graph API adds to its errors.
                error.put("error", new JSONObject().put("message", e.getMessage()).put("code", 100));
            } catch (JSONException ignored) {
            }
            return new GraphResponse(null, error.toString());
        }
    }

    private static JSONObject route(JSONObject data, String path, Bundle params) throws Exception {
        if (path.equals("me")) {
            JSONObject me = data.getJSONObject("me");
            return new JSONObject().put("id", me.getString("id")).put("name", me.getString("name"));
        }
        if (path.equals("me/photos")) {
            return photos(data, params, "tagged");
        }
        if (path.equals("me/photos/uploaded")) {
            return photos(data, params, "uploaded");
        }
        if (path.equals("picture")) {
            return pictures(data, params);
        }
        String[] parts = path.split("/");
        if (parts.length == 2 && (parts[1].equals("likes") || parts[1].equals("comments"))) {
            return edge(data, photo(data, parts[0]), parts[1], params, false);
        }
        throw new FacebookException("Unknown path components: /" + path);
    }

    /** The photos marked with the given flag, newest first, within since and until. */
    private static JSONObject photos(JSONObject data, Bundle params, String flag) throws Exception {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        long since = params.containsKey("since") ? Long.parseLong(params.getString("since")) * 1000 : Long.MIN_VALUE;
        long until = params.containsKey("until") ? Long.parseLong(params.getString("until")) * 1000 : Long.MAX_VALUE;
        List<JSONObject> list = new ArrayList<JSONObject>();
        final Map<JSONObject, Long> times = new IdentityHashMap<JSONObject, Long>();
        JSONArray all = data.getJSONArray("photos");
        for (int i = 0; i < all.length(); i++) {
            JSONObject photo = all.getJSONObject(i);
            long time = fmt.parse(photo.getString("created_time")).getTime();
            if (photo.optBoolean(flag) && time >= since && time < until) {
                list.add(photo);
                times.put(photo, time);
            }
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject lhs, JSONObject rhs) {
                return Long.compare(times.get(rhs), times.get(lhs));
            }
        });

        String[] fields = params.getString("fields", "id").split(",");
        JSONArray rows = new JSONArray();
        for (JSONObject photo : list) {
            JSONObject row = new JSONObject();
            for (String field : fields) {
                String name = field.contains(".") ? field.substring(0, field.indexOf('.')) : field;
                if (name.equals("likes") || name.equals("comments")) {
                    row.put(name, edge(data, photo, name, new Bundle(), field.contains(".summary(true)")));
                } else if (photo.has(name) && !name.equals("tagged") && !name.equals("uploaded")) {
                    row.put(name, photo.get(name));
                }
            }
            rows.put(row);
        }
        return page(rows, params);
    }

    /** A page of a photo's likes (the people) or comments, with their total when asked. */
    private static JSONObject edge(JSONObject data, JSONObject photo, String name, Bundle params, boolean summary)
            throws Exception {
        JSONObject users = data.optJSONObject("users");
        JSONArray items = photo.optJSONArray(name);
        JSONArray rows = new JSONArray();
        for (int i = 0; items != null && i < items.length(); i++) {
            if (name.equals("likes")) {
                rows.put(user(users, items.getString(i)));
            } else {
                JSONObject comment = items.getJSONObject(i);
                rows.put(new JSONObject().put("id", photo.getString("id") + "_" + (i + 1))
                        .put("from", user(users, comment.getString("from")))
                        .put("message", comment.optString("message")));
            }
        }
        JSONObject result = page(rows, params);
        if (summary) {
            result.put("summary", new JSONObject().put("total_count", rows.length()));
        }
        return result;
    }

    /** limit rows from the "after" cursor on; the cursor to go on with is given only while more remain. */
    private static JSONObject page(JSONArray rows, Bundle params) throws Exception {
        int limit = params.containsKey("limit") ? Integer.parseInt(params.getString("limit")) : DEFAULT_LIMIT;
        int from = params.containsKey("after") ? Integer.parseInt(params.getString("after")) : 0;
        if (limit <= 0 || from < 0) {
            throw new FacebookException("bad limit or cursor");
        }
        JSONArray data = new JSONArray();
        for (int i = from; i < rows.length() && i < from + limit; i++) {
            data.put(rows.get(i));
        }
        JSONObject result = new JSONObject().put("data", data);
        if (data.length() > 0) {
            JSONObject cursors = new JSONObject().put("before", Integer.toString(from));
            JSONObject paging = new JSONObject().put("cursors", cursors);
            // Cursors here are plain row offsets and next is only a query string, whereas the
            // Graph API gives opaque cursor strings and a full URL in next.
            if (from + limit < rows.length()) {
                cursors.put("after", Integer.toString(from + limit));
                paging.put("next", "?limit=" + limit + "&after=" + (from + limit));
            }
            result.put("paging", paging);
        }
        return result;
    }

    /** /picture?ids=a,b&redirect=false: each user's picture URL. */
    private static JSONObject pictures(JSONObject data, Bundle params) throws Exception {
        // The Graph API answers a picture request without redirect=false by redirecting to the
        // image itself; here only the redirect=false form is answered, and any other form throws
        // and becomes an error response.
        if (!"false".equals(params.getString("redirect"))) {
            throw new FacebookException("only redirect=false is answered");
        }
        JSONObject result = new JSONObject();
        for (String id : params.getString("ids", "").split(",")) {
            JSONObject user = data.getJSONObject("users").getJSONObject(id);
            // is_silhouette is always false here, while the Graph API reports whether the user has
            // only the default picture.
            result.put(id, new JSONObject().put("data", new JSONObject().put("url", user.getString("picture"))
                    .put("is_silhouette", false)));
        }
        return result;
    }

    private static JSONObject photo(JSONObject data, String id) throws Exception {
        JSONArray all = data.getJSONArray("photos");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("id").equals(id)) {
                return all.getJSONObject(i);
            }
        }
        throw new FacebookException("Unsupported get request: object " + id + " does not exist");
    }

    private static JSONObject user(JSONObject users, String id) throws Exception {
        JSONObject user = users != null ? users.optJSONObject(id) : null;
        return new JSONObject().put("id", id).put("name", user != null ? user.optString("name") : "");
    }
}
