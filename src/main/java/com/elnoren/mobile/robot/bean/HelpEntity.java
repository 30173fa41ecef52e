/*
 * One help entry: an image address, a heading and a list of example sub-entries, all private and
 * exposed only through getters.
 */
package com.elnoren.mobile.robot.bean;

import java.util.List;

/**
 * One thing the assistant can do: an image, a title and example phrases.
 */
public class HelpEntity {

    private String imgUlr;
    private String firstLevelTitle;
    private List<HelpSubTitleEntity> subTitle;

    public String getImgUlr() {
        return imgUlr;
    }

    public String getFirstLevelTitle() {
        return firstLevelTitle;
    }

    public List<HelpSubTitleEntity> getSubTitle() {
        return subTitle;
    }
}
