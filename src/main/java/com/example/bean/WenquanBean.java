/*
 * A product list reply: result.list holds one entry per product, with its productId, address,
 * phone, image URL and name.
 */
package com.example.bean;

import java.util.List;

public class WenquanBean {
    private WenquanBean.ResultBean result;
    public WenquanBean.ResultBean getResult(){return result;}
    public static class ResultBean {
        private List<WenquanBean.ResultBean.ListBean> list;
        public List<WenquanBean.ResultBean.ListBean> getList(){return list;}
        /**
         * productId is a string, and each entry is read-only once parsed.
         */
        public static class ListBean {
            private String productId;
            public String getProductId(){return productId;}
            private String address;
            public String getAddress(){return address;}
            private String tel;
            public String getTel(){return tel;}
            private String imgUrl;
            public String getImgUrl(){return imgUrl;}
            private String productName;
            public String getProductName(){return productName;}
        }
    }
}
