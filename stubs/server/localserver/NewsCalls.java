// Stands in for the app servers' news and guide calls: news lists by category (common.ashx), the article page
// (webview/block.aspx), the older lists of guides, services and shops (read from the `news` records), of leisure
// places and of this month's most popular products (read from `products`).
package localserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class NewsCalls {
    /** The categories the app itself names for its service-centre and shopping news. */
    static final String SERVICES = "86", SHOPS = "187";

    static void register() {
        LocalServer.on("common.ashx?action=newsList", p -> {
            Integer.parseInt(LocalServer.need(p, "categoryId"));
            List<Map<String, Object>> news = page(Store.where("news", "categoryId", p.get("categoryId")), p);
            // the news lists read result.list, the older lists of the same call read zhihuijinshi
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> n : news) {
                list.add(Map.of("newsId", n.get("id"), "title", n.get("title"), "imgUrl", n.get("imgUrl"),
                        "introduction", n.get("introduction")));
            }
            return Map.of("status", "0", "result", Map.of("list", list), "zhihuijinshi", rows(news, null, null));
        });
        LocalServer.on("jsShopWebService.ashx?action=getAllJSShopInfo",
                p -> Map.of("zhihuijinshi", rows(page(Store.where("news", "categoryId", SHOPS), p), null, null)));
        LocalServer.on("jsRecreationWebService.ashx?action=getAllJSRecreationInfo", p -> Map.of("zhihuijinshi",
                rows(page(ProductCalls.sort(Store.where("products", "categoryId", ProductCalls.LEISURE), "popularity", p), p), null, null)));
        LocalServer.on("mainInfoWebService.asmx#getAllHotForMonthData", p -> {
            List<Map<String, Object>> hot = new ArrayList<>();
            for (Map<String, Object> r : Store.all("products")) {
                if (!ProductCalls.LEISURE.equals(r.get("categoryId"))) hot.add(r);
            }
            hot = page(ProductCalls.sort(hot, "popularity", p), Map.of());
            List<Map<String, Object>> rows = rows(hot, p.get("userCode"), null);
            // the home categories 101, 102, 103 are the list's types 1 scenic spot, 2 hotel, 3 restaurant
            for (int i = 0; i < rows.size(); i++) rows.get(i).put("type", String.valueOf(Integer.parseInt((String) hot.get(i).get("categoryId")) - 100));
            return Map.of("hotForMonthInfo", rows);
        });
        LocalServer.on("common.ashx?action=channelName", p -> {
            Map<String, Object> c = Store.find("categories", "id", article(p).get("categoryId"));
            return Map.of("status", "0", "result", Map.of("ChannelName", c == null ? "" : c.get("title")));
        });
        LocalServer.on("block.aspx", p -> {
            Map<String, Object> n = article(p);
            String title = LocalServer.esc((String) n.get("title"));
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                    + title + "</h1><img src=\"" + n.get("imgUrl") + "\"><p>" + LocalServer.esc((String) n.get("content"))
                    + "</p></body></html>";
        });
        LocalServer.on("jsEcologyWebService.asmx#getAllJSEcologyInfo", p -> {
            List<Map<String, Object>> guides = new ArrayList<>();
            for (Map<String, Object> n : Store.all("news")) {
                if (!SERVICES.equals(n.get("categoryId")) && !SHOPS.equals(n.get("categoryId"))) guides.add(n);
            }
            return Map.of("jinshiEcology", rows(guides, p.get("userCode"), "9"));
        });
        LocalServer.on("jsServicesWebService.asmx#getAllJSServicesInfo",
                p -> Map.of("jinshiServices", rows(Store.where("news", "categoryId", SERVICES), p.get("userCode"), "8")));
    }

    static Map<String, Object> article(Map<String, String> p) {
        Map<String, Object> n = Store.find("news", "id", LocalServer.need(p, "id"));
        if (n == null) throw new IllegalArgumentException("no article " + p.get("id"));
        return n;
    }

    /** One page of l, as the product lists page it; `page` 1 and `pageSize` 10 where the request names none. */
    static List<Map<String, Object>> page(List<Map<String, Object>> l, Map<String, String> p) {
        Map<String, String> q = new HashMap<>(Map.of("page", "1", "pageSize", "10"));
        q.putAll(p);
        return ProductCalls.page(l, q);
    }

    /** The rows of the older lists; `favorite` is "1" where userCode's favourites hold the record. */
    static List<Map<String, Object>> rows(List<Map<String, Object>> l, String userCode, String type) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : l) {
            Map<String, Object> row = new LinkedHashMap<>();
            for (String k : new String[] {"id", "title", "tel", "address", "level"}) row.put(k, r.getOrDefault(k, ""));
            row.put("imgurl", r.getOrDefault("imgurl", r.get("imgUrl")));
            row.put("favorite", FavoriteCalls.favorite(userCode, r.get("id"), type) ? "1" : "0");
            out.add(row);
        }
        return out;
    }
}
