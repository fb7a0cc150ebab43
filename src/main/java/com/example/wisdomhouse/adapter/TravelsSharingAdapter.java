/*
 * Binds shared travel posts to rows showing a bracketed title with its intro, an author, time and
 * view-count line, an area name and a picture. Rows are reused through a ViewHolder stored as the
 * view's tag. Each bind rewrites every text, so recycled rows show only the current post. The
 * picture is loaded through the static DownLoadImage held by StaticStateUtils. Tapping the picture
 * area opens TravelingShareListDetailyActivity for the post's nid.
 */
package com.example.wisdomhouse.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.activity.TravelingShareListDetailyActivity;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TravelsSharingAdapter extends BaseAdapter {

    // 分享
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private Context context;

    private LayoutInflater inflater;
    /**
     * Holds the same object as context, cast so it can start activities directly. The constructor
     * therefore throws ClassCastException unless it is given an Activity.
     */
    private Activity mActivity;

    public TravelsSharingAdapter(Context context,
                                 List<Map<String, Object>> list) {
        this.inflater = LayoutInflater.from(context);
        // Replaces the empty list from the field initializer with the caller's list, kept by
        // reference.
        this.list = list;
        this.context = context;
        this.mActivity = (Activity) context;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;

        // A row view is inflated only when none is offered for reuse; a recycled view hands back
        // its holder through getTag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_travels_sharing,
                    parent, false);
            mHolder = new ViewHolder();
            mHolder.adapter_travels_sharing_tetle_tv = (TextView) convertView
                    .findViewById(R.id.adapter_travels_sharing_tetle_tv);
            mHolder.adapter_travels_sharing_time_previewnum_tv = (TextView) convertView
                    .findViewById(R.id.adapter_travels_sharing_time_previewnum_tv);
            mHolder.adapter_travels_sharing_address_tv = (TextView) convertView
                    .findViewById(R.id.adapter_travels_sharing_address_tv);
            mHolder.adapter_travels_sharing_pic_iv = (ImageView) convertView
                    .findViewById(R.id.adapter_travels_sharing_pic_iv);
            mHolder.adapter_travels_sharing_pic_layout = (LinearLayout) convertView
                    .findViewById(R.id.adapter_travels_sharing_pic_layout);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // All seven keys read here must map to non-null values, since each is converted with
        // toString.
        String img_url = list.get(position).get("img_url").toString();
        String title = list.get(position).get("title").toString();
        String intro = list.get(position).get("intro").toString();
        String create_time = list.get(position).get("create_time").toString();
        String pvcount = list.get(position).get("pvcount").toString();
        String areaname = list.get(position).get("areaname").toString();
        String realname = list.get(position).get("realname").toString();
        // For title "Lake" and intro "Day trip" the text becomes "[Lake]  Day trip", with two
        // spaces after the closing bracket.
        mHolder.adapter_travels_sharing_tetle_tv.setText("[" + title + "]  "
                + intro);
        // Joins realname, one space, create_time, two spaces, pvcount and a fixed view-count
        // label, with no formatting of the time or count.
        mHolder.adapter_travels_sharing_time_previewnum_tv.setText(realname
                + " " + create_time + "  " + pvcount + "浏览");
        // A blank area name is set as empty text rather than skipped, which replaces any text kept
        // from a recycled row.
        if (StringUtil.isBlank(areaname)) {
            mHolder.adapter_travels_sharing_address_tv.setText("");
        } else {
            mHolder.adapter_travels_sharing_address_tv.setText(areaname);
        }
        // Only the picture layout is clickable. Its listener is replaced on each bind so the
        // captured position stays current.
        mHolder.adapter_travels_sharing_pic_layout
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(mActivity,
                                TravelingShareListDetailyActivity.class);
                        intent.putExtra("nid", list.get(position).get("nid")
                                .toString());

                        mActivity.startActivity(intent);
                    }
                });

        // Uses one shared static loader instead of building a new DownLoadImage per bind.
        StaticStateUtils.downLoadImage.DownLoadPic5(img_url,
                mHolder.adapter_travels_sharing_pic_iv);

        return convertView;
    }

    private class ViewHolder {

        public TextView adapter_travels_sharing_tetle_tv;
        public TextView adapter_travels_sharing_time_previewnum_tv;
        public TextView adapter_travels_sharing_address_tv;
        public ImageView adapter_travels_sharing_pic_iv;
        public LinearLayout adapter_travels_sharing_pic_layout;

    }

}
