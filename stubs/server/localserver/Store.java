// Stands in for the app servers' database: one in-memory store shared by every host, seeded from stubs/server-data.json.
package localserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Store {
    static Map<String, List<Map<String, Object>>> data;

    static void load(String file) throws Exception {
        data = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8),
                new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
    }

    /** The live list of an entity's records. */
    static List<Map<String, Object>> all(String entity) {
        return data.computeIfAbsent(entity, k -> new ArrayList<>());
    }

    /** Adds the record under the next free id and returns that id. */
    static String add(String entity, Map<String, Object> record) {
        long id = 1;
        for (Map<String, Object> r : all(entity)) id = Math.max(id, Long.parseLong(String.valueOf(r.get("id"))) + 1);
        record.put("id", String.valueOf(id));
        all(entity).add(record);
        return record.get("id").toString();
    }

    /** Records whose field equals value; none for a null value (a request without that parameter). */
    static List<Map<String, Object>> where(String entity, String field, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : all(entity)) {
            if (value != null && String.valueOf(value).equals(String.valueOf(r.get(field)))) out.add(r);
        }
        return out;
    }

    static Map<String, Object> find(String entity, String field, Object value) {
        List<Map<String, Object>> l = where(entity, field, value);
        return l.isEmpty() ? null : l.get(0);
    }

    /** A copy sorted on a numeric field, smallest first. */
    static List<Map<String, Object>> sorted(List<Map<String, Object>> l, String field) {
        List<Map<String, Object>> out = new ArrayList<>(l);
        out.sort(Comparator.comparingDouble(r -> Double.parseDouble(String.valueOf(r.get(field)))));
        return out;
    }
}
