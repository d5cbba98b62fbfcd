// Stands in for the app server's account calls (user.ashx: logins, register, profile; usersWebService.asmx: getUserInfo).
// No SMS is sent: a login code is answered to the app; a register code is only logged (see smsSend). The server checks both.
package localserver;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

class UserCalls {
    static final SecureRandom RANDOM = new SecureRandom();

    static void register() {
        LocalServer.on("user.ashx?action=login", p -> {
            String name = LocalServer.need(p, "username"), password = LocalServer.need(p, "password");
            for (Map<String, Object> u : Store.all("users")) {
                if ((name.equals(u.get("userName")) || name.equals(u.get("mobile"))) && password.equals(u.get("password"))) {
                    return loggedIn(u);
                }
            }
            return status("0", "帐号或密码错误");
        });
        LocalServer.on("user.ashx?action=userVerifySMSCode", p -> {
            Map<String, Object> u = Store.find("users", "mobile", LocalServer.need(p, "mobile"));
            if (u == null) return status("0", "该手机号未注册");
            u.put("smsCode", String.format("%06d", RANDOM.nextInt(1000000)));
            Map<String, Object> r = status("1", "验证码已发送");
            r.put("code", u.get("smsCode"));
            return r;
        });
        LocalServer.on("user.ashx?action=userSMSLogin", p -> {
            Map<String, Object> u = Store.find("users", "mobile", LocalServer.need(p, "mobile"));
            if (u == null || !LocalServer.need(p, "code").equals(u.remove("smsCode"))) return status("0", "验证码错误");
            return loggedIn(u);
        });
        LocalServer.on("user.ashx?action=smsSend", p -> {
            String mobile = LocalServer.need(p, "mobile");
            Map<String, Object> sms = Store.find("smsCodes", "mobile", mobile);
            if (sms == null) {
                sms = new LinkedHashMap<>();
                sms.put("mobile", mobile);
                Store.add("smsCodes", sms);
            }
            sms.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
            // the text: no SMS is sent, so it goes to the log and to a JVM-wide property (read there by a test in any sandbox)
            System.out.println("SMS to " + mobile + ": " + sms.get("code"));
            System.setProperty("localserver.sms." + mobile, sms.get("code").toString());
            return status("1", "发送成功");
        });
        LocalServer.on("user.ashx?action=register", p -> {
            String mobile = LocalServer.need(p, "mobile");
            Map<String, Object> sms = Store.find("smsCodes", "mobile", mobile);
            if (sms == null || !LocalServer.need(p, "code").equals(sms.get("code"))) return status("2", "验证码错误");
            sms.remove("code");
            if (Store.find("users", "mobile", mobile) != null || Store.find("users", "userName", mobile) != null) {
                return status("0", "该会员名已经存在");
            }
            Map<String, Object> u = newUser(mobile);
            u.put("password", LocalServer.need(p, "password"));
            u.put("mobile", mobile);
            return status("1", "注册成功");
        });
        LocalServer.on("user.ashx?action=thirdPartyLogin", p -> {
            String uid = LocalServer.need(p, "uid");
            Map<String, Object> u = Store.find("users", "uid", uid);
            if (u == null) {
                u = newUser(uid);
                u.put("uid", uid);
                u.put("nickName", p.getOrDefault("nickName", ""));
                u.put("headPic", p.getOrDefault("icon", ""));
            }
            return loggedIn(u);
        });
        LocalServer.on("user.ashx?action=editUser", p -> {
            Map<String, Object> u = Store.find("users", "token", LocalServer.need(p, "token"));
            if (u == null) return status("0", "请先登录");
            for (String field : new String[] {"nickName", "sex", "address"}) {
                if (p.containsKey(field)) u.put(field, p.get(field));
            }
            return status("1", "修改成功");
        });
        LocalServer.on("user.ashx?action=updatePassword", p -> {
            Map<String, Object> u = Store.find("users", "token", LocalServer.need(p, "token"));
            if (u == null) return status("0", "请先登录");
            if (!LocalServer.need(p, "oldPassword").equals(u.get("password"))) return status("0", "原密码错误");
            u.put("password", LocalServer.need(p, "newPassword"));
            return status("1", "修改成功");
        });
        LocalServer.on("usersWebService.asmx#getUserInfo", p -> {
            Map<String, Object> u = Store.find("users", "userName", LocalServer.need(p, "userCode"));
            return u == null ? Map.of("nickName", "", "headPic", "") : info(u);
        });
    }

    static Map<String, Object> status(String status, String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", status);
        r.put("msg", msg);
        return r;
    }

    /** The reply of a login: the user's token (made at its first login) and the user. */
    static Map<String, Object> loggedIn(Map<String, Object> u) {
        u.computeIfAbsent("token", k -> UUID.randomUUID().toString().replace("-", ""));
        Map<String, Object> r = status("1", "登录成功");
        r.put("token", u.get("token"));
        r.put("info", info(u));
        return r;
    }

    /** A new user under the next id, with an empty profile. */
    static Map<String, Object> newUser(String userName) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("userName", userName);
        for (String field : new String[] {"nickName", "sex", "address", "headPic"}) u.put(field, "");
        Store.add("users", u);
        return u;
    }

    /** A user as the app may see it: no password, token or SMS code. */
    static Map<String, Object> info(Map<String, Object> u) {
        Map<String, Object> r = new LinkedHashMap<>(u);
        r.remove("password");
        r.remove("token");
        r.remove("smsCode");
        return r;
    }
}
