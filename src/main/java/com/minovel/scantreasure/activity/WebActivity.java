/*
 * Shows a page in a WebView under a title bar with a back button, driven by three intent extras: a
 * path or URL, a title and an online flag. Without the flag, the path is read as an asset file and
 * loaded with the assets folder as its base URL. With the flag, it is loaded as a URL. Clicked
 * links stay inside the WebView, and a loading dialog shows until progress reaches 100.
 */
package com.minovel.scantreasure.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.dialog.loadingDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class WebActivity extends AppCompatActivity
{

    WebView webview;
    ImageButton ibTitleMenu;
    TextView tvTitle;
    ImageButton ibTitleRight;
    private String url;
    private String title;

    /**
     * Defaults to false, so an intent without the extra is treated as a local asset page.
     */
    private boolean isOnline = false;

    private loadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        url = getIntent().getStringExtra("web_path");
        title = getIntent().getStringExtra("web_title");
        isOnline = getIntent().getBooleanExtra("web_isonline", false);
        init();
    }

    /**
     * 初始化视图
     */
    private void init()
    {
        webview = (WebView) findViewById(R.id.webview);
        ibTitleMenu = (ImageButton) this.findViewById(R.id.ib_title_menu);
        tvTitle = (TextView) this.findViewById(R.id.tv_title);
        ibTitleRight = (ImageButton) this.findViewById(R.id.ib_title_right);
        initTitle();
        webview.getSettings().setJavaScriptEnabled(true);  // 设置支持js脚本 默认不支持
        webview.getSettings().setDomStorageEnabled(true);// 启用DOM Storage API 的 Web应用程序 默认不支持
        webview.setWebViewClient(new WebViewClient()
        {
            // Loading each clicked URL here and returning true keeps navigation in this WebView
            // instead of handing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                webview.loadUrl(url);
                return true;
            }
        });
        // Shown before any load begins; onProgressChanged below dismisses it.
        loadingDialog = new loadingDialog(this, R.style.loadDialogStyle);
        loadingDialog.show();
        webview.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                // Intermediate progress values are ignored; only 100 closes the dialog.
                if (newProgress == 100) {
                    loadingDialog.dismiss();
                }
            }
        });
        // getFromAssets returns an empty string when the asset can't be read, so a local page then
        // loads blank.
        String html = getFromAssets(url);
        if (!isOnline) {
            // 本地页面以assets目录为基准地址加载
            webview.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);

        } else {
            webview.loadUrl(url);
        }

    }


    private void initTitle()
    {
        tvTitle.setText(title);
        ibTitleRight.setVisibility(View.GONE);
        ibTitleMenu.setImageResource(R.mipmap.title_back);
        ibTitleMenu.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    /**
     * Reads an asset file as text using the platform default charset, which is UTF-8 on Android.
     * Any exception is printed and yields an empty string, and try-with-resources closes both
     * readers.
     */
    public String getFromAssets(String fileName)
    {
        try (InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line = "";
            String Result = "";
            // readLine drops line breaks, so each line is joined with a "\n" appended to restore
            // them.
            while ((line = bufReader.readLine()) != null)
                Result += line + "\n";
            return Result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


}
