package framework.znet;

/**
 * 钱包平台的网络配置
 */
public class HttpConfig {

	/**
	 * 钱包平台地址：服务名接在其后
	 */
	public static String BASEURL = "http://wallet.example/";

	/**
	 * 绑卡协议页面
	 */
	public static String CARDADDAGREEMENTURL = BASEURL + "cardAddAgreement.html";

	/**
	 * 当前用户手机号
	 */
	public static String UsrMp;

	/**
	 * 商户号
	 */
	public static String MERID;

	/**
	 * 商户支付结果通知地址
	 */
	public static String PAYMERRETURL;

	/**
	 * token 是否有效
	 */
	public static boolean tokenEnable = true;
}
