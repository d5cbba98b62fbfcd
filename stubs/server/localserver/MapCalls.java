// Stands in for the app server's map calls (mapview.asmx GetNearby*): the hotels, restaurants, scenic spots and
// leisure places of the products, with their coordinates, nearest first to the request's position when it has one.
package localserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

class MapCalls {
    static void register() {
        nearby("GetNearbyHotels", ProductCalls.HOTEL, "hotelsMapInfo");
        nearby("GetNearbyRestaurants", ProductCalls.FOOD, "restaurantsMapInfo");
        nearby("GetNearbyAttractions", ProductCalls.SCENIC, "attractionsMapInfo");
        nearby("GetNearbyRecreation", ProductCalls.LEISURE, "recreationMapInfo");
    }

    static void nearby(String method, String categoryId, String field) {
        LocalServer.on("mapview.asmx#" + method, p -> {
            List<Map<String, Object>> places = new ArrayList<>();
            for (Map<String, Object> r : ProductCalls.sort(Store.where("products", "categoryId", categoryId), "distance", p)) {
                places.add(Map.of("mapName", r.get("title"), "latitude", Objects.toString(r.get("latitude"), ""),
                        "longitude", Objects.toString(r.get("longitude"), "")));
            }
            return Map.of(field, places);
        });
    }
}
