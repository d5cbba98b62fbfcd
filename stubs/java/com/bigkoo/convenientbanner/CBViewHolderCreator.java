// Stand-in for ConvenientBanner 1.x's CBViewHolderCreator: makes one page holder per page.
package com.bigkoo.convenientbanner;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
