package com.example.model;

import java.util.List;

public class Recreation_Modle {
    private List<Recreation_Modle.RecreationMapInfoBean> recreationMapInfo;
    public List<Recreation_Modle.RecreationMapInfoBean> getRecreationMapInfo(){return recreationMapInfo;}
    public static class RecreationMapInfoBean {
        private String latitude;
        public String getLatitude(){return latitude;}
        private String longitude;
        public String getLongitude(){return longitude;}
        private String mapName;
        public String getMapName(){return mapName;}
    }
}
