/*
 * Transparent activity that runs one login-strategy action described by its starting Intent and
 * reports the outcome through RemoteCallbackManager before finishing. onCreate reads the action
 * id, callback key, bundle and login type, and gets a strategy from DependencyManager. It then
 * starts the action behind a loading dialog, starts a re-auth, or reports failure at once.
 * onResult is reached from the strategy or from the delayed success posted in onResume. It clears
 * the share flag, maps the code to a status, calls back and finishes.
 */
package com.galnotra.sdk.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.galnotra.sdk.R;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.NotifyLifeCycle;
import com.galnotra.sdk.base.share.RemoteCallbackManager;
import com.galnotra.sdk.base.strategy.DependencyManager;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.widget.LoadingDialog;

import java.util.Map;

@NotifyLifeCycle
public class ActionHandleActivity extends BaseActivity implements BaseLoginStrategy.ActionListener, BaseLoginStrategy.PreLoginListener {
    // 回传分享结果，SDK调用
    private BaseLoginStrategy mStrategy;
    /**
     * When null or empty, onResult sends no remote callback and only finishes.
     */
    private String mCallbackKey;

    /**
     * Defaults to 0 when the extra is missing, which falls to the failure branch of the switch.
     */
    private int mActionId;
    private boolean isShare = false;
    private boolean isPaused = false;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentWithTransparentView(true);
        super.onCreate(savedInstanceState);
        Intent data = getIntent();
        if (data != null) {
            mActionId = data.getIntExtra("action_id", 0);
            if (data.hasExtra("action_callback_key")) {
                mCallbackKey = data.getStringExtra("action_callback_key");
            }
            Bundle bundle = data.getBundleExtra("action_bundle");
            if (bundle == null) {
                bundle = new Bundle();
            }
            // This activity is passed as the listener. A null strategy reports failure with an
            // empty bundle and skips the switch.
            LoginType type = (LoginType) data.getSerializableExtra("action_type");
            mStrategy = DependencyManager.getInstance().getShareStrategy(this, type, this);
            if (mStrategy == null) {
                onResult(false, -1, new Bundle());
                return;
            }
            switch (mActionId) {
                case 1:
                case 2:
                case 3:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 17:
                case 18:
                case 19:
                    //run action
                {
                    if (this.mLoadingDialog != null && this.mLoadingDialog.isShowing()) {
                        this.mLoadingDialog.dismiss();
                    }
                    // Makes onResume report success until a result has been given.
                    this.isShare = true;
                    this.mLoadingDialog = new LoadingDialog(this, true);
                    String connectingStr = this.getString(R.string.lilith_sdk_abroad_connecting);
                    if (!TextUtils.isEmpty(connectingStr)) {
                        this.mLoadingDialog.setText(connectingStr);
                    } else {
                        this.mLoadingDialog.setTextVisibility(View.GONE);
                    }
                    this.mLoadingDialog.show();
                    // Passing this as the listener routes the strategy's result to onResult.
                    mStrategy.doAction(mActionId, bundle, this);
                    break;
                }
                case 4:
                    //run re-auth action
                    int reAuthActionId = data.getIntExtra("subaction_id", 0);
                    if (mCallbackKey != null) {
                        bundle.putString("action_callback_key", mCallbackKey);
                    }
                    mStrategy.startActionReAuth(reAuthActionId, bundle);
                    break;
                default:
                    onResult(false, -1, null);
                    break;
            }

        } else {
            onResult(false, -1, null);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.mLoadingDialog != null && this.mLoadingDialog.isShowing()) {
            this.mLoadingDialog.dismiss();
        }
        // For share actions a success with code 0 is posted 1000 ms after the user comes back
        // (a resume after a pause, not the first one right after onCreate), unless the share
        // target's own result has come by then.
        if (isShare && isPaused) {
            new Handler().postDelayed(() -> {
                if (isShare) {
                    ActionHandleActivity.this.onResult(true, 0, null);
                }
            }, 1000L);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Never reset, so every resume after the first pause can schedule the delayed success.
        isPaused = true;
    }

    @Override
    public void onResult(boolean isSuccess, int code, Bundle data) {
        isShare = false;
        if (this.mLoadingDialog != null && this.mLoadingDialog.isShowing()) {
            this.mLoadingDialog.dismiss();
        }
        if (!TextUtils.isEmpty(mCallbackKey)) {
            int status;
            switch (code) {
                case 0:
                    status = 0;
                    break;
                case -20:
                    status = 6;
                    break;
                default:
                    status = -1;
                    break;
            }
            RemoteCallbackManager.getInstance().callbackRemote(mCallbackKey, isSuccess, status, data);
        }
        finish();
    }

    @Override
    public void onSuccess(int loginState, Map<String, String> extra, BaseLoginStrategy strategy) {
        if (this.mActionId == 4) {
            finishAll();
        }
    }

    @Override
    public void onFail(int errorCode, Map<String, String> extra, BaseLoginStrategy strategy) {
        if (this.mActionId == 4) {
            finishAll();
        }
    }

}
