/*
 * Shows a dialog-styled screen that offers a guest two choices: bind the account or carry on
 * playing. The bind button opens UserCenterActivity. The play button reads the last logged-in
 * account from the local database and, depending on its type, either reports a login success with
 * that account or starts a fast login through the SDK's login module. Either button closes this
 * screen, and the back key is swallowed, so the user must choose one of the two.
 */
package com.allelor.netApi.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.allelor.netApi.HNSDK;
import com.allelor.netApi.R;
import com.allelor.netApi.db.AccountDBManager;
import com.allelor.netApi.db.model.Account;

public class GuestAccountBindingNotifyActivity extends
		BaseDialogThemeActivity {
	@Override
	protected int getContentViewID() {
		return R.layout.activity_guest_account_binding_notify;
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initViewEvent() {
		findViewById(R.id.guest_goto_binding).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(GuestAccountBindingNotifyActivity.this,UserCenterActivity.class);
						startActivity(intent);
						finish();
					}
				});
		findViewById(R.id.guest_just_beging_game).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Assumes a last-login account is stored. Its type picks the path: type 2
						// is passed straight to loginSuccess, and any other type starts fastLogin
						// instead.
						AccountDBManager accountDBManager = AccountDBManager.getManager(getApplicationContext());
						Account account = accountDBManager.lastTimeLoginAccount();
						if (account.getAccountType() == 2) {
							HNSDK.getInstance().getConfiguration().getLoginModule()
									.loginSuccess(GuestAccountBindingNotifyActivity.this,account);
						} else {
							HNSDK.getInstance().getConfiguration().getLoginModule().fastLogin();
						}
						finish();
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, and onBackPressed below is empty too, so back
		// cannot close this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {

	}
}
