package com.syrarel.pfreader.ui.utils;

import com.syrarel.pfreader.ui.read.page.PageStyle;

public class PublicStaticMethod {
    /**
     * The bottom ad strip's image and colour for a page style: both its background colour.
     */
    public static int[] getBannerImageBg(PageStyle pageStyle) {
        // These are colour resource ids, not resolved colours.
        return new int[]{pageStyle.getBgColor(), pageStyle.getBgColor()};
    }
}
