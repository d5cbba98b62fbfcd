/*
 * The home page reply as plain fields with getters only. Each list holds one small class per
 * entry. The classes have no setters or constructors, so the fields are filled from outside by
 * field name, as Gson does. Renaming a field would change which key it reads.
 */
package com.example.bean;

import java.util.List;

/**
 * The home page reply: banner adverts, footer adverts and the categories of the tiles.
 */
public class MainRollViewbean {
    private List<AdvertBean> advert;
    private List<FooterAdvertBean> footerAdvert;
    private List<MainPageBean> mainPage;

    public List<AdvertBean> getAdvert() {
        return advert;
    }

    public List<FooterAdvertBean> getFooterAdvert() {
        return footerAdvert;
    }

    public List<MainPageBean> getMainPage() {
        return mainPage;
    }

    /**
     * A banner advert carries only its image URL.
     */
    public static class AdvertBean {
        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }
    }

    /**
     * A footer advert likewise carries only its image URL.
     */
    public static class FooterAdvertBean {
        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }
    }

    /**
     * One tile category. img_url keeps the underscore of its key, unlike imgUrl in the adverts.
     */
    public static class MainPageBean {
        private String id;
        private String title;
        private String img_url;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImg_url() {
            return img_url;
        }
    }
}
