/*
 * The same order reply as ScenicOrder_Modle without user_info: an id, a title and a price option
 * with a title and a selling price, all strings.
 */
package com.example.model;

public class ScenicOrder_Modle2 {
    private ScenicOrder_Modle2.ResultBean result;
    public ScenicOrder_Modle2.ResultBean getResult(){return result;}
    public static class ResultBean {
        private String title;
        public String getTitle(){return title;}
        private ScenicOrder_Modle2.ResultBean.PriceInfoBean price_info;
        public ScenicOrder_Modle2.ResultBean.PriceInfoBean getPrice_info(){return price_info;}
        private String id;
        public String getId(){return id;}
        /**
         * Has the same shape as ScenicOrder_Modle's PriceInfoBean, but is a separate type.
         */
        public static class PriceInfoBean {
            private String title;
            public String getTitle(){return title;}
            private String sell_price;
            public String getSell_price(){return sell_price;}
        }
    }
}
