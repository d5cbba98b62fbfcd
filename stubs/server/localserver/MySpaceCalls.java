// Stands in for the app server's "my space" calls: the travel diary (travelLogWebService.asmx) and the
// photo posts (usersWebService.asmx getAllCustomerPic).
package localserver;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MySpaceCalls {
    static void register() {
        LocalServer.on("travelLogWebService.asmx#getAllTravelLog",
                p -> Map.of("travellog", Store.where("travelLogs", "userCode", user(p).get("userName"))));
        LocalServer.on("travelLogWebService.asmx#getDetailById", p -> {
            Map<String, Object> log = Store.find("travelLogs", "id", LocalServer.need(p, "id"));
            if (log == null) throw new IllegalArgumentException("no travel log " + p.get("id"));
            return Map.of("Detail", List.of(log));
        });
        LocalServer.on("travelLogWebService.asmx#saveTravelLog", p -> {
            Map<String, Object> u = user(p), log = new LinkedHashMap<>();
            log.put("userCode", u.get("userName"));
            log.put("author", u.get("nickName"));
            log.put("title", LocalServer.need(p, "title"));
            log.put("subtitle", p.getOrDefault("subtitle", ""));
            log.put("content", LocalServer.need(p, "content"));
            log.put("insertDate", LocalDate.now().toString());
            log.put("viewCnt", "0");
            add("travelLogs", log);
            return result(true, "保存成功");
        });
        LocalServer.on("travelLogWebService.asmx#deleteTravelLog", p -> {
            Object userName = user(p).get("userName");
            String id = LocalServer.need(p, "id");
            boolean done = Store.all("travelLogs").removeIf(r -> id.equals(r.get("id")) && userName.equals(r.get("userCode")));
            return result(done, done ? "删除成功" : "删除失败");
        });
        LocalServer.on("usersWebService.asmx#getAllCustomerPic",
                p -> Map.of("customerpics", Store.where("customerPics", "userCode", user(p).get("userName"))));
    }

    /** The user named by the call's userCode (the user name the app saved at login). */
    static Map<String, Object> user(Map<String, String> p) {
        Map<String, Object> u = Store.find("users", "userName", LocalServer.need(p, "userCode"));
        if (u == null) throw new IllegalArgumentException("no user " + p.get("userCode"));
        return u;
    }

    /** Adds the record under the next free id and returns that id. */
    static String add(String entity, Map<String, Object> record) {
        long id = 1;
        for (Map<String, Object> r : Store.all(entity)) id = Math.max(id, Long.parseLong(String.valueOf(r.get("id"))) + 1);
        record.put("id", String.valueOf(id));
        Store.all(entity).add(record);
        return record.get("id").toString();
    }

    static Map<String, Object> result(boolean success, String mesg) {
        return Map.of("success", String.valueOf(success), "mesg", mesg);
    }
}
