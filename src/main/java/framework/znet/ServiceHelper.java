/*
 * Declares the callbacks ZZAllService drives: validateFailed is called synchronously when a
 * request is rejected before sending; otherwise gainDataStart comes first, followed by
 * gainDataSuccess or gainDataFailed on the main thread.
 */
package framework.znet;

import framework.znet.InterfaceConfig.HttpHelperTag;

/**
 * 网络请求回调
 */
public class ServiceHelper {

	public interface ServiceHelperDelegate {
		/**
		 * 请求参数校验失败，请求未发出
		 */
		void validateFailed(HttpHelperTag tag, String errorInfo);

		/**
		 * 平台应答：responseObj.toString() 为应答的 JSON 文本
		 */
		void gainDataSuccess(HttpHelperTag tag, Object responseObj);

		/**
		 * 请求开始
		 */
		void gainDataStart(HttpHelperTag tag);

		/**
		 * 网络或应答错误
		 */
		void gainDataFailed(HttpHelperTag tag, String errorInfo);
	}
}
