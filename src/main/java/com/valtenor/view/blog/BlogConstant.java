/*
 * Defines the fixed keys and codes the blog screens share: a request-code extra key, screen and
 * load modes, comment visibility, write modes, a broadcast action with its codes, page size and
 * upload results.
 */
package com.valtenor.view.blog;

/**
 * Description: 社交模块使用的常量类
 */

public class BlogConstant {

	public static final String REQUEST_CODE = "RequestCode";// 请求码
	public static final int BLOG_MAIN = 0;// 动态主页面
	public static final int MY_BLOG = 1;// 我的动态
	public static final int DISCUSS_MY = 2;// 我的动态

	/**
	 * Load modes reuse the values 1 and 2 of the screen codes above, so a value only has meaning
	 * within its own group.
	 */
	public static final int BLOG_ON_REFRESH = 1;// 刷新
	public static final int BLOG_LOAD_MORE = 2;// 加载更多

	/**
	 * Visibility flags are strings rather than ints, unlike most codes here.
	 */
	public static final String TYPE_4_WRITE_COMMENT_TYPE_DISCUSS = "0";// 评论信息 发送-公开
	public static final String TYPE_4_WRITE_COMMENT_TYPE_PRIVATE = "1";// 评论信息 发送-私密

	public static final String TYPE_DISSCUS = "TYPE_DISSCUS";// 评论
	public static final String TYPE_PRIVATE_DISSCUS = "TYPE_PRIVATE_DISSCUS";// 私密
	public static final int WRITE_BLOG_TYPE_NEW = 0;// 用来标量text提交的方式,新建
	public static final int WRITE_BLOG_TYPE_RESUBMIT = 1;// 用来标量text提交的方式,重试
	public static final int WRITE_BLOG_TYPE_EDIT = 2;// 编辑的状态
	public static final int BLOG_SHOW_EXCEPTION_CODE_NULL = -1;// 返回异常状态码

	public static final String BLOG_BROADCAST_ACTION = "com.calvivik.view.blog.broadcast";// 广播的action名称

	public static final int PAGE_SIZE = 10;// 一页的大小

	public static final int BLOG_UPLOAD_PHOTO_SUCCESS = 1000;// 上传图片成功
	public static final int BLOG_UPLOAD_PHOTO_FAILURE = 1001;// 上传图片失败
	public static final int BLOG_PUBLISH_PEERCRCLE_SUCCESS = 1002;// 发表微博成功

	public static final int SEND_BROADCAST_CODE_4_MYSELF = 701;// 进入我的动态列表-发送广播
	public static final int SEND_BROADCAST_CODE_4_WRITE_BLOG = 801;// 发送微博成功，刷新微博列表
	public static final int SEND_BROADCAST_CODE_4_DELETE_COMMENT = 401;// 删除评论
	public static final int SEND_BROADCAST_CODE_4_DISCUSS = 900;

}
