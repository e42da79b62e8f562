package crmserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for AMap's web geocoding service (v3/geocode/geo), which can't be had: the app posts
 * an address and reads {"status":"1","geocodes":[{"location":"lng,lat","province":...,"city":...}]}.
 * The address is matched against the stored regions (table "region": id, name, parentId,
 * longitude, latitude): the deepest region whose name the address holds gives the location,
 * its province and its city. No region named gives count 0 and no geocodes; no address gives
 * status 0, as the service does.
 */
public class GeocodeModule implements Module {

    /** The path under the server's root; common.InterfaceConfig.GEOCODE_URL is pointed here. */
    public static final String PATH = "v3/geocode/geo";

    @Override
    public void register(CrmServer server) {
        server.open(PATH, this::geocode);
    }

    private Reply geocode(Request req) {
        Reply reply = new Reply();
        // AMap also requires a key parameter and refuses a request without a valid one; this stub
        // never reads a key.
        String address = req.param("address", "").trim();
        if (address.isEmpty()) {
            reply.put("status", "0").put("info", "INVALID_PARAMS").put("infocode", "20000");
            return reply;
        }
        Map<String, Object> best = null;
        int bestDepth = -1;
        for (Map<String, Object> region : req.store.list("region")) {
            String name = CustomModule.text(region.get("name"));
            int depth = path(req.store, region).size();
            if (!name.isEmpty() && address.contains(name) && depth > bestDepth) {
                best = region;
                bestDepth = depth;
            }
        }
        List<Map<String, Object>> geocodes = new ArrayList<>();
        if (best != null) {
            List<Map<String, Object>> path = path(req.store, best);
            Map<String, Object> geocode = new LinkedHashMap<>();
            // AMap writes its own normalised form of the address here; this stub echoes the
            // address as posted.
            geocode.put("formatted_address", address);
            geocode.put("country", "中国");
            geocode.put("province", name(path, 0));
            geocode.put("city", name(path, 1));
            geocode.put("district", name(path, 2));
            // AMap's adcode is the administrative division code; this stub gives the region's
            // stored id.
            geocode.put("adcode", CustomModule.text(best.get("id")));
            geocode.put("location", CustomModule.text(best.get("longitude")) + "," + CustomModule.text(best.get("latitude")));
            geocodes.add(geocode);
        }
        reply.put("status", "1").put("info", "OK").put("infocode", "10000")
                .put("count", String.valueOf(geocodes.size())).put("geocodes", geocodes);
        return reply;
    }

    /** The region and its parents, the province first. */
    private static List<Map<String, Object>> path(Store store, Map<String, Object> region) {
        List<Map<String, Object>> path = new ArrayList<>();
        for (Map<String, Object> r = region; r != null && path.size() < 5; r = store.get("region", r.get("parentId"))) {
            path.add(0, r);
            if (CustomModule.blank(CustomModule.text(r.get("parentId")))) {
                break;
            }
        }
        return path;
    }

    /** The name at that level, or an empty array, as the service writes a level it has not. */
    private static Object name(List<Map<String, Object>> path, int level) {
        return level < path.size() ? CustomModule.text(path.get(level).get("name")) : new ArrayList<>();
    }
}
