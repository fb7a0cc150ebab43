/*
 * Binds each reply on a repair record to one list row: commenter name, reply time, reply text, an
 * avatar image and an optional nested list of attached pictures. Rows arrive as maps, and getView
 * reads their values by key. Child views are cached in a ViewHolder stored as the row's tag. The
 * nested picture list gets a new CheckHouseRecordDetailImageAdapter on every bind.
 */
package com.example.wisdomhouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.view.ListViewForScrollView2;

import java.util.List;
import java.util.Map;

public class HomeRepairDetailsReplyAdapter extends BaseAdapter {
    private static final String TAG = "HomeRepairDetailsReplyAdapter";
    /**
     * Backing rows, held by reference; getCount and getItem read straight from it, so the caller's
     * changes show after a refresh.
     */
    private List<Map<String, Object>> list;
    private LayoutInflater inflater;
    private Context context;

    private int mcount = 0;
    private ListViewForScrollView2 lForScrollView;

    public HomeRepairDetailsReplyAdapter(List<Map<String, Object>> list, Context context) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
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
        ViewHolder holder;
        // Only a fresh row inflates the layout and runs findViewById; a recycled row takes its
        // cached holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_homerepairdetailsreply, parent, false);
            holder = new ViewHolder();
            holder.homerepairdetailsreplyadapter_tv2 = (TextView) convertView.findViewById(R.id.homerepairdetailsreplyadapter_tv2);
            holder.homerepairdetailsreplyadapter_tv3 = (TextView) convertView.findViewById(R.id.homerepairdetailsreplyadapter_tv3);
            holder.homerepairdetailsreplyadapter_et1 = (EditText) convertView.findViewById(R.id.homerepairdetailsreplyadapter_et1);
            holder.homerepairdetailsreplyadapter_iv1 = (ImageView) convertView.findViewById(R.id.homerepairdetailsreplyadapter_iv1);
            holder.homerepairdetailsreplyadapter_gv = (ListViewForScrollView2) convertView.findViewById(R.id.homerepairdetailsreplyadapter_gv);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Each of these four values goes through toString, so a row missing any key, or holding
        // null for it, throws a NullPointerException here.
        String commentname = list.get(position).get("commentname").toString();
        String reply = list.get(position).get("reply").toString();
        String create_time = list.get(position).get("create_time").toString();
        String  path = list.get(position).get("path").toString();
        holder.homerepairdetailsreplyadapter_tv2.setText(commentname);
        holder.homerepairdetailsreplyadapter_tv3.setText(create_time);
        holder.homerepairdetailsreplyadapter_et1.setText(reply);
        // The reply sits in an EditText, but turning off focus and enabled state makes it
        // display-only.
        holder.homerepairdetailsreplyadapter_et1.setFocusable(false);
        holder.homerepairdetailsreplyadapter_et1.setEnabled(false);
        // The avatar path and its target ImageView go to the shared downloader held in
        // StaticStateUtils.
        StaticStateUtils.downLoadImage.DownLoadPic2(path,holder.homerepairdetailsreplyadapter_iv1);
        // Visibility is set in both branches because a recycled row may still carry the other
        // state from its last position.
        if (StringUtil.isBlank(list.get(position).get("commentpicture_list"))) {
            holder.homerepairdetailsreplyadapter_gv.setVisibility(View.GONE);
        } else {
            holder.homerepairdetailsreplyadapter_gv.setVisibility(View.VISIBLE);
            // The "commentpicture_list" value must be a List for this cast, and its element type
            // is not checked at runtime. It is passed as both list arguments, along with the key
            // name "path_max".
            CheckHouseRecordDetailImageAdapter checkHouseRecordDetailImageAdapter = new CheckHouseRecordDetailImageAdapter((List<Map<String, Object>>) list.get(position).get("commentpicture_list"), context, (List<Map<String, Object>>) list.get(position).get("commentpicture_list"),
                    "path_max");
            holder.homerepairdetailsreplyadapter_gv.setAdapter(checkHouseRecordDetailImageAdapter);
            checkHouseRecordDetailImageAdapter.notifyDataSetChanged();
        }
        return convertView;
    }

    private class ViewHolder {
        // 评论人
        public TextView homerepairdetailsreplyadapter_tv2;
        // 提交时间
        public TextView homerepairdetailsreplyadapter_tv3;
        // 文本
        public EditText homerepairdetailsreplyadapter_et1;
        // 图片
        public ImageView homerepairdetailsreplyadapter_iv1;
        public ListViewForScrollView2 homerepairdetailsreplyadapter_gv;
    }
}
