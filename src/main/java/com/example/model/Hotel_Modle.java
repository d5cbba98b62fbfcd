/*
 * Holds a list of hotel map points, each stored by xUtils as a row of hotels_map_info with a name
 * and string coordinates.
 */
package com.example.model;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

public class Hotel_Modle {
    private List<Hotel_Modle.HotelsMapInfoBean> hotelsMapInfo;
    public List<Hotel_Modle.HotelsMapInfoBean> getHotelsMapInfo(){return hotelsMapInfo;}
    @Table(name = "hotels_map_info")
    public static class HotelsMapInfoBean {
        /**
         * isId marks this column as the row's key; it has no getter.
         */
        @Column(name = "id", isId = true)
        private int id;
        @Column(name = "mapName")
        private String mapName;
        public String getMapName(){return mapName;}
        @Column(name = "latitude")
        private String latitude;
        public String getLatitude(){return latitude;}
        @Column(name = "longitude")
        private String longitude;
        public String getLongitude(){return longitude;}
    }
}
