// Stands in for the app server's favourite and share records (favoriteWebService / sharesWebService, any host):
// saveFavorite and saveShare keep userCode, attId, type and title for the user named by userCode.
package localserver;

import java.util.LinkedHashMap;
import java.util.Map;

class FavoriteCalls {
    static void register() {
        LocalServer.on("favoriteWebService.asmx#saveFavorite", p -> save("favorites", p, "收藏成功", "您已收藏过"));
        LocalServer.on("sharesWebService.asmx#saveShare", p -> save("shares", p, "分享成功", "您已分享过"));
    }

    /** Records the item for the user once; a second save of the same item is refused with `twice`. */
    static Map<String, Object> save(String entity, Map<String, String> p, String done, String twice) {
        String userCode = p.get("userCode"), attId = LocalServer.need(p, "attId"), type = LocalServer.need(p, "type");
        if (userCode == null || Store.find("users", "userName", userCode) == null) return Map.of("success", "false", "mesg", "请先登录");
        for (Map<String, Object> r : Store.where(entity, "userCode", userCode)) {
            if (attId.equals(r.get("attId")) && type.equals(r.get("type"))) return Map.of("success", "false", "mesg", twice);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", String.valueOf(Store.all(entity).stream().mapToInt(x -> Integer.parseInt(x.get("id").toString())).max().orElse(0) + 1));
        r.put("userCode", userCode);
        r.put("attId", attId);
        r.put("type", type);
        r.put("title", String.valueOf(p.get("title")));
        Store.all(entity).add(r);
        return Map.of("success", "true", "mesg", done);
    }
}
