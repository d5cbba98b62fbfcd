/*
 * A scenic spot's detail reply. Its result holds the product's name and id, a title, an address,
 * coordinates as strings, an introduction, purchase information, a collection flag string, and
 * lists of price options, images and comments.
 */
package com.example.model;

import java.util.List;

/**
 * Each nested type is Serializable as well, because Java serialization of the result fails on any
 * member object that is not.
 */
public class ScenicDeteil_ModleV27 implements java.io.Serializable {
    private ScenicDeteil_ModleV27.ResultBean result;
    public ScenicDeteil_ModleV27.ResultBean getResult(){return result;}
    public static class ResultBean implements java.io.Serializable {
        private String latitude;
        public String getLatitude(){return latitude;}
        private String longitude;
        public String getLongitude(){return longitude;}
        private String productName;
        public String getProductName(){return productName;}
        /**
         * Each entry is one ticket option with its own id, title and three prices.
         */
        private List<ScenicDeteil_ModleV27.ResultBean.PriceListBean> priceList;
        public List<ScenicDeteil_ModleV27.ResultBean.PriceListBean> getPriceList(){return priceList;}
        private String productId;
        public String getProductId(){return productId;}
        private List<ScenicDeteil_ModleV27.ResultBean.ImgListBean> imgList;
        public List<ScenicDeteil_ModleV27.ResultBean.ImgListBean> getImgList(){return imgList;}
        private String title;
        public String getTitle(){return title;}
        private String address;
        public String getAddress(){return address;}
        /**
         * A string rather than a boolean.
         */
        private String isCollection;
        public String getIsCollection(){return isCollection;}
        private String introduction;
        public String getIntroduction(){return introduction;}
        private String purchase_information;
        public String getPurchase_information(){return purchase_information;}
        private List<ScenicDeteil_ModleV27.ResultBean.CommentListBean> commentList;
        public List<ScenicDeteil_ModleV27.ResultBean.CommentListBean> getCommentList(){return commentList;}
        /**
         * The same fields as CommentModel, but Serializable and nested in the detail.
         */
        public static class CommentListBean implements java.io.Serializable {
            private String user_name;
            public String getUser_name(){return user_name;}
            private String content;
            public String getContent(){return content;}
            private String add_time;
            public String getAdd_time(){return add_time;}
        }
        /**
         * Two paths per image: the full picture and its thumbnail.
         */
        public static class ImgListBean implements java.io.Serializable {
            private String original_path;
            public String getOriginal_path(){return original_path;}
            private String thumb_path;
            public String getThumb_path(){return thumb_path;}
        }
        /**
         * price, sell_price and vip_price are all strings, so arithmetic on them needs parsing
         * first.
         */
        public static class PriceListBean implements java.io.Serializable {
            private String title;
            public String getTitle(){return title;}
            private String price;
            public String getPrice(){return price;}
            private String sell_price;
            public String getSell_price(){return sell_price;}
            private String vip_price;
            public String getVip_price(){return vip_price;}
            private String id;
            public String getId(){return id;}
        }
    }
}
