// Stands in for the app server's home page call (CommonService.GetMainRollView): adverts and categories.
package localserver;

import java.util.LinkedHashMap;
import java.util.Map;

class HomeCalls {
    static void register() {
        LocalServer.on("main.ashx?action=mainRollView", p -> {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("advert", Store.sorted(Store.where("adverts", "place", "banner"), "sort"));
            r.put("footerAdvert", Store.sorted(Store.where("adverts", "place", "footer"), "sort"));
            r.put("mainPage", Store.sorted(Store.all("categories"), "sort"));
            return r;
        });
    }
}
