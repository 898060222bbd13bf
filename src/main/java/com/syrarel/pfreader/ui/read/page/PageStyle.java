package com.syrarel.pfreader.ui.read.page;

import com.syrarel.pfreader.R;

/**
 * A page's text and background colours; NIGHT is night mode's, the others are the light styles.
 */
public enum PageStyle {
    BG_0(R.color.read_font_0, R.color.read_bg_0),
    BG_1(R.color.read_font_1, R.color.read_bg_1),
    BG_2(R.color.read_font_2, R.color.read_bg_2),
    NIGHT(R.color.read_font_night, R.color.read_bg_night);

    private final int fontColor;
    private final int bgColor;

    /**
     * Both values are colour resource ids, resolved with ContextCompat.getColor at draw time.
     */
    PageStyle(int fontColor, int bgColor) {
        this.fontColor = fontColor;
        this.bgColor = bgColor;
    }

    public int getFontColor() {
        return fontColor;
    }

    public int getBgColor() {
        return bgColor;
    }
}
