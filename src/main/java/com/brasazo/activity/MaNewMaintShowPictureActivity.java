/*
 * Shows a set of pictures as full-width squares. Picture names and a URL prefix arrive in the
 * launching intent, one ImageView per name is added to the layout, and then each image is fetched
 * through BitmapUtil and placed into the view at the same position. The views must exist before
 * loading starts, because the loader callbacks look them up by index in m_listView.
 */
package com.brasazo.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.activity.defense.MaBaseActivity;
import com.pridania.R;
import com.util.BitmapUtil;

import java.util.ArrayList;

/**
 * 查看保养图
 */
public class MaNewMaintShowPictureActivity extends MaBaseActivity {
    private LinearLayout m_linearLayout;

    /**
     * Picture names from the intent; each is appended to m_imageUrlPrefix to form the address that
     * is loaded.
     */
    private ArrayList m_listPicture;
    /**
     * Views kept in the same order as m_listPicture, so index i of one matches index i of the
     * other.
     */
    private ArrayList<ImageView> m_listView;

    private String m_imageUrlPrefix;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_maint_show_picture);

        m_listPicture = getIntent().getStringArrayListExtra("IT_HMDATA");
        m_imageUrlPrefix = getIntent().getStringExtra("IT_NEXT_TITLE");

        m_linearLayout = findViewById(R.id.ly_pic);

        setBackButton();

        m_listView = new ArrayList<>();

        WindowManager wm = this.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        // Used for both width and height, so each picture is a square as wide as the screen; for
        // example, a 1080-pixel-wide display gives 1080x1080 views.
        int screenWidth = metrics.widthPixels;

        for (int i = 0; i < m_listPicture.size(); i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, screenWidth);
            params.gravity = Gravity.CENTER;
            params.setMarginEnd(30);
            imageView.setLayoutParams(params);
            m_listView.add(imageView);
            m_linearLayout.addView(imageView);
        }

        initPicture();
    }

    private void initPicture() {
        for (int i = 0; i < m_listView.size(); i++) {
            // The loop index is copied into a final local so that the callback, which may run
            // later, fills the view that matches this picture.
            final int index = i;
            BitmapUtil.showImage(m_imageUrlPrefix + m_listPicture.get(i), new BitmapUtil.BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    // A null bitmap leaves that view empty.
                    if (bitmap != null) {
                        m_listView.get(index).setImageBitmap(bitmap);
                    }
                }
            });
        }

    }
}
