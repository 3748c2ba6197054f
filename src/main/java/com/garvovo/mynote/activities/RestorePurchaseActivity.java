/*
 * The activity binds to the Play billing service in onCreate, and the connection callback runs the
 * restore as soon as the service is up. The message view therefore gets its text either at once,
 * when binding fails, or later from restoreOwnedItems. The mIsBound flag links the bind in
 * onCreate to the unbind in onDestroy.
 */
package com.garvovo.mynote.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.garvovo.mynote.R;

import java.util.ArrayList;

/**
 * Restores an earlier purchase: asks the billing service (bound the same way HomeActivity binds
 * it) for the owned in-app items. Any owned item makes the user premium (sp_is_premium) and the
 * screen says the purchase is restored; otherwise it says no purchase was found. It offers no
 * purchase itself.
 */
public class RestorePurchaseActivity extends BaseFragmentActivity {

    private RelativeLayout mRelativeLayoutHeader;
    private TextView mTextViewMessage;

    /**
     * Set by onServiceConnected and cleared by onServiceDisconnected; restoreOwnedItems treats
     * null as nothing owned.
     */
    private IInAppBillingService mService = null;
    /**
     * True only when bindService accepted the intent, so onDestroy unbinds only a connection that
     * was really bound; unbinding an unbound connection throws IllegalArgumentException.
     */
    private boolean mIsBound = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore_purchase);

        mRelativeLayoutHeader = findViewById(R.id.a_restore_purchase_rl_header);
        mTextViewMessage = findViewById(R.id.a_restore_purchase_textview_msg);

        // Must follow the findViewById calls, since setHeaderColor paints mRelativeLayoutHeader;
        // Color.parseColor throws on a string it can't parse.
        setHeaderColor(getMyApplication().getThemeColor());
        setStatusBarColor(getMyApplication().getStatusBarColor());

        try {
            Intent serviceIntent =
                    new Intent("com.android.vending.billing.InAppBillingService.BIND");
            // Makes the intent explicit; from API 21 bindService throws on an implicit service
            // intent, which the catch below turns into the not-found message.
            serviceIntent.setPackage("com.android.vending");
            mIsBound = bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No billing service to ask, so nothing can be restored.
        if (!mIsBound) {
            mTextViewMessage.setText(R.string.msg_restore_purchase_not_found);
        }
    }

    @Override
    public void setHeaderColor(String color) {
        mRelativeLayoutHeader.setBackgroundColor(Color.parseColor(color));
    }

    @Override
    public void setStatusBarColor(String color) {
        Window window = getWindow();
        // The translucent flag must be cleared and the bar-background flag set, or
        // setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor(color));
    }

    @Override
    protected void onDestroy() {
        if (mIsBound) {
            unbindService(mServiceConn);
            mIsBound = false;
        }
        super.onDestroy();
    }

    // In-App Billing
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
            // Runs on the main thread right after binding, so the message is updated directly.
            restoreOwnedItems();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    /**
     * Any owned in-app item counts as the premium purchase.
     */
    private void restoreOwnedItems() {
        boolean restored = false;
        try {
            if (mService != null) {
                // API version 3, item type "inapp", and a null continuation token asks for the
                // first page; one owned item there is enough.
                Bundle ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);
                if (ownedItems != null && ownedItems.getInt("RESPONSE_CODE") == 0) {
                    ArrayList<String> ownedSkus = ownedItems
                            .getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                    // For example, a list holding one SKU gives true, and an empty or missing list
                    // gives false.
                    restored = ownedSkus != null && ownedSkus.size() > 0;
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if (restored) {
            // Commit writes synchronously, so the premium flag is stored before the message
            // appears.
            mEditor.putBoolean(getString(R.string.sp_is_premium), true);
            mEditor.commit();
            mTextViewMessage.setText(R.string.msg_restore_purchase_restored);
        } else {
            mTextViewMessage.setText(R.string.msg_restore_purchase_not_found);
        }
    }
}
