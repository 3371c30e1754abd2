/*
 * Collects file picker options through chained setters that write straight into static SystemUtil
 * fields or setters and return this; forIntent then builds the Intent for FileManageActivity. The
 * constructor calls SystemUtil.resetParam before any setter runs. Every model shares that same
 * static state, so settings from one model are visible to the next.
 */
package cwj.androidfilemanage.activity;

import android.content.Intent;

import cwj.androidfilemanage.utils.SystemUtil;

/**
 * desc :文件选择模块
 */

public class FileManageModel {

    FileManageSelect fileManageSelect;

    public FileManageModel(FileManageSelect fileManageSelect) {
        this.fileManageSelect = fileManageSelect;

        SystemUtil.resetParam();//重置参数 防止缓存
    }

    //最大选择数
    public FileManageModel setMaxSelect(int maxSelect) {
        SystemUtil.Default_COUNT = maxSelect;
        return this;
    }

    //是否多选模式
    public FileManageModel setMutiMode(boolean isMutiSelect) {
        SystemUtil.isMutiSelect = isMutiSelect;
        return this;
    }

    //文字样式
    public FileManageModel setFontSizeStyle(int fontSizeStyle) {
        SystemUtil.setFontSizeIndex(fontSizeStyle);
        return this;
    }

    //设置是否为web用
    public FileManageModel setIsWeb(boolean isWeb) {
        SystemUtil.isWeb = isWeb;
        return this;
    }

    //设置填满
    public FileManageModel setNoScreen(boolean isNoScreen) {
        SystemUtil.setNoScreen(isNoScreen);
        return this;
    }


    //设置过滤类型
    public FileManageModel setFileTypes(String fileTypes) {
        SystemUtil.fileTypes = fileTypes;
        return this;
    }

    //设置禁止类型
    public FileManageModel setForbiddenTypes(String forbiddenTypes) {
        SystemUtil.forbiddenTypes = forbiddenTypes;
        return this;
    }

    //是否启动横竖屏
    public FileManageModel enableAutoGiration(boolean enableRotation) {
        SystemUtil.enable_autogiration = enableRotation;
        return this;
    }

    //设置标题文字颜色
    public FileManageModel setTitleTextColor(int color) {
        SystemUtil.setTitleTextColor(color);
        return this;
    }

    //设置状态栏颜色填入Color
    public FileManageModel setStatusBarColor(int color) {
        SystemUtil.backGroundColor = color;
        return this;
    }


    //返回activity的intent
    public Intent forIntent() {
        // fileManageSelect.context supplies the context the Intent is built from.
        Intent intent = new Intent(fileManageSelect.context, FileManageActivity.class);

        //单选模式下最多选择一个
        if (!SystemUtil.isMutiSelect && SystemUtil.Default_COUNT != 1) {
            setMaxSelect(1);
        }
        return intent;
    }
}
