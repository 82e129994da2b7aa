/*
 * Adapter for a single-choice list of payment items, each row showing a name, an amount with a
 * currency sign, and a checkbox. The fee type given through setFeeType picks the sign.
 * currentChoseItem holds the chosen row: the checkbox listener updates it, and getView checks only
 * that row. setPayItem copies new items in and clears the choice.
 */
package com.allelor.netApi.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.allelor.netApi.R;
import com.allelor.netApi.net.entity.PaywayEntity;

import java.util.ArrayList;
import java.util.List;

public class PayListAdapter extends BaseAdapter {
    /**
     * USD and CNY are the two codes getView maps to a currency sign.
     */
    private String feeType;


    /**
     * Position of the checked row, or -1 when none is chosen; it is public, so callers can read
     * which item was picked.
     */
    public int currentChoseItem = -1;

    private List<PaywayEntity.DataBean.ListBean>  mPayWaies = new ArrayList<>();




    @Override
    public int getCount() {
        return mPayWaies.size();
    }

    @Override
    public Object getItem(int position) {
        return mPayWaies.get(position);
    }

    /**
     * Copies the items into the adapter's own list, and both branches end with the same contents.
     * Resetting currentChoseItem to -1 means a new list starts with nothing checked.
     */
    public void setPayItem(List<PaywayEntity.DataBean.ListBean> payItem){
        if (mPayWaies.size() > 0) {
            mPayWaies.clear();
            mPayWaies.addAll(payItem);
        }else {
            mPayWaies.addAll(payItem);
        }
        currentChoseItem = -1;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh ;
        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pay_list_item,null,false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }else{
            vh = (ViewHolder) convertView.getTag();
        }
        PaywayEntity.DataBean.ListBean payWay = (PaywayEntity.DataBean.ListBean) getItem(position);
        String goodsName = payWay.getShowname();
        vh.mGoodsName.setText(goodsName);
        String moneyTypeFormat = null;
        // An amount of 6 shows as $6 with fee type USD and as ￥6 with CNY.
        if("USD".equals(feeType)){
            moneyTypeFormat = "$%s";
        }else if("CNY".equals(feeType)){
            moneyTypeFormat = "￥%s";
        }
        vh.mPayMoney.setText(String.format(moneyTypeFormat,payWay.getAmount()));
        // The listener is replaced before the checked state is set, so a recycled view reports
        // this row's position, not the one it showed before. Checking a box records its position
        // and redraws so every other row becomes unchecked; with rows 0 to 2, checking row 1
        // leaves only row 1 checked. Unchecking does not clear the choice.
        vh.mPayChoise.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    currentChoseItem = position;
                    notifyDataSetChanged();
                }
            }
        });
        // Every row other than the chosen one, and every row when nothing is chosen, is explicitly
        // unchecked so that recycled views drop a stale tick.
        if (currentChoseItem != -1) {
            if (currentChoseItem == position) {
                vh.mPayChoise.setChecked(true);
            }else {
                vh.mPayChoise.setChecked(false);
            }
        }else {
            vh.mPayChoise.setChecked(false);
        }
        return convertView;
    }

    public void setFeeType(String feeType){
        this.feeType = feeType;
    }

    public static class ViewHolder {
        public TextView mGoodsName;
        public TextView mPayMoney;
        public CheckBox mPayChoise;
        public ViewHolder(View itemView) {
            mGoodsName = itemView.findViewById(R.id.goods_name);
            mPayMoney = itemView.findViewById(R.id.pay_money);
            mPayChoise = itemView.findViewById(R.id.check_pay);
        }
    }
}
