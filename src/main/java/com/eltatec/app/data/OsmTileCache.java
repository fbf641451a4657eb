/*
 * Keeps downloaded map tiles, each a 0.02-degree grid cell holding schools, road segments and
 * points of interest, in a 64-entry memory map backed by one JSON file per tile in the app cache
 * directory. Callers derive an id with tileIdFor and read with get, which falls back from memory
 * to disk and caches what it loads. They store with put, which writes through to disk and then
 * trims the directory to the size limit from AppSettings. Disk eviction is ordered by file
 * modification time, which get refreshes on every hit, so recently read tiles survive longest. The
 * memory map, the directory and the eviction pass share the instance lock of the synchronized
 * methods.
 */
package com.eltatec.app.data;

import android.content.Context;
import android.util.Log;

import com.eltatec.app.EltaTecApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.Unit;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ResultFailure;
import unnamed.ResultUtils;

/**
 * Disk + memory tile cache. Tiles are 0.02° square grid cells whose ids
 * carry a schema prefix; cached files without that prefix are deleted on
 * start. Files live under `cacheDir/osm/<id>.json`.
 */
public final class OsmTileCache {

    /**
     * Width and height of a tile cell in degrees; tileIdFor divides by it and tileBbox multiplies
     * by it, so changing it reinterprets every stored id.
     */
    public static final double TILE_STEP_DEG = 0.02;

    /** Schema prefix of tile ids. */
    private static final String TILE_PREFIX = "v2";

    /** 60 days. Older tiles are due for a background refresh. */
    public static final long REFRESH_AFTER_MS = 60L * 24 * 3600_000;

    private static final String TAG = "OsmTileCache";

    /**
     * Directory holding the tile files; created in the constructor and listed again for usage,
     * clearing and eviction.
     */
    private final File dir;
    /**
     * Uses insertion order, the default LinkedHashMap mode, so when a 65th tile goes in, the one
     * put earliest is dropped; lookups in get do not move an entry, and re-putting an existing id
     * keeps its old position.
     */
    private final Map<String, OsmTile> memCache = new LinkedHashMap<String, OsmTile>() {
        @Override protected boolean removeEldestEntry(Map.Entry<String, OsmTile> eldest) {
            // Cap the number of tiles held in memory.
            return size() > 64;
        }
    };

    /**
     * Kept as a field so one function object is handed to the app-wide trimmer registry; it clears
     * only memory and leaves disk files in place.
     */
    private final Function0 trimmer = () -> {
        clearMemCache();
        return Unit.INSTANCE;
    };

    /**
     * Creates the directory if needed, deletes leftover .json files whose names lack the v2_
     * prefix, then registers the trimmer; any error while listing or deleting is swallowed so
     * construction still completes.
     */
    public OsmTileCache(Context context) {
        File d = new File(context.getCacheDir(), "osm");
        //noinspection ResultOfMethodCallIgnored
        d.mkdirs();
        // Drop tiles without the current schema prefix (delete only).
        try {
            // listFiles returns null when the directory cannot be read, hence the null check
            // before deleting.
            File[] files = d.listFiles(OsmTileCache::isLegacyJsonFile);
            if (files != null) for (File f : files) f.delete();
        } catch (Throwable ignored) {}
        this.dir = d;
        // Clears the in-memory tiles when the app asks caches to trim.
        EltaTecApp.Companion.registerCacheTrimmer(trimmer);
    }

    /** tile id (e.g. "v2_4550_1320") for the cell containing this lat/lon. */
    public String tileIdFor(double lat, double lon) {
        return Companion.tileIdFor(lat, lon);
    }

    /** Bounds of a tile by id. */
    public double[] tileBbox(String tileId) {
        return Companion.tileBbox(tileId);
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {}

        public String tileIdFor(double lat, double lon) {
            // Math.floor rather than an int cast keeps negative coordinates in the cell below: lat
            // 45.51 gives 2275.5 and key 2275, while lat -0.01 gives -0.5 and key -1, where a cast
            // would give 0.
            int latKey = (int) Math.floor(lat / TILE_STEP_DEG);
            int lonKey = (int) Math.floor(lon / TILE_STEP_DEG);
            // Example: lat 45.51, lon 13.21 yields v2_2275_660.
            return TILE_PREFIX + "_" + latKey + "_" + lonKey;
        }

        /**
         * Returns {minLat, maxLat, minLon, maxLon}; for v2_2275_660 that is about {45.5, 45.52,
         * 13.2, 13.22}, with floating-point rounding from the multiplication.
         */
        public double[] tileBbox(String tileId) {
            List<?> parts = StringsKt.split(tileId, new String[]{"_"}, false, 0);
            // Format: v2_<latKey>_<lonKey>
            int idx = (!parts.isEmpty() && Intrinsics.areEqual(parts.get(0), TILE_PREFIX)) ? 1 : 0;
            int latKey = Integer.parseInt((String) parts.get(idx));
            int lonKey = Integer.parseInt((String) parts.get(idx + 1));
            double minLat = latKey * TILE_STEP_DEG;
            double minLon = lonKey * TILE_STEP_DEG;
            return new double[]{ minLat, minLat + TILE_STEP_DEG, minLon, minLon + TILE_STEP_DEG };
        }

    }

    /**
     * Returns the memory copy if present, otherwise parses the disk file and caches it; null means
     * no file exists or the file could not be read or parsed.
     */
    public synchronized OsmTile get(String tileId) {
        OsmTile mem = memCache.get(tileId);
        if (mem != null) {
            // Touching the file marks it as recently used, so enforceDiskLimit, which evicts by
            // oldest modification time, keeps tiles that are still being read.
            try { fileFor(tileId).setLastModified(System.currentTimeMillis()); } catch (Throwable ignored) {}
            return mem;
        }
        File f = fileFor(tileId);
        if (!f.exists()) return null;
        // Holds either the parsed tile or a ResultFailure wrapping the caught error; the
        // exceptionOrNull check below tells the two apart.
        Object t;
        try {
            OsmTile disk = fromJson(FilesKt.readText(f, Charsets.UTF_8));
            memCache.put(tileId, disk);
            f.setLastModified(System.currentTimeMillis());
            t = disk;
        } catch (Throwable th) {
            t = new ResultFailure(th);
        }
        Throwable err = ResultUtils.exceptionOrNull(t);
        if (err == null) {
            return (OsmTile) t;
        }
        Log.w(TAG, "Failed to parse cached tile " + tileId + ": " + err.getMessage());
        // A file that fails to read or parse is deleted, so later calls miss and return null
        // instead of repeating the failed parse.
        f.delete();
        return null;
    }

    /**
     * The tile goes into memory first, so get can still return it if the disk write fails; that
     * failure is only logged.
     */
    public synchronized void put(OsmTile tile) {
        memCache.put(tile.getId(), tile);
        Object result;
        try {
            FilesKt.writeText(fileFor(tile.getId()), toJson(tile), Charsets.UTF_8);
            result = Unit.INSTANCE;
        } catch (Throwable t) {
            result = new ResultFailure(t);
        }
        Throwable err = ResultUtils.exceptionOrNull(result);
        if (err != null) {
            Log.w(TAG, "Failed to persist tile " + tile.getId() + ": " + err.getMessage());
        }
        // Opportunistically enforce the user-tuned size limit.
        enforceDiskLimit();
    }

    /**
     * True once more than REFRESH_AFTER_MS, 5,184,000,000 ms, has passed since fetchedAt; a tile
     * exactly 60 days old is not yet due.
     */
    public boolean shouldBackgroundRefresh(OsmTile tile) {
        return System.currentTimeMillis() - tile.getFetchedAt() > REFRESH_AFTER_MS;
    }

    /** Disk bytes used by all cached tiles. */
    public long diskUsageBytes() {
        // Runs without the instance lock and sums file lengths on each call; an unreadable
        // directory gives 0.
        File[] list = dir.listFiles(OsmTileCache::isJsonFile);
        if (list == null) return 0;
        long total = 0;
        for (File f : list) total += f.length();
        return total;
    }

    /** Wipe the entire disk cache + memory mirror. Returns the number of
     *  tiles removed. */
    public synchronized int clearAll() {
        // The returned count is the number of .json files found, taken before the deletes run.
        memCache.clear();
        File[] list = dir.listFiles(OsmTileCache::isJsonFile);
        int n = list == null ? 0 : list.length;
        if (list != null) for (File f : list) f.delete();
        Log.i(TAG, "Cache cleared: " + n + " tiles removed");
        return n;
    }

    /**
     * Memory only; disk files remain, so later get calls reload them from disk.
     */
    public synchronized void clearMemCache() { memCache.clear(); }

    /**
     * Matches old-schema files: a .json extension but no v2_ prefix. Files with other extensions
     * are not matched.
     */
    private static boolean isLegacyJsonFile(File f) {
        return Intrinsics.areEqual(FilesKt.getExtension(f), "json") && !f.getName().startsWith(TILE_PREFIX + "_");
    }

    private static boolean isJsonFile(File f) {
        return Intrinsics.areEqual(FilesKt.getExtension(f), "json");
    }

    /**
     * After every write, evict least-recently-modified tiles until the
     * total cache size is within the user-configured limit.
     */
    private synchronized void enforceDiskLimit() {
        // A limit of 0 or less disables trimming. Example: 50 MB gives 52,428,800 bytes; with 60
        // MB of tiles, the oldest files are deleted until the total is at or below that.
        long limitMb = AppSettings.INSTANCE.getCacheSizeLimitMb();
        long limitBytes = limitMb * 1024L * 1024L;
        if (limitBytes <= 0) return;
        File[] list = dir.listFiles(OsmTileCache::isJsonFile);
        if (list == null) return;
        long total = 0;
        for (File f : list) total += f.length();
        if (total <= limitBytes) return;
        // Sort by least-recently-modified first.
        Arrays.sort(list, new LastModifiedComparator<File>());
        int evicted = 0;
        for (File f : list) {
            if (total <= limitBytes) break;
            long size = f.length();
            String name = f.getName();
            int dot = name.lastIndexOf(".", name.length() - 1);
            // Strips the extension to recover the tile id: v2_2275_660.json becomes v2_2275_660,
            // the key used in memCache.
            String key = dot == -1 ? name : name.substring(0, dot);
            // Only a successful delete lowers the total and drops the memory copy, keeping memory
            // in step with disk; a file that cannot be deleted is passed over and the loop tries
            // the next.
            if (f.delete()) {
                total -= size;
                memCache.remove(key);
                evicted++;
            }
        }
        if (evicted > 0) {
            Log.i(TAG, "Disk cache trimmed: evicted " + evicted + " tiles (" + (limitBytes / 1024 / 1024) + " MB limit)");
        }
    }

    /**
     * Maps an id to its file in the cache directory; ids from tileIdFor hold only the prefix,
     * digits, minus signs and underscores.
     */
    private File fileFor(String tileId) {
        return new File(dir, tileId + ".json");
    }

    /**
     * Writes short keys (hw, op, mh, mw, nb, k, g, cap) and omits null optionals and false flags;
     * fromJson reads a missing key back as null or false.
     */
    private static String toJson(OsmTile tile) throws JSONException {
        JSONObject root = new JSONObject();
        root.put("id", tile.getId());
        root.put("minLat", tile.getMinLat());
        root.put("maxLat", tile.getMaxLat());
        root.put("minLon", tile.getMinLon());
        root.put("maxLon", tile.getMaxLon());
        root.put("fetchedAt", tile.getFetchedAt());

        JSONArray schools = new JSONArray();
        for (OsmSchool s : tile.getSchools()) {
            JSONObject o = new JSONObject();
            o.put("id", s.getOsmId());
            o.put("lat", s.getLat());
            o.put("lon", s.getLon());
            String name = s.getName();
            if (name != null) o.put("name", name);
            schools.put(o);
        }
        root.put("schools", schools);

        JSONArray roads = new JSONArray();
        for (OsmRoadSegment r : tile.getRoads()) {
            JSONObject o = new JSONObject();
            o.put("id", r.getOsmId());
            // Speed is stored as an int, so any fraction is dropped.
            Number speed = r.getMaxSpeedKmh();
            if (speed != null) o.put("speed", speed.intValue());
            o.put("hw", r.getHighway());
            String name = r.getName();
            if (name != null) o.put("name", name);
            if (r.getToll()) o.put("toll", true);
            String op = r.getOperator();
            if (op != null) o.put("op", op);
            Number mh = r.getMaxHeightM();
            if (mh != null) o.put("mh", mh.floatValue());
            Number mw = r.getMaxWeightT();
            if (mw != null) o.put("mw", mw.floatValue());
            JSONArray g = new JSONArray();
            // Each point is written as a two-element array from pt[0] and pt[1]; any further
            // elements are not saved.
            for (double[] pt : r.getGeometry()) {
                JSONArray p = new JSONArray();
                p.put(pt[0]); p.put(pt[1]);
                g.put(p);
            }
            o.put("g", g);
            roads.put(o);
        }
        root.put("roads", roads);

        JSONArray pois = new JSONArray();
        for (OsmPoi p : tile.getPois()) {
            JSONObject o = new JSONObject();
            o.put("id", p.getOsmId());
            o.put("lat", p.getLat());
            o.put("lon", p.getLon());
            // The kind is saved by enum constant name, so renaming a PoiKind constant makes
            // existing files skip those entries on read.
            o.put("k", p.getKind().name());
            String n = p.getName();
            if (n != null) o.put("name", n);
            String brand = p.getBrand();
            if (brand != null) o.put("brand", brand);
            Number cap = p.getCapacity();
            if (cap != null) o.put("cap", cap.intValue());
            if (p.getUnbarriered()) o.put("nb", true);
            pois.put(o);
        }
        root.put("pois", pois);

        return root.toString();
    }

    /**
     * Missing schools, roads or pois arrays become empty lists, but a missing required field such
     * as id, lat or fetchedAt throws JSONException, which get handles by deleting the file.
     */
    private static OsmTile fromJson(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        List<OsmSchool> schools = new ArrayList<>();
        JSONArray schArr = root.optJSONArray("schools");
        if (schArr == null) schArr = new JSONArray();
        for (int i = 0; i < schArr.length(); i++) {
            JSONObject o = schArr.getJSONObject(i);
            schools.add(new OsmSchool(
                o.getLong("id"),
                o.getDouble("lat"),
                o.getDouble("lon"),
                o.has("name") ? o.getString("name") : null
            ));
        }
        List<OsmRoadSegment> roads = new ArrayList<>();
        JSONArray roadArr = root.optJSONArray("roads");
        if (roadArr == null) roadArr = new JSONArray();
        for (int i = 0; i < roadArr.length(); i++) {
            JSONObject o = roadArr.getJSONObject(i);
            // g is required for every road; a road without geometry fails the whole tile parse.
            JSONArray g = o.getJSONArray("g");
            List<double[]> geom = new ArrayList<>(g.length());
            for (int j = 0; j < g.length(); j++) {
                JSONArray p = g.getJSONArray(j);
                geom.add(new double[]{ p.getDouble(0), p.getDouble(1) });
            }
            // A missing hw falls back to residential; mh and mw are read as doubles and narrowed
            // to float, mirroring how toJson wrote them.
            roads.add(new OsmRoadSegment(
                o.getLong("id"),
                o.has("speed") ? o.getInt("speed") : null,
                o.has("name") ? o.getString("name") : null,
                Objects.requireNonNull(o.optString("hw", "residential")),
                geom,
                o.optBoolean("toll", false),
                o.has("op") ? o.getString("op") : null,
                o.has("mh") ? (float) o.getDouble("mh") : null,
                o.has("mw") ? (float) o.getDouble("mw") : null
            ));
        }
        List<OsmPoi> pois = new ArrayList<>();
        JSONArray poiArr = root.optJSONArray("pois");
        if (poiArr == null) poiArr = new JSONArray();
        for (int i = 0; i < poiArr.length(); i++) {
            JSONObject o = poiArr.getJSONObject(i);
            PoiKind k;
            try {
                // valueOf throws for names not in PoiKind; the catch turns that into a skipped
                // entry rather than a failed tile.
                k = PoiKind.valueOf(o.getString("k"));
            } catch (Throwable e) {
                k = null;
            }
            if (k == null) continue; // skip unknown kinds
            pois.add(new OsmPoi(
                o.getLong("id"),
                o.getDouble("lat"),
                o.getDouble("lon"),
                k,
                o.has("name") ? o.getString("name") : null,
                o.has("brand") ? o.getString("brand") : null,
                o.has("cap") ? o.getInt("cap") : null,
                o.optBoolean("nb", false),
                null,
                null,
                null,
                // Mask 1792 leaves the last three parameters at their defaults.
                1792,
                null
            ));
        }
        // The bounds come from the stored fields rather than from tileBbox, so the values saved in
        // the file are the ones returned.
        return new OsmTile(
            Objects.requireNonNull(root.getString("id")),
            root.getDouble("minLat"),
            root.getDouble("maxLat"),
            root.getDouble("minLon"),
            root.getDouble("maxLon"),
            root.getLong("fetchedAt"),
            schools, roads, pois
        );
    }
}
