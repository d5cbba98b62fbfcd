/*
 * Mirrors the nested reply as nested static classes, one per level, so a value is read by walking
 * getters. For example, getResult().getData().getRealtime().getWeather().getTemperature() reads
 * the temperature. A level absent from the reply leaves its field null, so any getter in such a
 * chain can return null.
 */
package com.example.bean;

import java.util.List;

/**
 * The weather reply: result.data.life.info.wuran (air quality) and result.data.realtime.weather.
 */
public class MyWeatherBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            private LifeBean life;
            private RealtimeBean realtime;

            public LifeBean getLife() {
                return life;
            }

            public RealtimeBean getRealtime() {
                return realtime;
            }

            public static class LifeBean {
                private InfoBean info;

                public InfoBean getInfo() {
                    return info;
                }

                public static class InfoBean {
                    /**
                     * wuran is a list of strings, not a single value.
                     */
                    private List<String> wuran;

                    public List<String> getWuran() {
                        return wuran;
                    }
                }
            }

            public static class RealtimeBean {
                private WeatherBean weather;

                public WeatherBean getWeather() {
                    return weather;
                }

                public static class WeatherBean {
                    /**
                     * temperature and info are kept as text. No number parsing happens here.
                     */
                    private String temperature;
                    private String info;

                    public String getTemperature() {
                        return temperature;
                    }

                    public String getInfo() {
                        return info;
                    }
                }
            }
        }
    }
}
