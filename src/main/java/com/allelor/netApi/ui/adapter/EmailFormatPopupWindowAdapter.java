/*
 * Adapter that lists email format names, one text row each, for a popup list. setData swaps in a
 * new list and redraws, and getView reuses row views through a ViewHolder stored in each view's
 * tag.
 */
package com.allelor.netApi.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allelor.netApi.R;

import java.util.ArrayList;
import java.util.List;

public class EmailFormatPopupWindowAdapter extends BaseAdapter{


    /**
     * Starts empty, so no rows show until setData is called.
     */
    private List<String> mEmailFormat = new ArrayList<>();

    @Override
    public int getCount() {
        return mEmailFormat.size();
    }

    @Override
    public Object getItem(int position) {
        return mEmailFormat.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh ;

        // A recycled row already carries its ViewHolder in its tag, so only new rows inflate the
        // layout and look up the TextView.
        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.popup_window_email_format_item_layout,null,false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }else {
            vh = (ViewHolder) convertView.getTag();
        }
        String emailFormatName = (String) getItem(position);
        vh.mEmailName.setText(emailFormatName);
        return convertView;
    }

    /**
     * Keeps the caller's list object itself rather than a copy, so later changes to that list
     * appear on the next redraw.
     */
    public void setData(List<String> emailFormatNames) {
        mEmailFormat = emailFormatNames;
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        public TextView mEmailName;
        public ViewHolder(View itemView) {
            mEmailName = itemView.findViewById(R.id.chose_email_format_item_name);
        }
    }
}
