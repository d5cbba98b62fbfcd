package com.example.model;

import java.util.List;

public class Hotel_Modle {
    private List<Hotel_Modle.HotelsMapInfoBean> hotelsMapInfo;
    public List<Hotel_Modle.HotelsMapInfoBean> getHotelsMapInfo(){return hotelsMapInfo;}
    public static class HotelsMapInfoBean {
        private String mapName;
        public String getMapName(){return mapName;}
        private String latitude;
        public String getLatitude(){return latitude;}
        private String longitude;
        public String getLongitude(){return longitude;}
    }
}
