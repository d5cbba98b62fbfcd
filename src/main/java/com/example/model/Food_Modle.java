/*
 * Holds a list of restaurant map points; each point is an xUtils row of restaurants_map_info with
 * a name and string coordinates.
 */
package com.example.model;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

public class Food_Modle {
    private List<Food_Modle.RestaurantsMapInfoBean> restaurantsMapInfo;
    public List<Food_Modle.RestaurantsMapInfoBean> getRestaurantsMapInfo(){return restaurantsMapInfo;}
    @Table(name = "restaurants_map_info")
    public static class RestaurantsMapInfoBean {
        /**
         * The primary key column of the table; nothing shown here reads it, because it has no
         * getter.
         */
        @Column(name = "id", isId = true)
        private int id;
        @Column(name = "latitude")
        private String latitude;
        public String getLatitude(){return latitude;}
        @Column(name = "longitude")
        private String longitude;
        public String getLongitude(){return longitude;}
        @Column(name = "mapName")
        private String mapName;
        public String getMapName(){return mapName;}
    }
}
