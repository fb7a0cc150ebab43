/*
 * Shows a column of full-width pictures whose heights follow each image's stored dimensions, so
 * every picture keeps its aspect ratio at the screen width. Each row reads img_width, img_height
 * and img_url from its map, resizes the cached image view and hands the URL to DownLoadImage.
 */
package com.example.wisdomhouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.utils.DownLoadImage;
import com.example.wisdomhouse.utils.ScreenUtil;

import java.util.List;
import java.util.Map;

public class TravelingListDetailyAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private DownLoadImage downLoadImage;
    /**
     * Each map must hold non-null img_width, img_height and img_url values, or toString throws
     * NullPointerException.
     */
    private List<Map<String, Object>> list;

    public TravelingListDetailyAdapter(Context context,
                                       List<Map<String, Object>> list) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (null == convertView) {
            convertView = inflater.inflate(
                    R.layout.adapter_travels_listdetaily, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView
                    .findViewById(R.id.adapter_travels_listdetaily_pic_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Width and height arrive as strings and go through Double.parseDouble, so a non-numeric
        // value throws NumberFormatException.
        String img_width = list.get(position).get("img_width").toString();
        String img_height = list.get(position).get("img_height").toString();

        Double width = Double.parseDouble(img_width);
        Double height = Double.parseDouble(img_height);

        // Scale the image height to the screen width, keeping its aspect ratio
        int Screenwidth = ScreenUtil.getScreenWidth(context);
        // The cast needs the image view's parent to be a LinearLayout; otherwise a
        // ClassCastException follows.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewHolder.imageView
                .getLayoutParams();
        // For a 1080-pixel screen and an 800 by 600 image, the height becomes (int)(1080 * 0.75) =
        // 810. A width of 0 makes the ratio infinite, or NaN for 0/0, which the int cast turns
        // into Integer.MAX_VALUE or 0.
        linearParams.height = (int) (Screenwidth * (height / width));
        // Passing the params back makes the view request a new layout with the changed height.
        viewHolder.imageView.setLayoutParams(linearParams);
        downLoadImage = new DownLoadImage(context);
        downLoadImage.DownLoadPic5(
                list.get(position).get("img_url").toString(),
                viewHolder.imageView);
        return convertView;
    }

    private static class ViewHolder {
        ImageView imageView;
    }
}
