// Stands in for the app server's order calls: a ticket's price and dates (scenic.ashx ticket, priceDateList), a new
// order priced by the server (newCreateOrder), the user's orders by status and page, an order's detail and cancel
// (orders.ashx), and the order that payment is asked for (AppPay.ashx). The user is the one of the token.
package localserver;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class OrderCalls {
    /** Order status: awaiting payment, confirmed, cancelled; payment status: unpaid, paid. */
    static final String PENDING = "1", CONFIRMED = "2", CANCELLED = "4", UNPAID = "1", PAID = "2";

    static void register() {
        LocalServer.on("scenic.ashx?action=priceDateList", p -> {
            Map<String, Object> price = Store.find("prices", "id", LocalServer.need(p, "priceId"));
            if (price == null) throw new IllegalArgumentException("no price " + p.get("priceId"));
            List<Map<String, Object>> dates = new ArrayList<>();
            for (Object date : (List<?>) price.get("dates")) dates.add(Map.of("Date", date));
            return dates;
        });
        LocalServer.on("scenic.ashx?action=ticket", p -> {
            Map<String, Object> price = price(p), user = Store.find("users", "token", p.get("token"));
            if (price == null) return UserCalls.status("1", "门票不存在");
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("id", price.get("productId"));
            result.put("title", Store.find("products", "id", price.get("productId")).get("title"));
            result.put("price_info", Map.of("title", price.get("title"), "sell_price", price.get("sell_price")));
            if (user != null) result.put("user_info", Map.of("real_name", user.get("nickName"), "mobile", user.get("mobile")));
            return ok(result);
        });
        LocalServer.on("scenic.ashx?action=newCreateOrder", p -> {
            Map<String, Object> price = price(p), user = Store.find("users", "token", p.get("token"));
            int quantity = Integer.parseInt(LocalServer.need(p, "quantity"));
            if (price == null) return UserCalls.status("0", "门票不存在");
            if (quantity < 1) return UserCalls.status("0", "购买数量有误");
            if (!((List<?>) price.get("dates")).contains(p.get("useTime"))) return UserCalls.status("0", "请选择游玩日期");
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("userId", user == null ? "" : user.get("id"));
            order.put("productId", price.get("productId"));
            order.put("priceId", price.get("id"));
            order.put("useTime", p.get("useTime"));
            order.put("quantity", String.valueOf(quantity));
            order.put("acceptName", LocalServer.need(p, "userName"));
            order.put("mobile", LocalServer.need(p, "mobile"));
            order.put("orderAmount", new BigDecimal(price.get("sell_price").toString()).multiply(BigDecimal.valueOf(quantity)).toPlainString());
            order.put("status", PENDING);
            order.put("paymentStatus", UNPAID);
            order.put("addTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            String id = Store.add("orders", order);
            order.put("orderNo", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", Integer.parseInt(id)));
            Map<String, Object> r = UserCalls.status("1", "下单成功");
            r.put("order_number", order.get("orderNo"));
            return r;
        });
        LocalServer.on("orders.ashx?action=list", p -> {
            Map<String, Object> user = Store.find("users", "token", p.get("token"));
            if (user == null) return UserCalls.status("1", "请先登录");
            String type = p.getOrDefault("type", "");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> o : Store.where("orders", "userId", user.get("id"))) {
                if (ofType(o, type)) rows.add(0, view(o));
            }
            p.putIfAbsent("pageSize", "10");
            return ok(Map.of("list", ProductCalls.page(rows, p)));
        });
        LocalServer.on("orders.ashx?action=detail", p -> {
            Map<String, Object> o = order(p);
            return o == null ? UserCalls.status("1", "订单不存在") : ok(view(o));
        });
        LocalServer.on("orders.ashx?action=cancel", p -> {
            Map<String, Object> o = order(p);
            if (o == null || !PENDING.equals(o.get("status"))) return UserCalls.status("1", "订单不能取消");
            o.put("status", CANCELLED);
            return UserCalls.status("0", "订单取消成功");
        });
        LocalServer.on("AppPay.ashx?action=pay", p -> {
            Map<String, Object> o = order(p);
            if (o == null || !PENDING.equals(o.get("status"))) return UserCalls.status("1", "订单不能支付");
            Map<String, Object> product = Store.find("products", "id", o.get("productId"));
            Map<String, Object> price = Store.find("prices", "id", o.get("priceId"));
            return ok(Map.of("outTradeNo", o.get("orderNo"), "totalAmount", o.get("orderAmount"),
                    "description", product.get("title") + " " + price.get("title") + " × " + o.get("quantity")));
        });
    }

    /** The price entry `priceId` of the product `id`. */
    static Map<String, Object> price(Map<String, String> p) {
        Map<String, Object> price = Store.find("prices", "id", LocalServer.need(p, "priceId"));
        return price != null && price.get("productId").equals(LocalServer.need(p, "id")) ? price : null;
    }

    /** The order of the token's user named by `id` or `orderNo`. */
    static Map<String, Object> order(Map<String, String> p) {
        Map<String, Object> user = Store.find("users", "token", p.get("token"));
        if (user == null) return null;
        for (Map<String, Object> o : Store.where("orders", "userId", user.get("id"))) {
            if (o.get("id").equals(p.get("id")) || o.get("orderNo").equals(p.get("orderNo"))) return o;
        }
        return null;
    }

    /** The lists' types: "" all, "2" awaiting payment, "3" paid and not yet used, "5" cancelled. */
    static boolean ofType(Map<String, Object> o, String type) {
        switch (type) {
            case "": return true;
            case "2": return PENDING.equals(o.get("status"));
            case "3": return CONFIRMED.equals(o.get("status")) && PAID.equals(o.get("paymentStatus"));
            case "5": return CANCELLED.equals(o.get("status"));
            default: throw new IllegalArgumentException("no order type " + type);
        }
    }

    /** An order as the lists and the detail show it. */
    static Map<String, Object> view(Map<String, Object> o) {
        Map<String, Object> product = Store.find("products", "id", o.get("productId"));
        Map<String, Object> r = new LinkedHashMap<>(o);
        r.put("idStr", o.get("id"));
        r.put("product", Map.of("productName", product.get("title"), "imgUrl", product.get("imgurl")));
        return r;
    }

    static Map<String, Object> ok(Object result) {
        Map<String, Object> r = UserCalls.status("0", "请求成功");
        r.put("result", result);
        return r;
    }
}
