/*
 * Adapter listing saved accounts, each row showing a type-specific label and icon plus a delete
 * button. setAccounts copies the accounts in. Deleting goes through a confirmation dialog, then
 * removes the account from the list and from AccountDBManager's storage, and notifies the
 * registered OnDeleteAccountListener. The listener is optional and may be set at any time before a
 * delete.
 */
package com.allelor.netApi.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allelor.netApi.R;
import com.allelor.netApi.db.AccountDBManager;
import com.allelor.netApi.db.model.Account;
import com.allelor.netApi.ui.ComfirmDeleteAccountDialog;

import java.util.ArrayList;
import java.util.List;

public class PopupWindowListViewAdapter extends BaseAdapter {


    public void setOnDeleteAccountListener(OnDeleteAccountListener onDeleteAccountListener) {
        listener = onDeleteAccountListener;
    }

    /**
     * Callback fired after an account has been removed from both the list and the database.
     */
    public interface OnDeleteAccountListener{
        void deleted();
    }

    private OnDeleteAccountListener listener;

    private List<Account> accounts = new ArrayList<>();



    /**
     * Copies the given accounts, replacing any that were shown before.
     */
    public void setAccounts(List<Account> accounts){
        if (this.accounts.size()> 0) {
            this.accounts.clear();
        }
        this.accounts.addAll(accounts);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int i) {
        return accounts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        ViewHolder vh;
        if(convertView == null){


            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.popup_window_item_layout,null,false);


            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }else{
            vh = (ViewHolder) convertView.getTag();
        }

        Context context = convertView.getContext();

        Account account = (Account) getItem(position);
        int accountType = account.getAccountType();

        // 0 phone, 1 email, 2 visitor, 3/4 account
        switch (accountType) {
            case 0:
                // Phone and email rows show their label string followed by the stored username.
                vh.mAccountName.setText(context.getString(R.string.tel)+account.getUsername());
                vh.mAccountTypeIcon.setBackgroundResource(R.mipmap.login_phone_icon);
                break;
            case 1:
                vh.mAccountName.setText(context.getString(R.string.email_account)+account.getUsername());
                vh.mAccountTypeIcon.setBackgroundResource(R.mipmap.email_account_icon);
                break;
            case 2:
                // Visitor rows show the user id rather than the username.
                vh.mAccountName.setText(context.getString(R.string.visitor)+account.getUserId());
                vh.mAccountTypeIcon.setBackgroundResource(R.drawable.chose_account_icon_acc_type);
                break;
            case 3:
            case 4:
                vh.mAccountName.setText(context.getString(R.string.account)+account.getUsername());
                vh.mAccountTypeIcon.setBackgroundResource(R.drawable.chose_account_icon_acc_type);
                break;
        }

        // A new listener is attached on every bind, so the click acts on the position this row
        // currently shows.
        vh.mDeleteAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComfirmDeleteAccountDialog dialog = new ComfirmDeleteAccountDialog(parent.getContext());
                dialog.setAccountOperationListener(new ComfirmDeleteAccountDialog.AccountOperationListener() {
                    @Override
                    public void cancle() {

                    }

                    @Override
                    public void delete() {
                        // Uses the position captured when the row was bound. The account is
                        // removed from the list and redrawn first, then deleted from the database,
                        // and the listener is told last.
                        Account deleteAccount = accounts.remove(position);
                        notifyDataSetChanged();
                        AccountDBManager.getManager(v.getContext()).deleteAccount(deleteAccount);


                        if (listener != null) {
                            listener.deleted();
                        }
                    }
                });
                dialog.show();

            }
        });

        return convertView;
    }

    public static class ViewHolder{
        public ImageView mAccountTypeIcon;
        public TextView mAccountName;
        public LinearLayout mDeleteAccountBtn;

        public ViewHolder(View itemView) {
            mAccountTypeIcon = itemView.findViewById(R.id.chose_account_item_type_icon);
            mAccountName = itemView.findViewById(R.id.chose_account_item_name);
            mDeleteAccountBtn = itemView.findViewById(R.id.ll_delete_account);
        }
    }
}
