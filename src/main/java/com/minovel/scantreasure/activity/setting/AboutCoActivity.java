/*
 * Shows the company page with a QR code that can be enlarged in an overlay and saved to a Pictures
 * folder. onCreate chooses and creates that folder in systemPath, which saveImageToGallery later
 * reads. Saving first asks PermissionsUtil about storage permissions under PERMISSION_CODE_IMP.
 * When that check returns false, the grant result delivered to onRequestPermissionsResult under
 * the same code either runs the save or shows a dialog. The saved file always has the same name,
 * so only the first save writes it.
 */
package com.minovel.scantreasure.activity.setting;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.dialog.SystemDialogHelp;
import com.minovel.scantreasure.utils.permission.PermissionsUtil;
import com.minovel.scantreasure.utils.show.ETToastUtil;
import com.minovel.scantreasure.utils.view.CommonUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AboutCoActivity extends AppCompatActivity {
    private Context context = this;
    ImageButton ibTitleMenu;
    TextView tvTitle;
    ImageButton ibTitleRight;
    ImageView qr_code;
    RelativeLayout qr_code_show;
    ImageView qr_code_img;
    TextView save_QR;

    private String[] permissionsCamera;
    private static final int PERMISSION_CODE_IMP = 103;
    private String systemPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abco);
        initView();
        initTitle();
        initTranslucentStatus();

        //判断SD卡
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Uses the external storage root when it is mounted, otherwise the data directory,
            // each with /Pictures/ appended, so systemPath is non-empty from here on.
            systemPath = Environment.getExternalStorageDirectory() + "/Pictures/";
        } else {
            systemPath = Environment.getDataDirectory() + "/Pictures/";
        }
        File file = new File(systemPath);
        // If mkdirs fails, the later FileOutputStream throws FileNotFoundException and the save
        // reports failure.
        if (!file.exists() && !file.isDirectory()) {
            //创建文件夹
            file.mkdirs();
        }
        permissionsCamera = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        qr_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is made visible first so both animations can draw. The image scales
                // in using R.anim.about_qr_scale, cast to ScaleAnimation, while the overlay fades
                // from 0 to 1 over 300 ms.
                qr_code_show.setVisibility(View.VISIBLE);
                //加载动画
                ScaleAnimation scale_P = (ScaleAnimation) AnimationUtils.loadAnimation(AboutCoActivity.this, R.anim.about_qr_scale);
                qr_code_img.startAnimation(scale_P);
                //改变透明度
                Animation alpha_P=new AlphaAnimation(0.0f,1.0f);
                alpha_P.setDuration(300);
                qr_code_show.startAnimation(alpha_P);
            }
        });

        qr_code_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //改变透明度
                Animation alpha_P=new AlphaAnimation(1.0f,0.0f);
                alpha_P.setDuration(500);
                qr_code_show.startAnimation(alpha_P);
                // Visibility becomes GONE right after the 500 ms fade-out starts.
                qr_code_show.setVisibility(View.GONE);
            }
        });

        save_QR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionsUtil permissionsUtil = new PermissionsUtil(AboutCoActivity.this, PERMISSION_CODE_IMP);
                // Saves at once when getPermission returns true; otherwise the save waits for the
                // result handled in onRequestPermissionsResult.
                if (permissionsUtil.getPermission(permissionsCamera)) {
                    //保存到相册
                    saveImageToGallery(BitmapFactory.decodeResource(getResources(), R.mipmap.com_code));
                }
            }
        });
    }

    private void initView() {
        ibTitleMenu = findViewById(R.id.ib_title_menu);
        tvTitle = findViewById(R.id.tv_title);
        ibTitleRight = findViewById(R.id.ib_title_right);
        qr_code=findViewById(R.id.QR_code);
        qr_code_show=findViewById(R.id.QR_code_show);
        qr_code_img=findViewById(R.id.QR_code_img);
        save_QR=findViewById(R.id.save_QR);
    }

    private void initTitle() {
        tvTitle.setText(CommonUtil.getString(R.string.about_aboutco));
        ibTitleRight.setVisibility(View.GONE);
        ibTitleMenu.setImageResource(R.mipmap.title_back);
        ibTitleMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //设置状态栏透明
    private void initTranslucentStatus() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        Window window = getWindow();
        //取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Translucent status is added and then cleared. LAYOUT_STABLE combined with
        // LAYOUT_FULLSCREEN lets content lay out under the status bar, which
        // DRAWS_SYSTEM_BAR_BACKGROUNDS and a transparent colour then paint over. The translucent
        // navigation flag stays set.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //设置状态栏颜色
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public void saveImageToGallery(Bitmap bmp) {
        // systemPath is filled in onCreate, so this branch shows its toast only if that assignment
        // never ran.
        if (!TextUtils.isEmpty(systemPath)) {
            File file = new File(systemPath);
            if (!file.exists() && !file.isDirectory()) {
                //创建文件夹
                file.mkdirs();
            }
            // The file name is fixed, so if ETOP_QR.jpg already exists the method stops with a
            // toast and a second tap never overwrites the file.
            File qrFile = new File(systemPath + "ETOP_QR.jpg");
            if (qrFile.exists()) {
                ETToastUtil.show(AboutCoActivity.this, "您已经保存过二维码啦");
                return;
            }

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(qrFile);
                // Writes JPEG at quality 100, with flush and close inside the try. An IOException
                // deletes the partly written file before reporting failure, while a
                // FileNotFoundException means no file was opened, so nothing is deleted.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                ETToastUtil.show(AboutCoActivity.this, "保存失败");
                return;
            } catch (IOException e) {
                e.printStackTrace();
                qrFile.delete();
                ETToastUtil.show(AboutCoActivity.this, "保存失败");
                return;
            }

            // A media-scanner broadcast for the same path, so the gallery indexes the newly
            // written file.
            final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(systemPath + "ETOP_QR.jpg")));
            sendBroadcast(intent);
            ETToastUtil.show(AboutCoActivity.this, "已保存到手机相册");
        } else {
            ETToastUtil.show(AboutCoActivity.this, "SD卡不存在！");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_CODE_IMP:
                // Starts false for an empty result array, such as a cancelled request, and any
                // entry that is not granted also makes it false. For example, [GRANTED, DENIED]
                // gives false and shows the dialog.
                boolean isAllGranted = grantResults.length > 0;//是否全部授权
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        isAllGranted = false;
                        break;
                    }
                }
                if (isAllGranted) {
                    saveImageToGallery(BitmapFactory.decodeResource(getResources(), R.mipmap.com_code));
                } else {
                    SystemDialogHelp.showPermissionDialog(this,"请允许开启权限，否则无法保存图片");
                }
                break;
            default:
                break;
        }
    }
}
