/*
 * Runs the main screen as one WebView driven by four toolbar radio buttons, each of which loads a
 * fixed URL, while a search button and page scripts send other URLs to the parent activity through
 * jumpPage. A JavaScript object registered as "Common" lets pages open other pages, place phone
 * calls, log out and read the app version. When a page starts a download, DownloadListenerImpl
 * hands it to DownloaderTask, which fetches the file with the WebView's cookies, writes it to
 * external storage and then opens it as an Android package. onActivityCreated has to run first,
 * because it finds every view and fills every field that the other methods use.
 */
package com.elvitor.wiimedia3zmy.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.baidu.push.Utils;
import com.elvitor.wiimedia3zmy.R;
import com.elvitor.wiimedia3zmy.activity.NotiInfoActivity;
import com.elvitor.wiimedia3zmy.content.Constants;
import com.elvitor.wiimedia3zmy.utils.ViewUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 主页面
 */

public class FragmentMain extends FragmentBase implements View.OnClickListener {
    private WebView mWebView;
    private RadioButton mRbMessage;
    private RadioButton mRbApply;
    private RadioButton mRbContact;
    private RadioButton mRbMy;
    private Button btSearch;

    protected RelativeLayout mVprogress, mVerror;
    protected Button mReUpload;
    private ProgressDialog mDialog;
    private CookieManager cookieManager;
    private int versionCode;
    private String versionName;

    /**
     * Stays false until the first onResume, so the resume right after creation does not reload the
     * start page loaded in onActivityCreated; every later resume, such as coming back from another
     * activity, reloads the current page.
     */
    private boolean backRefresh = false;

    @Override
    public void onResume() {
        super.onResume();
        if (backRefresh) {
            mWebView.reload();
        }else{
            backRefresh = true;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Starts the push service with the api_key value from the application metadata; exitLogin
        // stops the same service.
        PushManager.startWork(getActivity().getApplicationContext(),
                0,
                Utils.getMetaValue(getActivity().getApplicationContext(), "api_key"));

        // Cached in fields so the JavaScript getVersionCode and getVersionName can return them; if
        // the package lookup fails they stay at 0 and null.
        PackageManager pm = mContext.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            versionCode = pi.versionCode;
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mRbMessage = (RadioButton) mContentView.findViewById(R.id.toolbar_btn_message);
        mRbApply = (RadioButton) mContentView.findViewById(R.id.toolbar_btn_apply);
        mRbContact = (RadioButton) mContentView.findViewById(R.id.toolbar_btn_contact);
        mRbMy = (RadioButton) mContentView.findViewById(R.id.toolbar_btn_my);
        btSearch = (Button) mTitlebarView.findViewById(R.id.btn_search);

        mRbMessage.setOnClickListener(this);
        mRbContact.setOnClickListener(this);
        mRbApply.setOnClickListener(this);
        mRbMy.setOnClickListener(this);

        // The message tab is checked at start to match Constants.URL_MESSAGE, which is loaded
        // below, and the title that getTitle returns.
        mRbMessage.setChecked(true);

        mVprogress = (RelativeLayout) mContentView.findViewById(R.id.v_progress);
        // Both overlays start hidden; ViewClient.onReceivedError shows mVerror, and the reload
        // button or any tab click hides it again.
        mVprogress.setVisibility(View.GONE);
        mVerror = (RelativeLayout) mContentView.findViewById(R.id.v_error);
        mVerror.setVisibility(View.GONE);

        mReUpload = (Button) mContentView.findViewById(R.id.btn_wv_reload);

        btSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                 jumpPage(Constants.URL_SEARCH);
            }
        });
        mWebView = (WebView) mContentView.findViewById(R.id.wb_content);

        WebSettings webSettings = mWebView.getSettings();
        // JavaScript and DOM storage are needed by the loaded pages and by the Common interface
        // registered below.
        webSettings.setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        //禁用越界滚动效果
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWebView.setWebChromeClient(new ChromeClient());
        mWebView.setWebViewClient(new ViewClient());
        //设置那个类监听下载
        mWebView.setDownloadListener(new DownloadListenerImpl());
        mWebView.loadUrl(Constants.URL_MESSAGE);
        //给webview注册Javascript方法
        mWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void toPage(final String url) {
                // The URL is not opened here; it goes to jumpPage inside a Runnable that is passed
                // to runForPortalPage with this WebView.
                runForPortalPage(mWebView, new Runnable() {
                    @Override
                    public void run() {
                        Log.d("webview", "sdfa   " + url);
                        jumpPage(url);
                    }
                });
            }

            @JavascriptInterface
            public void toCall(final String phoneNo) {
                runForPortalPage(mWebView, new Runnable() {

                    @Override
                    public void run() {
                        Log.d("toCall", "toCall" + phoneNo);
                        // Builds a tel: URI, so "12345" becomes "tel:12345"; ACTION_CALL places
                        // the call directly instead of opening the dialer, and NEW_TASK is set on
                        // the intent.
                        String Phoneto = "tel:" + phoneNo;
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(Phoneto));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mParentActivity.startActivity(intent);
                    }
                });
            }

            @JavascriptInterface
            public void exitLogin() {
                runForPortalPage(mWebView, new Runnable() {
                    @Override
                    public void run() {
                        Log.e("退出登录","退出登录");
                        // Clears cookies, cache, form data and history so the next login starts
                        // without the old session, stops push, then asks the parent activity to
                        // switch to login through FLAG_LOGIN.
                        cookieManager = CookieManager.getInstance();
                        cookieManager.removeAllCookie();
                        mWebView.clearCache(true);
                        mWebView.clearFormData();
                        mWebView.clearHistory();
                        PushManager.stopWork(mContext);
                        mParentActivity.onAction(null, Constants.FLAG_LOGIN, null);
                    }
                });
            }
            @JavascriptInterface
            public int getVersionCode(){
                return versionCode;
            }
            @JavascriptInterface
            public String getVersionName(){
                return versionName;
            }



        }, "Common");

        mReUpload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Hides the error overlay before reloading; if the reload fails again,
                // onReceivedError shows it once more.
                mVerror.setVisibility(View.GONE);
                mWebView.reload();
            }
        });
        // Handles a launch from a notification. The extras "function", "notification_id" and
        // "msg_content" are saved on the parent activity and copied into an intent for
        // NotiInfoActivity. If "eventtype" is null or empty, the app goes straight to the list;
        // otherwise it opens NotiInfoActivity with request code 99, and onActivityResult then also
        // calls toList.
        if (mParentActivity.getIntent().getStringExtra("function") != null) {
            Intent i = new Intent(getActivity(), NotiInfoActivity.class);
            mParentActivity.functionName = mParentActivity.getIntent().getStringExtra("function");
            i.putExtra("function", mParentActivity.functionName);
            i.putExtra("notification_id", mParentActivity.getIntent().getStringExtra("notification_id"));
            mParentActivity.msg_content = mParentActivity.getIntent().getStringExtra("msg_content");
            i.putExtra("msg_content", mParentActivity.msg_content);
            String url = mParentActivity.getIntent().getStringExtra("eventtype");
            if (TextUtils.isEmpty(url)) {
                mParentActivity.toList();
            } else {
                i.putExtra("eventtype", url);
                i.putExtra("from", 0);
                startActivityForResult(i, 99);
            }
        }
    }

    /**
     * Creates and shows a dialog only when none exists, so repeated calls do not stack dialogs.
     * The dismiss listener clears the field so the next download can build a fresh dialog. Back
     * can cancel the dialog, but a touch outside it cannot.
     */
    private void showProgressDialog() {
        if (mDialog == null) {
            mDialog = new ProgressDialog(mParentActivity);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setMessage("正在下载安装包，请等待...");
            mDialog.setIndeterminate(false);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    mDialog = null;
                }
            });
            mDialog.show();
        }
    }

    /**
     * Does nothing when no dialog exists; otherwise it dismisses the dialog and clears the field,
     * which the dismiss listener also does.
     */
    private void closeProgressDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    public Intent getFileIntent(File file) {
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return intent;
    }

    // 将下载的文件写到sd卡中
    public void writeToSDCard(String fileName, InputStream input) throws IOException {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File directory = Environment.getExternalStorageDirectory();
            File file = new File(directory, fileName);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                int j = 0;
                byte[] b = new byte[2048];
                while (true) {
                    j = input.read(b);
                    if (j == -1) {
                        break;
                    }
                    fos.write(b, 0, j);
                }
                fos.flush();
            } finally {
                fos.close();
            }
        } else {
            Log.i("tag", "NO SDCard.");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("Fragment Main","fragment main");
        // 99 is the request code used for NotiInfoActivity in onActivityCreated, and any result
        // code leads back to the list.
        if (requestCode == 99) {
            mParentActivity.toList();
        }
    }

    @Override
    public int getContentResId() {
        return R.layout.fragment_main;
    }

    @Override
    public void onClick(View view) {
        // Each tab sets its title, loads its URL and hides the error overlay; an id that is not
        // listed falls through and does nothing.
        switch (view.getId()) {
            case R.id.toolbar_btn_message:
                Log.e("消息","消息");
                mTitle.setText(getString(R.string.toolbar_text_message));
                mWebView.loadUrl(Constants.URL_MESSAGE);
                mVerror.setVisibility(View.GONE);
                break;
            case R.id.toolbar_btn_apply:
                Log.e("应用","应用");
                mTitle.setText(getString(R.string.toolbar_text_apply));
                mWebView.loadUrl(Constants.URL_APPLY);
                mVerror.setVisibility(View.GONE);
                break;
            case R.id.toolbar_btn_contact:
                Log.e("通讯录","通讯录");
                mTitle.setText(getString(R.string.toolbar_text_contact));
                mWebView.loadUrl(Constants.URL_CONTACT);
                mVerror.setVisibility(View.GONE);
                break;
            case R.id.toolbar_btn_my:
                Log.e("我的","我的");
                mTitle.setText(getString(R.string.toolbar_text_my));
                mWebView.loadUrl(Constants.URL_MY);
                mVerror.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Passes the URL to the parent activity in a Bundle under Constants.COMMONURL with
     * FLAG_COMMON; both the search button and the script call toPage use this.
     */
    private void jumpPage(String url) {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.COMMONURL, url);
        mParentActivity.onAction(null, Constants.FLAG_COMMON, bundle);
    }

    @Override
    public int getTitlebarResId() {
        return R.layout.titlebar_main;
    }

    @Override
    public String getTitle() {
        return getString(R.string.toolbar_text_message);
    }

    /**
     * Logs page progress and titles, and replaces the browser's alert, confirm and prompt boxes
     * with app UI.
     */
    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Log.e("WebView:    ", "webView   " + newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.e("WebView:    title", "webView   " + title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            // Returning true tells the WebView this alert is handled here, so it shows no default
            // dialog; confirm() releases the script, which waits on the alert until a result is
            // given.
            Log.e("WebView:    onJsAlert", "webView   " + message);
            ViewUtility.showToast(message);
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {
            Log.e("WebView:    onJsConfirm", "webView   " + message);
            // The dialog cannot be dismissed any other way, so the script always gets exactly one
            // answer: confirm from OK or cancel from Cancel.
            new AlertDialog.Builder(mParentActivity).setMessage(message).setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            result.confirm();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            result.cancel();
                        }
                    }).show();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            // Handled like an alert: the message appears as a toast and the prompt is confirmed
            // without asking the user for input.
            Log.e("WebView:    onJsPrompt", "webView   " + message);
            ViewUtility.showToast(message);
            result.confirm();
            return true;
        }
    }

    private class ViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // A load error shows the reload overlay over the WebView; the overlay stays until the
            // reload button or a tab click hides it.
            mVerror.setVisibility(View.VISIBLE);
            Log.e("WebView:    errorCode", "webView   " + errorCode);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.e("页面加载完成","页面加载完成");
        }
    }

    /**
     * 监听下载操作
     */
    private class DownloadListenerImpl implements DownloadListener {

        public DownloadListenerImpl() {
        }

        /**
         * Checks storage before anything else, so when it is not mounted the user gets a centered
         * toast and no task or progress dialog is started. Otherwise one DownloaderTask runs per
         * download, and its onPreExecute shows the progress dialog.
         */
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            // 启动异步下载

            Log.e("下载地址","下载地址"+url);

            // 如果SD卡不存在或无法使用，则无法下载安装
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                Toast t = Toast.makeText(mContext, "无法获取SD卡路径", Toast.LENGTH_LONG);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
                return;
            }
            DownloaderTask task = new DownloaderTask();
            task.execute(url);
        }
    }

    private class DownloaderTask extends AsyncTask<String, Void, String> {
        public DownloaderTask() {
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            // Takes the text after the last slash as the file name, so ".../files/My%20App.apk"
            // gives "My%20App.apk", which decodes to "My App.apk". A query string would stay part
            // of the name.
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            fileName = URLDecoder.decode(fileName);
            // 去掉解码后可能出现的路径部分，只保留文件名
            fileName = new File(fileName).getName();
            Log.i("tag", "fileName=" + fileName);
            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                // Sends the WebView's cookies for this URL so downloads that need the logged-in
                // session use the same login as the page.
                get.setHeader("Cookie", CookieManager.getInstance().getCookie(url));
                HttpResponse response = client.execute(get);
                int StatusCode = response.getStatusLine().getStatusCode();
                // Only status 200 counts as success. Any other status, or any exception during the
                // request or the write, returns null, and onPostExecute reports that as a
                // connection error.
                if (200 == StatusCode) {
                    HttpEntity entity = response.getEntity();
                    InputStream input = entity.getContent();
                    writeToSDCard(fileName, input);
                    input.close();
                } else {
                    fileName = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                fileName = null;
            }
            return fileName;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the UI thread. It closes the progress dialog first, then either shows the
            // error toast or opens the installer for the file with the returned name in the
            // storage root, the same place writeToSDCard wrote it.
            closeProgressDialog();
            if (result == null) {
                Toast t = Toast.makeText(mContext, "连接错误！请稍后再试！", Toast.LENGTH_LONG);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
            } else {
                File directory = Environment.getExternalStorageDirectory();
                File file = new File(directory, result);
                Log.i("tag", "Path=" + file.getAbsolutePath());
                Intent i = getFileIntent(file);
                startActivity(i);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }
}
