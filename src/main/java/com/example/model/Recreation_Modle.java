/*
 * Holds a list of recreation map points; xUtils keeps each point as a row of recreation_map_info
 * with a name and string coordinates.
 */
package com.example.model;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

public class Recreation_Modle {
    private List<Recreation_Modle.RecreationMapInfoBean> recreationMapInfo;
    public List<Recreation_Modle.RecreationMapInfoBean> getRecreationMapInfo(){return recreationMapInfo;}
    @Table(name = "recreation_map_info")
    public static class RecreationMapInfoBean {
        /**
         * The key column of each row; it has no getter, so only the table mapping touches it here.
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
