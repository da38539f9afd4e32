/*
 * Shows the sticker ids passed in the array extra as a grid and returns the tapped one. The chosen
 * id goes back as the img int extra with RESULT_OK before the screen closes, while the back arrow
 * closes it with no result set.
 */
package com.mitador.photoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cpe.dslrcameraphotoeditor.R;
import com.mitador.photoeditor.adapter.StickerAdapter;

public class StickerSelectionActivity extends AppCompatActivity {
    Toolbar toolbar;
    GridView stickerGrid;
    StickerAdapter stickerAdapter;
    public int[] stickerIds;

    public void initViews() {
        stickerIds=getIntent().getIntArrayExtra("array");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        stickerGrid=findViewById(R.id.gridSticker);
        stickerAdapter=new StickerAdapter(this,stickerIds);
        stickerGrid.setAdapter(stickerAdapter);
        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // position indexes stickerIds directly, so StickerAdapter must list the ids in the
            // same order as the array. A missing array extra leaves stickerIds null, and the
            // adapter receives null.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("img", stickerIds[position]);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stickerselection);
        initViews();
    }
}
