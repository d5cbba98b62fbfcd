/*
 * A list of attraction map points, each also an xUtils table row in attractions_map_info, holding
 * a name and a latitude and longitude kept as strings.
 */
package com.example.model;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

public class Attractions_Modle {
    private List<Attractions_Modle.AttractionsMapInfoBean> attractionsMapInfo;
    public List<Attractions_Modle.AttractionsMapInfoBean> getAttractionsMapInfo(){return attractionsMapInfo;}
    @Table(name = "attractions_map_info")
    public static class AttractionsMapInfoBean {
        /**
         * isId makes id the table's primary key; no getter reads it here.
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
