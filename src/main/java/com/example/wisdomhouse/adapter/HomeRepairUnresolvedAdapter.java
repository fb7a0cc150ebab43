/*
 * Lists repair requests that are still open. Each row shows the request text, a status label, the
 * formatted creation time and the logged-in user's avatar, and tapping the row opens
 * HomeRepairDetailsActivity with its repair_id. The avatar path is read once from the "login"
 * preferences in the constructor and reused for every row. An inner image adapter binds a
 * request's picture paths and routes taps to the same details screen, using this adapter's context
 * and getPic.
 */
package com.example.wisdomhouse.adapter;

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
import com.example.wisdomhouse.activity.HomeRepairDetailsActivity;
import com.example.wisdomhouse.utils.DateUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeRepairUnresolvedAdapter extends BaseAdapter {
    private static final String TAG = "HomeRepairUnresolvedAdapter";
    private List<Map<String, Object>> list;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Captured at construction; rows built later still use this value even if the stored avatar
     * changes.
     */
    private String headpic;

    public HomeRepairUnresolvedAdapter(List<Map<String, Object>> list, Context context) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
        // Throws if the "login" preference map lacks "headpic" or holds null for it.
        headpic = StaticStateUtils.sPreferenceUtils.getSharePreference("login").get("headpic").toString();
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

    /**
     * Drawable resource ids read only by getDateSource; every row binds its image through getPic
     * instead.
     */
    private int[] iv = {R.drawable.lufei, R.drawable.lifewisdom_bg, R.drawable.appmain_bg4};

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views are cached once in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_homerepairunresolved, parent, false);
            holder = new ViewHolder();
            holder.hrunresolvedadapter_tv1 = (TextView) convertView.findViewById(R.id.hrunresolvedadapter_tv1);
            holder.hrunresolvedadapter_tv3 = (TextView) convertView.findViewById(R.id.hrunresolvedadapter_tv3);
            holder.hrunresolvedadapter_tv5 = (TextView) convertView.findViewById(R.id.hrunresolvedadapter_tv5);
            holder.hrunresolvedadapter_iv1 = (ImageView) convertView.findViewById(R.id.hrunresolvedadapter_iv1);
            holder.hrunresolvedadapter_ll = (LinearLayout) convertView.findViewById(R.id.hrunresolvedadapter_ll);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        // "content" and "status" must both be non-null in every row map, since each goes through
        // toString.
        holder.hrunresolvedadapter_tv1.setText(list.get(position).get("content").toString());
        // Status "0" shows "未处理" (not handled), "1" shows "处理中" (in progress) and "3" shows "派单中"
        // (being dispatched). Any other value, including the finished codes, skips setText.
        if ("0".equals(list.get(position).get("status").toString())) {
            holder.hrunresolvedadapter_tv3.setText("未处理");
        } else if ("1".equals(list.get(position).get("status").toString())) {
            holder.hrunresolvedadapter_tv3.setText("处理中");
        } else if ("3".equals(list.get(position).get("status").toString())) {
            holder.hrunresolvedadapter_tv3.setText("派单中");
        }
        // Final so that the click listener created below can read it after getView returns.
        final String repair_id = list.get(position).get("repair_id").toString();
        // create_time holds a time as a decimal string; Long.parseLong throws
        // NumberFormatException for anything else, and DateUtil.getDateToString1 formats the
        // result.
        holder.hrunresolvedadapter_tv5.setText(DateUtil.getDateToString1(Long.parseLong(list.get(position).get("create_time").toString())));
        // The shared avatar path is used for every row.
        getPic(headpic, holder.hrunresolvedadapter_iv1);
        // Rebinding the listener on each call keeps a recycled row pointed at its current
        // repair_id.
        holder.hrunresolvedadapter_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HomeRepairDetailsActivity.class);
                intent.putExtra("repair_id",repair_id);
                // CLEAR_TOP closes activities above an existing details activity in the task
                // instead of stacking a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Delegates to the shared downloader in StaticStateUtils; the inner image adapter reaches this
     * method through the outer instance.
     */
    public void getPic(String picpath, ImageView iv) {
        StaticStateUtils.downLoadImage.DownLoadPic(picpath, iv);
    }

    /**
     * Returns a new list holding one map per id in iv, under key "iv". The local name shadows the
     * field, so the adapter's rows are not touched.
     */
    public List<Map<String, Object>> getDateSource() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0, len = iv.length; i < len; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("iv", iv[i]);
            list.add(map);
        }
        return list;
    }

    private class ViewHolder {
        public TextView hrunresolvedadapter_tv1;
        public TextView hrunresolvedadapter_tv3;
        public TextView hrunresolvedadapter_tv5;
        private ImageView hrunresolvedadapter_iv1;
        public LinearLayout hrunresolvedadapter_ll;
    }

    //申诉列表中的图片
    class HomeRepairUnresolvedImageAdapter extends BaseAdapter {

        private LayoutInflater imageinflater;
        private List<Map<String, Object>> imagelist;
        private Context imagecontext;
        private String repair_id;

        // 构造函数，将相关的数据传入适配器
        public HomeRepairUnresolvedImageAdapter(List<Map<String, Object>> imagelist, Context imagecontext,String repair_id) {
            this.imageinflater = LayoutInflater.from(imagecontext);
            this.imagelist = imagelist;
            this.imagecontext = imagecontext;
            // One repair_id serves every image in this inner adapter, so each tap opens the same
            // request.
            this.repair_id = repair_id;
        }

        @Override
        public int getCount() {
            return imagelist.size();
        }

        @Override
        public Object getItem(int position) {
            return imagelist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = imageinflater.inflate(R.layout.adapter_complaintdetailsimage, parent, false);
                holder = new ViewHolder();
                holder.homerepairunresolvedimage_iv = (ImageView) convertView.findViewById(R.id.homerepairunresolvedimage_iv);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            // A null or missing "path" in any image map throws on toString.
            String path = imagelist.get(position).get("path").toString();
            // 进行数据处理
            getPic(path, holder.homerepairunresolvedimage_iv);
            holder.homerepairunresolvedimage_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the activity with the outer adapter's context; imagecontext only
                    // supplies the inflater.
                    Intent intent = new Intent(context, HomeRepairDetailsActivity.class);
                    intent.putExtra("repair_id",repair_id);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            });
            return convertView;
        }

        private class ViewHolder {
            public ImageView homerepairunresolvedimage_iv;
        }
    }
}
