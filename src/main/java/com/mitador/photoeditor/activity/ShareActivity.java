/*
 * Shows save and share buttons for the image path passed in the img extra, with a back arrow that
 * closes the screen and a banner ad that is always requested. Share sends the file as a stream
 * through a chooser.
 */
package com.mitador.photoeditor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.cpe.dslrcameraphotoeditor.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.File;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener{
    ImageView shareView,saveView;
    String imagePath;

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_save)
        {
            Toast.makeText(getApplicationContext(),"Image saved successfully",Toast.LENGTH_SHORT).show();
        }
        if(v.getId() == R.id.iv_share)
        {   try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
            startActivity(Intent.createChooser(shareIntent, "Share image using"));
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
        }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share);
        // imagePath stays null when the caller sends no img extra; only the share branch reads it.
        imagePath = getIntent().getStringExtra("img");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        saveView = findViewById(R.id.iv_save);
        shareView = findViewById(R.id.iv_share);
        saveView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
}
