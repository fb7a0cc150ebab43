package com.brasadex.wisdomtree.util;

/**
 * 交易的时候，弹框显示的内容处理接口
 * 
 */
public interface IDialogDelegate {

	/**
	 * 点击确定按钮之后的事件处理函数，由实体去定义
	 * 
	 * @param tag
	 */
	void dialogOK(int tag);

	/**
	 * 点击取消按钮之后的处理函数，由实体类去定义
	 * 
	 * @param tag
	 */
	void dialogCancel(int tag);

}
