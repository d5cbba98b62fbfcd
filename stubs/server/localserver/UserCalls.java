// Stands in for the app server's account calls: password login (user.ashx) and getUserInfo (usersWebService.asmx).
package localserver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

class UserCalls {
    static void register() {
        LocalServer.on("user.ashx?action=login", p -> {
            String name = LocalServer.need(p, "username"), password = LocalServer.need(p, "password");
            Map<String, Object> r = new LinkedHashMap<>();
            for (Map<String, Object> u : Store.all("users")) {
                if ((name.equals(u.get("userName")) || name.equals(u.get("mobile"))) && password.equals(u.get("password"))) {
                    u.computeIfAbsent("token", k -> UUID.randomUUID().toString().replace("-", ""));
                    r.put("status", "1");
                    r.put("msg", "登录成功");
                    r.put("token", u.get("token"));
                    r.put("info", info(u));
                    return r;
                }
            }
            r.put("status", "0");
            r.put("msg", "帐号或密码错误");
            return r;
        });
        LocalServer.on("usersWebService.asmx#getUserInfo", p -> {
            Map<String, Object> u = Store.find("users", "userName", LocalServer.need(p, "userCode"));
            return u == null ? Map.of("nickName", "", "headPic", "") : info(u);
        });
    }

    /** A user as the app may see it: no password, no token. */
    static Map<String, Object> info(Map<String, Object> u) {
        Map<String, Object> r = new LinkedHashMap<>(u);
        r.remove("password");
        r.remove("token");
        return r;
    }
}
