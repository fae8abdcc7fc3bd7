/*
 * Loads the picture for the key passed in the intent from the assets, with set number 3 fixed in
 * the path, and shows it in the photo view.
 */
package com.evvito.modern_house_map;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the picture of the entry whose key HouseDetailActivity hands on, from the set that it
 * loaded.
 */
public class PhotoViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        ImageView photo = findViewById(R.id.photo);
        // For key "2" this reads dezhfroqtabltpogw32.jpg, the same file that HouseDetailActivity
        // showed for set "3".
        photo.setImageBitmap(HouseDetailActivity.loadAssetBitmap(this,
                "kvuauvsud/dezhfroqtabltpogw3" + getIntent().getStringExtra("iyhpqancmns6bgd") + ".jpg"));
    }
}
