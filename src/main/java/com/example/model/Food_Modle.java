package com.example.model;

import java.util.List;

public class Food_Modle {
    private List<Food_Modle.RestaurantsMapInfoBean> restaurantsMapInfo;
    public List<Food_Modle.RestaurantsMapInfoBean> getRestaurantsMapInfo(){return restaurantsMapInfo;}
    public static class RestaurantsMapInfoBean {
        private String latitude;
        public String getLatitude(){return latitude;}
        private String longitude;
        public String getLongitude(){return longitude;}
        private String mapName;
        public String getMapName(){return mapName;}
    }
}
