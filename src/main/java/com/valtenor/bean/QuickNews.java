/*
 * Serializable shortcut-navigation entry whose fields, including target url and component id, are
 * public strings.
 */
package com.valtenor.bean;

import java.io.Serializable;

/**
 * 快捷导航
 */
public class QuickNews implements Serializable {
    public String id;
    public String module;
    public String label;
    public String iconName;
    public String scope;
    public String componentid;//组件id
    public String url;
}
