// Stands in for the app server's favourite and share records (favoriteWebService / sharesWebService, any host):
// saveFavorite and saveShare keep userCode, attId, type and title for the user named by userCode; the user's lists
// give them back and delete removes one.
package localserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class FavoriteCalls {
    static void register() {
        LocalServer.on("favoriteWebService.asmx#saveFavorite", p -> save("favorites", p, "收藏成功", "您已收藏过"));
        LocalServer.on("sharesWebService.asmx#saveShare", p -> save("shares", p, "分享成功", "您已分享过"));
        LocalServer.on("favoriteWebService.asmx#getAllFavoritesInfo", p -> Map.of("favorites", list("favorites", p, "favoriteId")));
        LocalServer.on("sharesWebService.asmx#getAllSharesInfo", p -> Map.of("shares", list("shares", p, "shareId")));
        LocalServer.on("favoriteWebService.asmx#deleteFavorite", p -> delete("favorites", p));
        LocalServer.on("sharesWebService.asmx#deleteShare", p -> delete("shares", p));
    }

    /** The user's records as the lists read them: name, the item's id under `idName`, and type. */
    static List<Map<String, Object>> list(String entity, Map<String, String> p, String idName) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : Store.where(entity, "userCode", MySpaceCalls.user(p).get("userName"))) {
            rows.add(Map.of("name", r.get("title"), idName, r.get("attId"), "type", r.get("type")));
        }
        return rows;
    }

    /** Removes the user's record of the item attId of that type. */
    static Map<String, Object> delete(String entity, Map<String, String> p) {
        Object userName = MySpaceCalls.user(p).get("userName");
        String attId = LocalServer.need(p, "attId"), type = LocalServer.need(p, "type");
        boolean done = Store.all(entity).removeIf(r -> userName.equals(r.get("userCode")) && attId.equals(r.get("attId")) && type.equals(r.get("type")));
        return MySpaceCalls.result(done, done ? "删除成功" : "删除失败");
    }

    /** Records the item for the user once; a second save of the same item is refused with `twice`. */
    static Map<String, Object> save(String entity, Map<String, String> p, String done, String twice) {
        String userCode = p.get("userCode"), attId = LocalServer.need(p, "attId"), type = LocalServer.need(p, "type");
        if (userCode == null || Store.find("users", "userName", userCode) == null) return MySpaceCalls.result(false, "请先登录");
        for (Map<String, Object> r : Store.where(entity, "userCode", userCode)) {
            if (attId.equals(r.get("attId")) && type.equals(r.get("type"))) return MySpaceCalls.result(false, twice);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("userCode", userCode);
        r.put("attId", attId);
        r.put("type", type);
        r.put("title", String.valueOf(p.get("title")));
        Store.add(entity, r);
        return MySpaceCalls.result(true, done);
    }

    /** Whether userCode's favourites hold the record id, of that type (any type where it is null). */
    static boolean favorite(Object userCode, Object id, String type) {
        for (Map<String, Object> f : Store.where("favorites", "userCode", userCode)) {
            if (String.valueOf(id).equals(f.get("attId")) && (type == null || type.equals(f.get("type")))) return true;
        }
        return false;
    }
}
