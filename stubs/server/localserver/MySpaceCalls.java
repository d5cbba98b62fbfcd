// Stands in for the app server's "my space" calls: the travel diary (travelLogWebService.asmx), the photo posts
// (usersWebService.asmx getAllCustomerPic), the itineraries (myitineraryWebService.asmx, myitineraryadd.aspx,
// myitinerarydel.aspx) on the scenic spots whose names attractionWebService.asmx lists, and their companions:
// other users with an itinerary to the same spot on the same day.
package localserver;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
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
            Store.add("travelLogs", log);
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
        LocalServer.on("attractionWebService.asmx#getAttractionsName", p -> Map.of("attractionsNameInfo", attractionNames()));
        LocalServer.on("myitineraryWebService.asmx#getAllMyItinerary", p -> Map.of("myitinerary", itineraries(p, false)));
        LocalServer.on("myitineraryWebService.asmx#getTravelTogetherCnt", p -> Map.of("myitinerary", itineraries(p, true)));
        LocalServer.on("myitineraryWebService.asmx#getTravelTogether", p -> {
            List<Map<String, Object>> partners = new ArrayList<>();
            for (Map<String, Object> t : together(itinerary(LocalServer.need(p, "userCode"), LocalServer.need(p, "myItineraryId")))) {
                Map<String, Object> u = Store.find("users", "userName", t.get("userCode"));
                partners.add(Map.of("nickName", u.get("nickName"), "remark", t.get("remark")));
            }
            return Map.of("partners", partners);
        });
        LocalServer.on("myitineraryadd.aspx", p -> {
            Map<String, Object> spot = Store.find("products", "id", LocalServer.need(p, "attId"));
            if (spot == null || !ProductCalls.SCENIC.equals(spot.get("categoryId"))) throw new IllegalArgumentException("no scenic spot " + p.get("attId"));
            String userCode = LocalServer.need(p, "usercode");
            Map<String, Object> t = p.containsKey("id") ? itinerary(userCode, p.get("id")) : new LinkedHashMap<>();
            t.put("userCode", user(userCode).get("userName"));
            t.put("attId", spot.get("id"));
            t.put("playDate", day(LocalServer.need(p, "playDate")));
            t.put("remark", p.getOrDefault("remark", ""));
            if (!t.containsKey("id")) Store.add("itineraries", t);
            return result(true, "保存成功");
        });
        LocalServer.on("myitinerarydel.aspx", p -> {
            Store.all("itineraries").remove(itinerary(LocalServer.need(p, "usercode"), LocalServer.need(p, "id")));
            return result(true, "删除成功");
        });
    }

    /** The user's itineraries as the lists show them: the spot's picture, name, address and level, the day. */
    static List<Map<String, Object>> itineraries(Map<String, String> p, boolean withCount) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> t : Store.where("itineraries", "userCode", user(p).get("userName"))) {
            Map<String, Object> spot = Store.find("products", "id", t.get("attId")), row = new LinkedHashMap<>();
            row.put("id", t.get("id"));
            row.put("imgurl", spot.get("imgurl"));
            row.put("title", spot.get("title"));
            row.put("address", spot.get("address"));
            row.put("levelname", spot.get("level"));
            row.put("playdate", t.get("playDate"));
            if (withCount) row.put("togethercnt", together(t).size());
            rows.add(row);
        }
        return rows;
    }

    /** The user's itinerary of the given id. */
    static Map<String, Object> itinerary(String userCode, String id) {
        Object userName = user(userCode).get("userName");
        for (Map<String, Object> t : Store.where("itineraries", "id", id)) {
            if (userName.equals(t.get("userCode"))) return t;
        }
        throw new IllegalArgumentException("no itinerary " + id + " of " + userName);
    }

    /** The other users' itineraries to the same spot on the same day. */
    static List<Map<String, Object>> together(Map<String, Object> itinerary) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : Store.where("itineraries", "attId", itinerary.get("attId"))) {
            if (t.get("playDate").equals(itinerary.get("playDate")) && !t.get("userCode").equals(itinerary.get("userCode"))) out.add(t);
        }
        return out;
    }

    /** A day as yyyy-MM-dd; the app sends the day of the month without a leading zero. */
    static String day(String date) {
        return LocalDate.parse(date, DateTimeFormatter.ofPattern("y-M-d")).toString();
    }

    /** The id and title of every scenic spot, the attraction names that the SOAP and the REST call both answer. */
    static List<Map<String, Object>> attractionNames() {
        List<Map<String, Object>> names = new ArrayList<>();
        for (Map<String, Object> r : Store.where("products", "categoryId", ProductCalls.SCENIC)) {
            names.add(Map.of("id", r.get("id"), "title", r.get("title")));
        }
        return names;
    }

    /** The user named by the call's userCode (the user name the app saved at login). */
    static Map<String, Object> user(Map<String, String> p) {
        return user(LocalServer.need(p, "userCode"));
    }

    static Map<String, Object> user(String userCode) {
        Map<String, Object> u = Store.find("users", "userName", userCode);
        if (u == null) throw new IllegalArgumentException("no user " + userCode);
        return u;
    }

    static Map<String, Object> result(boolean success, String mesg) {
        return Map.of("success", String.valueOf(success), "mesg", mesg);
    }
}
