package com.zalmevel.platform.bean;

/**
 * A button of the web page menu: its name, picture, type and module.
 */
public class WebButton {
    private String buttonName;
    private int buttonImage;
    public int buttonType;
    public String module;

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public int getButtonImage() {
        return buttonImage;
    }

    public void setButtonImage(int buttonImage) {
        this.buttonImage = buttonImage;
    }
}
