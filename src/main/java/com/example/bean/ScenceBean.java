/*
 * A scenic list reply: the spots under zhihuijinshi, and adverts that each carry only an image
 * URL. There are getters only, so the values come from the parsed reply.
 */
package com.example.bean;

import java.util.List;

public class ScenceBean {
    private List<ScenceBean.ZhihuijinshiBean> zhihuijinshi;
    public List<ScenceBean.ZhihuijinshiBean> getZhihuijinshi(){return zhihuijinshi;}
    private List<ScenceBean.AdvertBean> advert;
    public List<ScenceBean.AdvertBean> getAdvert(){return advert;}
    public static class AdvertBean {
        private String imgUrl;
        public String getImgUrl(){return imgUrl;}
    }
    /**
     * One spot. level, price, haoping and favorite are strings, so sorting or arithmetic on them
     * needs parsing first. imgurl is all lower case, unlike AdvertBean's imgUrl, because each
     * matches its own key.
     */
    public static class ZhihuijinshiBean {
        private String id;
        public String getId(){return id;}
        private String title;
        public String getTitle(){return title;}
        private String address;
        public String getAddress(){return address;}
        private String level;
        public String getLevel(){return level;}
        private String price;
        public String getPrice(){return price;}
        private String haoping;
        public String getHaoping(){return haoping;}
        private String favorite;
        public String getFavorite(){return favorite;}
        private String tel;
        public String getTel(){return tel;}
        private String imgurl;
        public String getImgurl(){return imgurl;}
    }
}
