/*
 * Shows the image file named by IT_DATA_KEY, titled with its file name, and closes on a tap on the
 * image.
 */
package com.activity.defense;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.pridania.R;

import java.io.File;

/**
 * 查看大图: 本地截图 IT_DATA_KEY (文件完整路径), 点击图片关闭
 */
public class MaViewBigImageActivity extends MaBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_view_big_image);
        setBackButton();
        String strPath = getIntent().getStringExtra("IT_DATA_KEY");
        if (strPath != null) {
            setTitle(new File(strPath).getName());
        }
        ImageView ivImage = (ImageView) findViewById(R.id.iv_image);
        // A missing extra or a file BitmapFactory cannot decode both leave the view without a
        // bitmap.
        ivImage.setImageBitmap(strPath == null ? null : BitmapFactory.decodeFile(strPath));
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
