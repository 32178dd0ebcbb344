/*
 * Content part of the stand-in server (StubServer), used by the tests and the start command:
 * computes the answers of the content server's routes (api/Vhx.kt) from the catalogue data file
 * stubs/data/catalogue.json, loaded from the class path as /catalogue.json.
 * Field names are those of the app's models (@SerializedName values in model/*.kt).
 */
package com.taldevex.mmv.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

final class ContentCatalogue {

    static final String[] THUMBNAIL_KEYS = {"medium_16_9", "large_16_9", "medium_1_1", "large_1_1", "medium_2_3", "large_2_3"};

    private final List<JsonObject> series, seasons, videos, movies, featured;

    private ContentCatalogue(JsonObject root) {
        series = rows(root, "series");
        seasons = rows(root, "seasons");
        videos = rows(root, "videos");
        movies = rows(root, "movies");
        featured = rows(root, "featured");
    }

    /** Reads /catalogue.json from the class path (or stubs/data/catalogue.json from the working directory). */
    static ContentCatalogue load() {
        try (InputStream in = open()) {
            return new ContentCatalogue(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static InputStream open() throws IOException {
        InputStream in = ContentCatalogue.class.getResourceAsStream("/catalogue.json");
        return in != null ? in : Files.newInputStream(Path.of("stubs/data/catalogue.json"));
    }

    private static List<JsonObject> rows(JsonObject root, String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : root.getAsJsonArray(name)) list.add(e.getAsJsonObject());
        return list;
    }

    /** Duration in seconds of a playable video (episode or movie video), or null. */
    Float videoDuration(String id) {
        JsonObject v = find(videos, id);
        return v == null ? null : v.get("duration").getAsFloat();
    }

    /** Answers for one request: baseUrl for thumbnails and file URLs, unlocked when the api key was issued. */
    View view(String baseUrl, boolean unlocked) {
        return new View(baseUrl, unlocked);
    }

    final class View {
        private final String base;
        private final boolean unlocked;

        View(String base, boolean unlocked) {
            this.base = base;
            this.unlocked = unlocked;
        }

        /** titles/{lang}?types=series|movie (comma list; no types: both). */
        JsonArray titles(String lang, String types) {
            List<String> wanted = types == null ? List.of("series", "movie") : Arrays.asList(types.split(","));
            List<JsonObject> out = new ArrayList<>();
            if (wanted.contains("series")) for (JsonObject s : select(series, r -> is(r, "language", lang))) out.add(seriesJson(s));
            if (wanted.contains("movie")) for (JsonObject m : select(movies, r -> is(r, "language", lang))) out.add(movieJson(m));
            out.sort(Comparator.comparingInt(o -> o.get("position").getAsInt()));
            return array(out);
        }

        /** titles/{lang}/{tag}: the series of that tag in that language. */
        JsonArray seriesByTag(String lang, String tag) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject s : select(series, r -> is(r, "language", lang) && is(r, "tag", tag))) out.add(seriesJson(s));
            return array(out);
        }

        /** cat/featured/{lang}: catalogue's featured entries resolved in that language (absent ones skipped). */
        JsonArray featured(String lang) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : featured) {
                if (f.has("movie")) {
                    // A featured movie is listed as a playable video; video/{id} answers the movie.
                    JsonObject m = first(select(movies, r -> is(r, "language", lang) && is(r, "tag", str(f, "movie"))));
                    if (m != null) out.add(common(m, "video"));
                    continue;
                }
                JsonObject s = first(select(series, r -> is(r, "language", lang) && is(r, "tag", str(f, "tag"))));
                if (s == null) continue;
                if (is(f, "type", "series")) {
                    out.add(seriesJson(s));
                } else {
                    JsonObject season = first(select(seasons, r -> is(r, "parent_id", str(s, "id"))
                            && r.get("season_number").getAsInt() == f.get("season").getAsInt()));
                    JsonObject ep = season == null ? null : first(select(videos, r -> is(r, "parent_id", str(season, "id"))
                            && r.get("episode_number").getAsInt() == f.get("episode").getAsInt()));
                    if (ep != null) out.add(videoJson(ep));
                }
            }
            return array(out);
        }

        /** seasons/{series_id}, by season number; null (404) for an unknown series. */
        JsonArray seasons(String seriesId) {
            if (find(series, seriesId) == null) return null;
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject s : select(seasons, r -> is(r, "parent_id", seriesId))) out.add(seasonJson(s));
            out.sort(Comparator.comparingInt(o -> o.get("season_number").getAsInt()));
            return array(out);
        }

        /** videos/{parent_id}: a season's episodes or a movie's video; null (404) for an unknown parent. */
        JsonArray videos(String parentId) {
            if (find(seasons, parentId) == null && find(movies, parentId) == null) return null;
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject v : select(videos, r -> is(r, "parent_id", parentId))) out.add(videoJson(v));
            out.sort(Comparator.comparingInt(o -> o.get("episode_number").getAsInt()));
            return array(out);
        }

        /** video/{id}: an episode, a movie's video or a movie; null (404) otherwise. */
        JsonObject video(String id) {
            JsonObject v = find(videos, id);
            if (v != null) return videoJson(v);
            JsonObject m = find(movies, id);
            return m == null ? null : movieJson(m);
        }

        boolean isLockedVideo(String id) {
            JsonObject v = find(videos, id);
            return v != null && locked(v);
        }

        /** files/{video_id}: one HLS file served by this server; null (404) for an unknown video. */
        JsonArray files(String id) {
            if (find(videos, id) == null) return null;
            JsonObject hls = new JsonObject();
            hls.addProperty("url", base + "/hls/" + id + "/index.m3u8");
            hls.addProperty("quality", "adaptive");
            hls.addProperty("mime_type", "application/x-mpegURL");
            JsonArray out = new JsonArray();
            out.add(hls);
            return out;
        }

        private JsonObject seriesJson(JsonObject row) {
            JsonObject o = common(row, "series");
            JsonArray languages = new JsonArray();
            for (JsonObject s : select(series, r -> is(r, "tag", str(row, "tag")))) {
                JsonObject l = new JsonObject();
                l.addProperty("language", str(s, "language"));
                l.addProperty("id", str(s, "id"));
                languages.add(l);
            }
            o.add("languages", languages);
            if (!o.has("is_private")) o.addProperty("is_private", false);
            return o;
        }

        private JsonObject seasonJson(JsonObject row) {
            return common(row, "season");
        }

        private JsonObject videoJson(JsonObject row) {
            JsonObject o = common(row, "video");
            o.remove("premium");
            o.addProperty("locked", locked(row));
            return o;
        }

        private JsonObject movieJson(JsonObject row) {
            JsonObject o = common(row, "movie");
            o.remove("premium");
            o.addProperty("parent_id", str(row, "id"));
            o.addProperty("episode_number", 1);
            o.addProperty("locked", locked(row));
            return o;
        }

        private JsonObject common(JsonObject row, String type) {
            JsonObject o = new JsonObject();
            o.addProperty("type", type);
            for (String key : row.keySet()) o.add(key, row.get(key).deepCopy());
            JsonObject thumbs = new JsonObject();
            for (String key : THUMBNAIL_KEYS) thumbs.addProperty(key, base + "/img/" + str(row, "id") + "/" + key + ".png");
            o.add("thumbnails", thumbs);
            return o;
        }

        private boolean locked(JsonObject row) {
            return row.has("premium") && row.get("premium").getAsBoolean() && !unlocked;
        }
    }

    // ---- small helpers ----

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static boolean is(JsonObject o, String key, String value) {
        return value != null && value.equals(str(o, key));
    }

    private static List<JsonObject> select(List<JsonObject> rows, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) if (test.test(r)) out.add(r);
        return out;
    }

    private static JsonObject find(List<JsonObject> rows, String id) {
        return first(select(rows, r -> is(r, "id", id)));
    }

    private static JsonObject first(List<JsonObject> rows) {
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return a;
    }
}
