/*
 * Adapter that lists payment groups by the name in each PaywayEntity.DataBean, one row per entry.
 * setPayWaies copies the given groups in and redraws, and getView reuses rows through a ViewHolder
 * kept in the view's tag.
 */
package com.allelor.netApi.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allelor.netApi.R;
import com.allelor.netApi.net.entity.PaywayEntity;

import java.util.ArrayList;
import java.util.List;

public class PayWayListAdapter extends BaseAdapter{

    /**
     * Adapter-owned list; the caller's list is copied into it, not kept.
     */
    private List<PaywayEntity.DataBean> mPayWaies = new ArrayList<>();


    @Override
    public int getCount() {
        return mPayWaies.size();
    }

    @Override
    public Object getItem(int position) {
        return mPayWaies.get(position);
    }

    /**
     * Both branches leave the list holding exactly the given groups, with old entries dropped.
     */
    public void setPayWaies(List<PaywayEntity.DataBean> payWaies){

        if (mPayWaies.size() > 0) {
            mPayWaies.clear();
            mPayWaies.addAll(payWaies);
        }else {
            mPayWaies.addAll(payWaies);
        }
        notifyDataSetChanged();

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh ;
        // Only new rows inflate the layout; recycled rows reuse the holder from their tag.
        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pay_title_list,null,false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }else{
            vh = (ViewHolder) convertView.getTag();
        }
        PaywayEntity.DataBean payWay = (PaywayEntity.DataBean) getItem(position);
        String payTypeName = payWay.getName();
        vh.mPayWayName.setText(payTypeName);
        return convertView;
    }

    /**
     * Holds both row views, looked up once per inflated row; getView sets only the name.
     */
    private static class ViewHolder {
        private TextView mPayWayName;
        private TextView mCurrentPaySelectedIcon;
        public ViewHolder(View itemView) {

            mPayWayName = itemView.findViewById(R.id.tv_pay_way_name);
            mCurrentPaySelectedIcon = itemView.findViewById(R.id.tv_pay_way_current_selected_icon);
        }
    }
}
