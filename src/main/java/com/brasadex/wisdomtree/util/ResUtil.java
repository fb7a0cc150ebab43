package com.brasadex.wisdomtree.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;

/**
 * 
 * 应用程序辅助类
 */
public class ResUtil {

	/**
	 * Cached from the last context passed in. Every getter calls init first, so lookups use the
	 * latest context's package and resources.
	 */
	private static String pkgName;
	private static Resources resources;

	/**
	 * 资源初始化
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		pkgName = context.getPackageName();
		resources = context.getResources();
	}

	/**
	 * 获取页面的的资源文件
	 * 
	 * @param context
	 * @param layoutName
	 * @return
	 */
	public static int getLayoutID(Context context, String layoutName) {
		init(context);

		// getIdentifier returns 0 when no resource with that name and type exists.
		int layoutId = resources.getIdentifier(layoutName, "layout", pkgName);

		return layoutId;
	}

	/**
	 * 获取控件的ID
	 * 
	 * @param context
	 * @param widgetName
	 * @return
	 */
	public static int getWidgetID(Context context, String widgetName) {
		init(context);

		int widgetId = resources.getIdentifier(widgetName, "id", pkgName);

		return widgetId;
	}

	/**
	 * 获取AnimID
	 * 
	 * @param context
	 * @param animName
	 * @return
	 */
	public static int getAnimID(Context context, String animName) {
		init(context);

		int widgetId = resources.getIdentifier(animName, "anim", pkgName);

		return widgetId;
	}

	/**
	 * 获取XML的ID
	 * 
	 * @param context
	 * @param xmlName
	 * @return
	 */
	public static int getXmlID(Context context, String xmlName) {
		init(context);

		int conditionId = resources.getIdentifier(xmlName, "xml", pkgName);

		return conditionId;
	}

	/**
	 * 得到Xml的资源
	 * 
	 * @param context
	 * @param xmlName
	 * @return
	 */
	public static XmlResourceParser getXml(Context context, String xmlName) {
		init(context);

		int xmlId = getXmlID(context, xmlName);
		// An unknown name gives id 0, which makes this call throw Resources.NotFoundException.
		XmlResourceParser xml = resources.getXml(xmlId);
		return xml;
	}

	/**
	 * 得到raw的ID
	 * 
	 * @param context
	 * @param rawName
	 * @return
	 */
	public static int getRawID(Context context, String rawName) {
		init(context);

		int conditionId = resources.getIdentifier(rawName, "raw", pkgName);

		return conditionId;
	}

	/***
	 * 获取Drawable的ID
	 * 
	 * @param context
	 * @param drawName
	 * @return
	 */
	public static int getDrawableID(Context context, String drawName) {
		init(context);

		int resId = resources.getIdentifier(drawName, "drawable", pkgName);

		return resId;
	}

	/***
	 * 获取Drawable资源
	 * 
	 * @param context
	 * @param drawName
	 * @return
	 */
	public static Drawable getDrawable(Context context, String drawName) {
		init(context);

		int resId = getDrawableID(context, drawName);
		// The zero-id rule applies here too: an unknown name throws instead of returning null.
		Drawable drawable = resources.getDrawable(resId);

		return drawable;
	}

	/***
	 * 获取属性的ID
	 * 
	 * @param context
	 * @param attrName
	 * @return
	 */
	public static int getAttrID(Context context, String attrName) {
		init(context);

		int attrId = resources.getIdentifier(attrName, "attr", pkgName);
		return attrId;
	}

	/***
	 * 得到Dimen的ID
	 * 
	 * @param context
	 * @param dimenName
	 * @return
	 */
	public static int getDimenID(Context context, String dimenName) {
		init(context);

		int resId = resources.getIdentifier(dimenName, "dimen", pkgName);

		return resId;
	}

	/***
	 * 得到Color的ID
	 * 
	 * @param context
	 * @param colorName
	 * @return
	 */
	public static int getColorID(Context context, String colorName) {
		init(context);

		int clorId = resources.getIdentifier(colorName, "color", pkgName);

		return clorId;
	}

	/***
	 * 得到Integer的color
	 * 
	 * @param context
	 * @param colorName
	 * @return
	 */
	public static int getColor(Context context, String colorName) {
		init(context);

		// Returns the resolved color value, not a resource id. An unknown name throws.
		int clorId = resources.getColor(getColorID(context, colorName));

		return clorId;
	}

	/***
	 * 得到Style的ID
	 * <p>
	 * @param context
	 * @param styleName
	 * @return
	 */
	public static int getStyleID(Context context, String styleName) {
		init(context);

		int resId = resources.getIdentifier(styleName, "style", pkgName);

		return resId;
	}

	/***
	 * 得到String的ID
	 * <p>
	 * @param context
	 * @param strName
	 * @return
	 */
	public static int getStringID(Context context, String strName) {
		init(context);

		int strId = resources.getIdentifier(strName, "string", pkgName);

		return strId;
	}

	/***
	 * 得到String
	 * <p>
	 * @param context
	 * @param strName
	 * @return
	 */
	public static String getString(Context context, String strName) {
		init(context);

		int strId = getStringID(context, strName);
		// An unknown name throws here rather than returning an empty string.
		String valStr = resources.getString(strId);
		return valStr;
	}

	/***
	 * IntArray
	 * <p>
	 * @param context
	 * @param strName
	 * @return
	 */
	public static int[] getIntArray(Context context, String strName) {
		init(context);

		int arrayid = resources.getIdentifier(strName, "array", pkgName);

		// Returns the array's int values. An unknown name throws, since the id is 0.
		return resources.getIntArray(arrayid);
	}

	
	/***
	 * 得到Integer
	 * 
	 * @param context
	 * @param strName
	 * @return
	 */
	public static int getInteger(Context context, String strName) {
		init(context);

		int integerId = resources.getIdentifier(strName, "integer", pkgName);

		return resources.getInteger(integerId);
	}
	
	
	public static int getArrayId(Context context, String arrayName){
		init(context);
		// Reads resources from the given context instead of the cached field. The id is 0 if the
		// array is unknown.
		return context.getResources().getIdentifier(arrayName, "array", pkgName);
	}

}
