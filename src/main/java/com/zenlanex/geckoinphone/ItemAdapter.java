/*
 * Fills each list row from the rowlay layout with an AppInfo's title, description and icon
 * resource. It reuses a recycled row when that row carries a ViewHolder tag. Otherwise it inflates
 * a new row and caches the three child views in a holder, so findViewById runs once per inflated
 * row.
 */
package com.zenlanex.geckoinphone;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanex.geckoinphone.model.AppInfo;

public class ItemAdapter extends ArrayAdapter<AppInfo> {
    /**
     * Holds references to the row's child views and is attached as the row's tag.
     */
    static class ViewHolder {
        ImageView icon;
        TextView title;
        TextView description;
    }
    
    private AppInfo[] items;
    private String pendingLabel = null;
    
    private Resources resources;
    private Context context;
    
    public ItemAdapter(Context context, int textViewResourceId, AppInfo[] items) {
        super(context, textViewResourceId, items);
        this.items = items;
        this.resources = context.getResources();
        this.context = context;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled view without a tag is inflated afresh as well, because the cast further down
        // needs a ViewHolder tag.
        if(v == null || v.getTag() == null) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.rowlay, null);
            
            ViewHolder vh = new ViewHolder();
            vh.icon = (ImageView) v.findViewById(R.id.imageview_icon);
            vh.title = (TextView) v.findViewById(R.id.textview_title);
            vh.description = (TextView) v.findViewById(R.id.textview_description);
            v.setTag(vh);
        }
        // Reads from the array passed to the constructor, which is the same one handed to the
        // superclass.
        AppInfo info = items[position];
        // For a null entry the row is returned unchanged, so a recycled row keeps the text and
        // icon it showed before.
        if (info != null) {
            ViewHolder vh = (ViewHolder)v.getTag();
            vh.title.setText(info.title);
            vh.description.setText(info.description);
            vh.icon.setImageResource(info.iconResId);
        }
        return v;
    }
}
