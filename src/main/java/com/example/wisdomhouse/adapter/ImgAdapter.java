/*
 * Supplies one full-size, centre-cropped ImageView per string in imgList for a Gallery widget,
 * building each view in code with no layout file. getView creates the ImageView the first time,
 * keeps it in a ViewHolder tag for reuse, and on every bind hands the string at that position to
 * the shared StaticStateUtils.downLoadImage loader through DownLoadPic1.
 */
package com.example.wisdomhouse.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.example.wisdomhouse.utils.DownLoadImage;
import com.example.wisdomhouse.utils.StaticStateUtils;

import java.util.List;

public class ImgAdapter extends BaseAdapter {
	private static final String TAG = ImgAdapter.class.getSimpleName();
	private Context _context;
    private List<String> imgList;    
    private Activity mActivity = null;
	private DownLoadImage downLoadImage;
	
    public ImgAdapter(Context context,List<String> imgList,Activity mActivity) {
        _context = context;
        this.imgList = imgList;
        this.mActivity = mActivity;
    }

    public int getCount() {
        return imgList.size();
    }

    public Object getItem(int position) {
        return imgList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }      

      public View getView(int position, View convertView, ViewGroup parent){
    	  ViewHolder holder;
    	  if (convertView == null) {
    		  holder = new ViewHolder();

    			// The ImageView itself is the item view, so the holder and the returned view refer
    			// to the same object.
    			ImageView imageView = new ImageView(_context);

    			// CENTER_CROP scales the picture to cover the whole view, keeping its aspect ratio
    			// and trimming what overflows.
    			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

    			// Gallery.LayoutParams suits a Gallery parent; MATCH_PARENT on both axes makes
    			// each picture fill the widget.
    			imageView.setLayoutParams(
    			new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, 
    					Gallery.LayoutParams.MATCH_PARENT));
    			holder.imageView = imageView;

    			convertView = holder.imageView;

    			//settag
    			convertView.setTag(holder);

    			} else {
    			holder = (ViewHolder) convertView.getTag();

    			}
    			// The image source is taken from imgList, so each position shows its own picture.
    			StaticStateUtils.downLoadImage.DownLoadPic1(imgList.get(position), holder.imageView);
    			return convertView;
    		}
    		private static class ViewHolder {
    			ImageView imageView;
    	}
}
