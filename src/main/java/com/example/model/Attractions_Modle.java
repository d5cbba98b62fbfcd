package com.example.model;

import java.util.List;

public class Attractions_Modle {
    private List<Attractions_Modle.AttractionsMapInfoBean> attractionsMapInfo;
    public List<Attractions_Modle.AttractionsMapInfoBean> getAttractionsMapInfo(){return attractionsMapInfo;}
    public static class AttractionsMapInfoBean {
        private String latitude;
        public String getLatitude(){return latitude;}
        private String longitude;
        public String getLongitude(){return longitude;}
        private String mapName;
        public String getMapName(){return mapName;}
    }
}
