/*
 * Shows a full-screen start page. A start image opens PipFrameActivity and closes this page, and a
 * grid lists promoted apps from a fixed list. The list lives in the static apps field, which
 * AppGridAdapter also reads for thumbnails, so it must be loaded before the grid draws. Tapping a
 * cell opens its link with ACTION_VIEW when a network is connected and shows a "No Internet" toast
 * otherwise. The column count is half the list size rounded up, so the items fill at most two
 * rows.
 */
package com.mitador.photoeditor;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.cpe.dslrcameraphotoeditor.R;
import com.mitador.photoeditor.activity.PipFrameActivity;

import java.util.ArrayList;
import java.util.List;

public class StartApps extends AppCompatActivity {


    /**
     * Static so that AppGridAdapter can read it; each onCreate reassigns it through loadApps.
     */
    public static List<AppItem> apps;
AppGridAdapter adapter;
GridView gridView;
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Queries the active network up to three times; a null first result short-circuits to
        // false.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() &&
                connectivityManager.getActiveNetworkInfo().isConnected();
    }


    /**
     * Builds a new list, stores it in the static field and returns that same instance. The order
     * here fixes each cell's position, thumbnail and link together.
     */
    public List<AppItem> loadApps() {
        apps = new ArrayList<AppItem>();

        apps.add(new AppItem(R.drawable.app1, "https://play.google.com/store/apps/details?id=com.cpe.xvideoplayer"));
        apps.add(new AppItem(R.drawable.app2, "https://play.google.com/store/apps/details?id=com.cpe.callerscreendialer"));
        apps.add(new AppItem(R.drawable.app3, "https://play.google.com/store/apps/details?id=com.cpe.callerdialerscreen"));
        apps.add(new AppItem(R.drawable.app4, "https://play.google.com/store/apps/details?id=com.cpe.galleryfilemanager"));
        apps.add(new AppItem(R.drawable.app5, "https://play.google.com/store/apps/details?id=com.cpe.dslrcameraphotoeditor"));
        apps.add(new AppItem(R.drawable.app6, "https://play.google.com/store/apps/details?id=com.cpe.fullhdvideoplayer"));
        apps.add(new AppItem(R.drawable.app7, "https://play.google.com/store/apps/details?id=com.cpe.videoplayerforandroid"));
        apps.add(new AppItem(R.drawable.app8, "https://play.google.com/store/apps/details?id=com.cpe.emojisticker"));
        apps.add(new AppItem(R.drawable.app9, "https://play.google.com/store/apps/details?id=com.cpe.giffilemaker"));
        apps.add(new AppItem(R.drawable.app10, "https://play.google.com/store/apps/details?id=com.cpe.gifimageeditor"));
        apps.add(new AppItem(R.drawable.app11, "https://play.google.com/store/apps/details?id=com.cpe.glassphotoframe"));
        apps.add(new AppItem(R.drawable.app12, "https://play.google.com/store/apps/details?id=com.cpe.hdwallpaper"));
        apps.add(new AppItem(R.drawable.app13, "https://play.google.com/store/apps/details?id=com.cpe.hdphonecallerscreen"));
        apps.add(new AppItem(R.drawable.app14, "https://play.google.com/store/apps/details?id=com.cpe.fileexplorer"));
        apps.add(new AppItem(R.drawable.app15, "https://play.google.com/store/apps/details?id=com.cpe.locketphotoframe"));
        apps.add(new AppItem(R.drawable.app16, "https://play.google.com/store/apps/details?id=com.cpe.naturephotoeditor"));
        apps.add(new AppItem(R.drawable.app17, "https://play.google.com/store/apps/details?id=com.cpe.rainphotoframe"));
        apps.add(new AppItem(R.drawable.app18, "https://play.google.com/store/apps/details?id=com.cpe.rosephotoeditor"));
        apps.add(new AppItem(R.drawable.app19, "https://play.google.com/store/apps/details?id=com.cpe.callscreen"));
        apps.add(new AppItem(R.drawable.app20, "https://play.google.com/store/apps/details?id=com.cpe.waterfallphotoframe"));
        apps.add(new AppItem(R.drawable.app21, "https://play.google.com/store/apps/details?id=com.cpe.birthdayphotomaker"));
        return apps;
    }
    ImageView startImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {



        // Window features must be requested before setContentView; here the flags are also set
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.startapp);
        startImage = (ImageView) findViewById(R.id.iv_start);
            startImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    {
                        Intent intNew = new Intent(getApplicationContext(), PipFrameActivity.class);
                        startActivity(intNew);
                        // Finishing removes this page from the back stack, so pressing back from
                        // the editor does not return here.
                        finish();

                    }


                }
            });
        // Must run before the adapter draws, since getView reads StartApps.apps by position.
        apps = loadApps();
        gridView = (GridView) findViewById(R.id.startappgrid);

            adapter = new AppGridAdapter(this,apps);
            gridView.setAdapter(adapter);
        int len = apps.size();
        // Dividing by 2.0 avoids integer division; with 21 items, 10.5 rounds up to 11 columns,
        // giving rows of 11 and 10.
        int col = (int) Math.ceil(len/2.0);
        gridView.setNumColumns(col);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                @Override
                public void onItemClick(AdapterView<?> parent,View view,int pos,long id){
                    // Opening a store link needs a connection, so the check comes before the
                    // intent is built.
                    if(isNetworkAvailable())
                    {
                        Intent intent=new Intent(Intent.ACTION_VIEW);

                        // pos indexes the same list the adapter displays, so the tapped cell's own
                        // link is opened.
                        intent.setData(Uri.parse(apps.get(pos).getUrl()));
                        startActivity(intent);
                    } else {

                        // Short toast only; the tap is otherwise dropped and nothing is queued for
                        // later.
                        Toast.makeText(StartApps.this, "No Internet", Toast.LENGTH_SHORT).show();
                    }
                }



            });


    }
}
