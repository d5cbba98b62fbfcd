/*
 * A news list reply: result.list holds one entry per article, with its newsId, title, image URL
 * and introduction, all read-only.
 */
package com.example.bean;

import java.util.List;

public class XinwenBean {
    private XinwenBean.ResultBean result;
    public XinwenBean.ResultBean getResult(){return result;}
    public static class ResultBean {
        private List<XinwenBean.ResultBean.ListBean> list;
        public List<XinwenBean.ResultBean.ListBean> getList(){return list;}
        public static class ListBean {
            private String newsId;
            public String getNewsId(){return newsId;}
            private String title;
            public String getTitle(){return title;}
            private String imgUrl;
            public String getImgUrl(){return imgUrl;}
            private String introduction;
            public String getIntroduction(){return introduction;}
        }
    }
}
