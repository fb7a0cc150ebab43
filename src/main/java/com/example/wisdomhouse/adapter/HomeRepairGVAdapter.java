/*
 * Shows chosen photo thumbnails in a grid and lets the user delete them. Each row map holds a
 * Bitmap under "iv". picdataList runs parallel to the rows, index for index, so a delete removes
 * the same position from both lists and then refreshes the grid.
 */
package com.example.wisdomhouse.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.utils.BitmapUtil;

import java.util.List;
import java.util.Map;

public class HomeRepairGVAdapter extends BaseAdapter {
    private static final String TAG = "HomeRepairGVAdapter";
    private List<Map<String, Object>> list;
    private LayoutInflater inflater;
    private Context context;
    private BitmapUtil bitmapUtil;

    /**
     * Entry i goes with thumbnail i; the two lists must stay the same length and order for deletes
     * to remove matching items.
     */
    private List<Object> picdataList;

    public HomeRepairGVAdapter(List<Map<String, Object>> list, Context context, List<Object> picdataList) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
        this.bitmapUtil = new BitmapUtil();
        this.picdataList = picdataList;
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_homerepairgv, parent, false);
            holder = new ViewHolder();
            holder.homerepairgv_iv = (ImageView) convertView.findViewById(R.id.homerepairgv_iv);
            holder.homerepairgv_iv1 = (ImageView) convertView.findViewById(R.id.homerepairgv_iv1);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        // The delete icon shows on every row but the last. With three rows, positions 0 and 1 show
        // it and position 2 hides it.
        if (position == list.size() - 1) {
            holder.homerepairgv_iv1.setVisibility(View.GONE);
        } else {
            holder.homerepairgv_iv1.setVisibility(View.VISIBLE);
        }
        // The thumbnail is hidden at index 3 and shown at every other index; both branches are
        // needed because views are recycled.
        if (position == 3) {
            holder.homerepairgv_iv.setVisibility(View.GONE);
        }else{
            holder.homerepairgv_iv.setVisibility(View.VISIBLE);
        }
        holder.homerepairgv_iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the same index from both lists keeps them aligned, and the refresh then
                // redraws the grid with one item fewer.
                list.remove(position);
                picdataList.remove(position);
                notifyDataSetChanged();
            }
        });
        // The "iv" value must be a Bitmap or this cast throws a ClassCastException.
        holder.homerepairgv_iv.setImageBitmap((Bitmap) list.get(position).get("iv"));
        return convertView;
    }

    private class ViewHolder {
        // 缩略图
        public ImageView homerepairgv_iv;
        public ImageView homerepairgv_iv1;
    }

    /**
     * Adds nothing beyond the BaseAdapter behaviour.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
