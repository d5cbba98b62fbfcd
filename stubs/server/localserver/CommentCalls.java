// Stands in for the app servers' calls of the older detail screens: the comments with their stars of scenic spots,
// hotels and restaurants (comment*WebService.asmx) on the `comments` of a product, the details of products
// (getDetailByAttid, getDetailByHotelid, getDetailByRestaurantid) with their comment count, and getDetailByid of
// guides, services, shops and leisure places (`news` or `products`) and of videos (`videos`). Each detail of a
// product or a video counts a view.
package localserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CommentCalls {
    /** The article page of the app's news lists, which a guide or service shares. */
    static final String ARTICLE = "http://tourist.tourism-portal.example/webview/block.aspx?id=";

    static void register() {
        comments("commentAttWebService.asmx", "Att", "attId");
        comments("commentHotelWebService.asmx", "Hotel", "hotelId");
        comments("commentRestaurantWebService.asmx", "Restaurant", "restaurantId");
        LocalServer.on("attractionWebService.asmx#getDetailByAttid", p -> product(p, "attId"));
        LocalServer.on("hotelWebService.asmx#getDetailByHotelid", p -> product(p, "hotelId"));
        LocalServer.on("restaurantWebService.asmx#getDetailByRestaurantid", p -> product(p, "restaurantId"));
        guide("jsServicesWebService.asmx", "8");
        guide("jsEcologyWebService.asmx", "9");
        guide("jsRecreationWebService.asmx", "10");
        guide("jsShopWebService.asmx", "11");
        LocalServer.on("jsCharismaWebService.asmx#getDetailByid", p -> {
            Map<String, Object> d = new LinkedHashMap<>(viewed("videos", LocalServer.need(p, "id")));
            d.put("favorite", FavoriteCalls.favorite(p.get("userCode"), d.get("id"), "12") ? "1" : "0");
            return Map.of("Detail", List.of(d));
        });
    }

    /** getAllComment{kind}(idName) and saveComment{kind}(author, content, star, idName) on the product's comments. */
    static void comments(String file, String kind, String idName) {
        LocalServer.on(file + "#getAllComment" + kind, p -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : Store.where("comments", "productId", LocalServer.need(p, idName))) {
                rows.add(Map.of("author", c.get("author"), "content", c.get("content"), "plDate", c.get("date"), "starCnt", c.get("star")));
            }
            return Map.of("comments", rows);
        });
        LocalServer.on(file + "#saveComment" + kind, p -> {
            Map<String, Object> r = Store.find("products", "id", LocalServer.need(p, idName));
            if (r == null) throw new IllegalArgumentException("no product " + p.get(idName));
            String author = LocalServer.need(p, "author"), star = LocalServer.need(p, "star");
            if (Store.find("users", "userName", author) == null) return MySpaceCalls.result(false, "请先登录");
            if (!star.matches("[1-5]")) return MySpaceCalls.result(false, "请选择评价星级");
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("productId", r.get("id"));
            c.put("author", author);
            c.put("content", p.getOrDefault("content", ""));
            c.put("star", star);
            c.put("date", LocalDate.now().toString());
            Store.add("comments", c);
            return MySpaceCalls.result(true, "评论成功");
        });
    }

    /** A product under the names of the scenic spot, hotel and restaurant details, with its count of comments. */
    static Map<String, Object> product(Map<String, String> p, String idName) {
        Map<String, Object> r = viewed("products", LocalServer.need(p, idName)), d = new LinkedHashMap<>(r);
        for (String name : new String[] {"subTitle", "hotelName", "restaurantName"}) d.put(name, r.get("title"));
        d.put("summary", r.get("purchase_information"));
        d.put("description", r.get("introduction"));
        d.put("pinglun", String.valueOf(Store.where("comments", "productId", r.get("id")).size()));
        d.put("price", String.valueOf((int) ProductCalls.number(r.get("price"))));
        d.put("favorite", FavoriteCalls.favorite(p.get("userCode"), r.get("id"), null) ? "1" : "0");
        List<String> pics = new ArrayList<>();
        for (Map<String, Object> c : Store.where("customerPics", "productId", r.get("id"))) pics.add((String) c.get("srcimgurl"));
        d.put("customerPic", String.join(",", pics));
        return Map.of("Detail", List.of(d));
    }

    /** getDetailByid of a guide, service or shop (a `news` record, shared as its article page) or a leisure place. */
    static void guide(String file, String type) {
        LocalServer.on(file + "#getDetailByid", p -> {
            String id = LocalServer.need(p, "id");
            Map<String, Object> n = Store.find("news", "id", id), d = new LinkedHashMap<>();
            if (n == null) {
                n = viewed("products", id);
                d.put("imgurl", n.get("imgurl"));
                d.put("description", n.get("introduction"));
            } else {
                d.put("imgurl", n.get("imgUrl"));
                d.put("description", n.get("content"));
                d.put("shareurl", ARTICLE + id);
            }
            d.put("title", n.get("title"));
            d.put("favorite", FavoriteCalls.favorite(p.get("userCode"), id, type) ? "1" : "0");
            return Map.of("Detail", List.of(d));
        });
    }

    /** The record of that id, its view counted. */
    static Map<String, Object> viewed(String entity, String id) {
        Map<String, Object> r = Store.find(entity, "id", id);
        if (r == null) throw new IllegalArgumentException("no " + entity + " " + id);
        r.put("viewCount", String.valueOf((int) ProductCalls.number(r.getOrDefault("viewCount", "0")) + 1));
        return r;
    }
}
