// Stands in for the app server's product calls: the lists of scenic spots, hotels, restaurants and leisure places
// (sorted by popularity, distance or price, filtered by price range, level or ticket type, paged; over REST and SOAP),
// the filter screen's choices, the product detail (scenic.ashx?action=detail) and its photos.
package localserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ProductCalls {
    static final String SCENIC = "101", HOTEL = "102", FOOD = "103", LEISURE = "104";

    static void register() {
        list("attractionWebService.ashx?action=getAttractionInfoListRenqi", SCENIC, "popularity");
        list("attractionWebService.ashx?action=getAttInfoListJuli", SCENIC, "distance");
        list("attractionWebService.ashx?action=getAttractionInfoListPrice", SCENIC, "price");
        list("restaurantWebService.ashx?action=getRestaurantInfoListRenqi", FOOD, "popularity");
        list("restaurantWebService.ashx?action=getRestaurantInfoListJuli", FOOD, "distance");
        list("restaurantWebService.ashx?action=getRestaurantInfoListPrice", FOOD, "price");
        list("hotelWebService.ashx?action=getHotelInfoListRenqi", HOTEL, "popularity");
        list("hotelWebService.ashx?action=getHotelInfoListJuli", HOTEL, "distance");
        list("hotelWebService.ashx?action=getHotelInfoListPrice", HOTEL, "price");
        list("attractionWebService.ashx?action=getAttractionInfoListbyRange", SCENIC, "popularity");
        list("attractionWebService.ashx?action=getAttractionInfoByLevel", SCENIC, "popularity");
        list("attractionWebService.ashx?action=getAttractionInfoByTicketType", SCENIC, "popularity");
        list("hotelWebService.ashx?action=getHotelInfoListbyRange", HOTEL, "popularity");
        list("hotelWebService.ashx?action=getHotelInfoByLevel", HOTEL, "popularity");
        for (String m : new String[] {"getAttractionInfoListRenqi", "getAttractionInfoListbyRange", "getAttractionInfoByLevel", "getAttractionInfoByTicketType"}) {
            soapList("attractionWebService.asmx#" + m, SCENIC, "popularity", "zhihuijinshi");
        }
        soapList("attractionWebService.asmx#getAttractionInfoListPrice", SCENIC, "price", "zhihuijinshi");
        soapList("attractionWebService.asmx#getAttInfoListJuli", SCENIC, "distance", "zhihuijinshi");
        for (String m : new String[] {"getHotelInfoListRenqi", "getHotelInfoListbyRange", "getHotelInfoByLevel"}) {
            soapList("hotelWebService.asmx#" + m, HOTEL, "popularity", "zhihuijinshi");
        }
        soapList("hotelWebService.asmx#getHotelInfoListPrice", HOTEL, "price", "zhihuijinshi");
        soapList("hotelWebService.asmx#getHotelInfoListJuli", HOTEL, "distance", "zhihuijinshi");
        soapList("restaurantWebService.asmx#getRestaurantInfoListRenqi", FOOD, "popularity", "restaurantInfo");
        soapList("restaurantWebService.asmx#getRestaurantInfoListPrice", FOOD, "price", "restaurantInfo");
        soapList("restaurantWebService.asmx#getRestaurantInfoListJuli", FOOD, "distance", "restaurantInfo");
        // the filter screen's choices: the stored price ranges, the levels and the ticket types the products have
        LocalServer.on("attractionWebService.asmx#getAttractionPriceRange", p -> Map.of("priceRange", Store.all("priceRanges")));
        LocalServer.on("attractionWebService.asmx#getAttractionLevelRange", p -> Map.of("levelRange",
                choices(Store.all("products"), "level", "level")));
        LocalServer.on("attractionWebService.asmx#getAttractionTicketRange", p -> {
            List<Map<String, Object>> tickets = new ArrayList<>();
            for (Map<String, Object> r : Store.where("products", "categoryId", SCENIC)) tickets.addAll(Store.where("prices", "productId", r.get("id")));
            return Map.of("ticketTypeRange", choices(tickets, "title", "type"));
        });
        LocalServer.on("relaxation.ashx?action=list", p -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> r : page(sort(Store.where("products", "categoryId", LEISURE), "popularity", p), p)) {
                // NewsActivity reads this list with the news list's names
                rows.add(Map.of("productId", r.get("id"), "productName", r.get("title"), "address", r.get("address"),
                        "tel", r.get("tel"), "imgUrl", r.get("imgurl"), "newsId", r.get("id"), "title", r.get("title"),
                        "introduction", r.get("introduction")));
            }
            return Map.of("result", Map.of("list", rows));
        });
        LocalServer.on("scenic.ashx?action=detail", p -> {
            Map<String, Object> r = Store.find("products", "id", LocalServer.need(p, "id"));
            if (r == null) return Map.of("status", "1", "msg", "产品不存在");
            Map<String, Object> result = new LinkedHashMap<>(r);
            result.put("productId", r.get("id"));
            result.put("productName", r.get("title"));
            result.put("imgUrl", r.get("imgurl"));
            Map<String, Object> user = Store.find("users", "token", p.get("token"));
            result.put("isCollection", user != null && FavoriteCalls.favorite(user.get("userName"), r.get("id"), null) ? "True" : "False");
            List<Map<String, Object>> images = new ArrayList<>();
            for (Object pic : (List<?>) r.get("pics")) images.add(Map.of("thumb_path", pic, "original_path", pic));
            result.put("imgList", images);
            result.put("priceList", Store.where("prices", "productId", r.get("id")));
            List<Map<String, Object>> comments = new ArrayList<>();
            for (Map<String, Object> c : Store.where("comments", "productId", r.get("id"))) {
                comments.add(Map.of("user_name", c.get("author"), "content", c.get("content"), "add_time", c.get("date")));
            }
            result.put("commentList", comments);
            return Map.of("status", "0", "msg", "请求成功", "result", result);
        });
        LocalServer.on("scenic.ashx?action=imgList", p -> {
            List<Map<String, Object>> photos = new ArrayList<>();
            for (Map<String, Object> r : Store.where("products", "id", LocalServer.need(p, "id"))) {
                for (Object pic : (List<?>) r.get("pics")) photos.add(Map.of("original_path", pic));
            }
            return Map.of("status", "0", "result", photos);
        });
    }

    /** A REST list call: a page of the products of one category, and that category's adverts. */
    static void list(String key, String categoryId, String order) {
        LocalServer.on(key, p -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("advert", Store.sorted(Store.where("adverts", "place", categoryId), "sort"));
            reply.put("zhihuijinshi", page(rows(categoryId, order, p), p));
            return reply;
        });
    }

    /** A SOAP list of the same rows, all of them, under the key the app reads. */
    static void soapList(String key, String categoryId, String order, String listKey) {
        LocalServer.on(key, p -> Map.of(listKey, rows(categoryId, order, p)));
    }

    /** The products of one category that pass the request's filters, in the given order, marked when userCode keeps them. */
    static List<Map<String, Object>> rows(String categoryId, String order, Map<String, String> p) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : sort(Store.where("products", "categoryId", categoryId), order, p)) {
            if (!passes(r, p)) continue;
            Map<String, Object> row = new LinkedHashMap<>(r);
            row.put("favorite", FavoriteCalls.favorite(p.get("userCode"), r.get("id"), null) ? "1" : "0");
            rows.add(row);
        }
        return rows;
    }

    /**
     * The filters a request may carry: a price range (each end a number, else the request is refused; no price
     * counts as free), a level, and a ticket type that one of the product's prices must have.
     */
    static boolean passes(Map<String, Object> r, Map<String, String> p) {
        double price = number(r.get("price"));
        if (p.containsKey("startPrice") && price < Double.parseDouble(p.get("startPrice"))) return false;
        if (p.containsKey("endPrice") && price > Double.parseDouble(p.get("endPrice"))) return false;
        if (p.containsKey("level") && !p.get("level").equals(r.get("level"))) return false;
        return !p.containsKey("ticketType") || Store.where("prices", "productId", r.get("id")).stream().anyMatch(t -> p.get("ticketType").equals(t.get("title")));
    }

    /** Each distinct non-empty value of field, in the records' order, as {name, key: value}. */
    static List<Map<String, Object>> choices(List<Map<String, Object>> records, String field, String key) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object v : records.stream().map(r -> r.get(field)).distinct().toArray()) {
            if (!String.valueOf(v).isEmpty()) out.add(Map.of("name", v, key, v));
        }
        return out;
    }

    /**
     * Most popular first, cheapest first (no price counts as free), or nearest first to the request's
     * longitude and latitude (kept in popularity order when the request has no position).
     */
    static List<Map<String, Object>> sort(List<Map<String, Object>> l, String order, Map<String, String> p) {
        l.sort(Comparator.comparingDouble(r -> -number(r.get("popularity"))));
        if (order.equals("price")) l.sort(Comparator.comparingDouble(r -> number(r.get("price"))));
        if (order.equals("distance") && !Double.isNaN(coordinate(p.get("latitude"))) && !Double.isNaN(coordinate(p.get("longitude")))) {
            double lat = coordinate(p.get("latitude")), lng = coordinate(p.get("longitude"));
            l.sort(Comparator.comparingDouble(r -> distance(lat, lng, number(r.get("latitude")), number(r.get("longitude")))));
        }
        return l;
    }

    /** Page `page` (from 1) of `pageSize` records. */
    static List<Map<String, Object>> page(List<Map<String, Object>> l, Map<String, String> p) {
        int page = Integer.parseInt(LocalServer.need(p, "page")), size = Integer.parseInt(LocalServer.need(p, "pageSize"));
        int from = Math.min(l.size(), Math.max(0, (page - 1) * size));
        return l.subList(from, Math.min(l.size(), from + size));
    }

    static double number(Object o) {
        try {
            return Double.parseDouble(String.valueOf(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double coordinate(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    /** Great-circle distance in km. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }
}
