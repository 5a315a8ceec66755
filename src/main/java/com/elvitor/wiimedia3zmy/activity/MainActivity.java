/*
 * Hosts every screen as a fragment stacked in one container, starting with the login fragment or a
 * fragment restored from saved state. Fragments ask for screen changes through onAction, which
 * either resets the back stack for login or main or pushes a web view screen. Notification intents
 * arriving through onNewIntent are either forwarded to NotiInfoActivity or, without an event type,
 * shown as a web view picked by toList. The fragment manager and screen metrics are kept in static
 * fields that other code reads. Back presses pop the stack first, and with nothing to pop a second
 * press within two seconds finishes the activity.
 */
package com.elvitor.wiimedia3zmy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.elvitor.wiimedia3zmy.PaoPao;
import com.elvitor.wiimedia3zmy.R;
import com.elvitor.wiimedia3zmy.content.Constants;
import com.elvitor.wiimedia3zmy.fragment.FragmentBase;
import com.elvitor.wiimedia3zmy.fragment.FragmentCommonWebView;
import com.elvitor.wiimedia3zmy.fragment.FragmentLogin;
import com.elvitor.wiimedia3zmy.fragment.FragmentMain;

public class MainActivity extends FragmentActivity implements FragmentBase.Callback {
    /**
     * Static so fragments can reach it; reassigned on every onCreate.
     */
    public static FragmentManager mManage;
    /**
     * Screen metrics are measured once, while either dimension is still the default 0, and are
     * then reused by later instances of this activity.
     */
    public static float mScale;
    public static int mScreenHeight;
    public static int mScreenWidth;
    public String functionName;
    private PaoPao mApp;
    private FragmentBase mContent;
    public String msg_content;
    /**
     * Time of the last back press that found nothing to pop; starting at 0 makes the first such
     * press show the quit tip.
     */
    private long exitTime = 0;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Started only when both "function" and "eventtype" are non-empty.
        Intent notiIntent = new Intent(this, NotiInfoActivity.class);
        this.functionName = intent.getStringExtra("function");
        // With no "function" extra the new intent is ignored.
        if (!TextUtils.isEmpty(this.functionName)) {
            notiIntent.putExtra("function", this.functionName);
            notiIntent.putExtra("notification_id", intent.getStringExtra("notification_id"));
            this.msg_content = intent.getStringExtra("msg_content");
            notiIntent.putExtra("msg_content", this.msg_content);
            String eventType = intent.getStringExtra("eventtype");
            // toList reads functionName and msg_content, so both must be assigned above before
            // this branch.
            if (TextUtils.isEmpty(eventType)) {
                toList();
                return;
            }
            notiIntent.putExtra("eventtype", eventType);
            startActivity(notiIntent);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mManage = getSupportFragmentManager();
        if (mScreenWidth <= 0 || mScreenHeight <= 0) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            mScreenWidth = displayMetrics.widthPixels;
            mScreenHeight = displayMetrics.heightPixels;
            mScale = getResources().getDisplayMetrics().density;
        }
        setContentView(R.layout.fragment_content_container);
        this.mApp = PaoPao.getInstance();
        // On recreation, looks up the fragment stored under "mContent" so init re-adds it instead
        // of opening login.
        if (bundle != null) {
            this.mContent = (FragmentBase) getSupportFragmentManager().getFragment(bundle, "mContent");
        }
        init();
    }

    private void init() {
        if (this.mContent != null) {
            switchContent(this.mContent, false, Constants.ANIM_NO, 0);
        } else {
            onAction(null, Constants.FLAG_LOGIN, null);
        }
    }

    @Override
    public void onAction(FragmentBase src, int targetId, Bundle bundle) {
        switch (targetId) {
            case Constants.FLAG_LOGIN:
                clearFragmentStack();
                switchContent(new FragmentLogin(), false, Constants.ANIM_NO, 1);
                return;
            case Constants.FLAG_MAIN:
                clearFragmentStack();
                switchContent(new FragmentMain(), false, Constants.ANIM_NO, 1);
                return;
            case Constants.FLAG_COMMON:
                switchContent(FragmentCommonWebView.newInstance(bundle), true, Constants.ANIM_RIGHT, 1);
                return;
            default:
                return;
        }
    }

    private void clearFragmentStack() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry; the pop is queued ahead of
        // the add transaction that follows.
        mManage.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Adds newContent over whatever is in the container without removing or hiding it. Only the
     * four matched animation codes get custom animations; any other code, such as ANIM_NO, gets
     * none. Exit and pop-enter animations are left at 0.
     */
    public void switchContent(FragmentBase newContent, boolean isBack, int anim, int tag) {
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        switch (anim) {
            case Constants.ANIM_BOTTOM:
                beginTransaction.setCustomAnimations(R.anim.bottom_enter, 0, 0, R.anim.bottom_out);
                break;
            case Constants.ANIM_TOP:
                beginTransaction.setCustomAnimations(R.anim.top_enter, 0, 0, R.anim.top_out);
                break;
            case Constants.ANIM_RIGHT:
                beginTransaction.setCustomAnimations(R.anim.right_enter, 0, 0, R.anim.right_out);
                break;
            case Constants.ANIM_LEFT:
                beginTransaction.setCustomAnimations(R.anim.left_enter, 0, 0, R.anim.left_out);
                break;
        }
        beginTransaction.add(R.id.content_container, newContent, String.valueOf(tag));
        if (isBack) {
            beginTransaction.addToBackStack(null);
        }
        // Commits even after state has been saved instead of throwing, so the transaction can be
        // lost if the activity is restored.
        beginTransaction.commitAllowingStateLoss();
    }

    /**
     * Same as the other overload, but also hides lastContent in the same transaction; popping that
     * entry shows it again, which fires its onHiddenChanged(false).
     */
    public void switchContent(FragmentBase newContent, FragmentBase lastContent, boolean isBack, int anim, int tag) {
        FragmentTransaction beginTransaction = mManage.beginTransaction();
        switch (anim) {
            case Constants.ANIM_BOTTOM:
                beginTransaction.setCustomAnimations(R.anim.bottom_enter, 0, 0, R.anim.bottom_out);
                break;
            case Constants.ANIM_TOP:
                beginTransaction.setCustomAnimations(R.anim.top_enter, 0, 0, R.anim.top_out);
                break;
            case Constants.ANIM_RIGHT:
                beginTransaction.setCustomAnimations(R.anim.right_enter, 0, 0, R.anim.right_out);
                break;
            case Constants.ANIM_LEFT:
                beginTransaction.setCustomAnimations(R.anim.left_enter, 0, 0, R.anim.left_out);
                break;
        }
        beginTransaction.hide(lastContent);
        beginTransaction.add(R.id.content_container, newContent, String.valueOf(tag));
        if (isBack) {
            beginTransaction.addToBackStack(null);
        }
        beginTransaction.commitAllowingStateLoss();
    }

    @Override
    public void toBeCurFragment(FragmentBase src) {
    }

    @Override
    public void onBackPressed() {
        // popBackStackImmediate returns false when the stack is empty.
        if (!mManage.popBackStackImmediate()) {
            // Example: with exitTime 0, a press at 10000 ms shows the tip and stores 10000; a
            // press at 11500 (1500 later) finishes, while one at 12500 would show the tip again.
            if (System.currentTimeMillis() - this.exitTime > 2000) {
                Toast.makeText(getApplicationContext(), getString(R.string.main_app_quit_tips), Toast.LENGTH_SHORT).show();
                this.exitTime = System.currentTimeMillis();
                return;
            }
            finish();
        }
    }

    /**
     * Does not call super, so nothing is written into the bundle here.
     */
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
    }

    public void removeFragment(int tag) {
        mManage.popBackStack();
    }

    /**
     * Maps functionName to a URL constant; "xiezuo" maps only when msg_content lacks the given
     * text, and any other name returns without change. Needs functionName non-null.
     */
    public void toList() {
        String url = null;
        if (this.functionName.equals("email")) {
            url = Constants.URL_EMAIL;
        } else if (this.functionName.equals("disk")) {
            url = Constants.URL_DISK;
        } else if (this.functionName.equals("calendar")) {
            url = Constants.URL_CALENDAR;
        } else if (this.functionName.equals("xiezuo") && !this.msg_content.contains("私信")) {
            url = Constants.URL_COOP;
        }
        if (url == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(Constants.COMMONURL, url);
        switchContent(FragmentCommonWebView.newInstance(bundle), true, Constants.ANIM_NO, 1);
    }
}
