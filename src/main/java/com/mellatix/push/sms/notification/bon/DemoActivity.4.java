package com.mellatix.push.sms.notification.bon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class DemoActivity extends Activity {

    private List<ContactBean> list = new ArrayList<ContactBean>();

    private ArrayList<String> imageUrls;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private LinearLayout linlayimagespost;

    private static TextView titlelay;
    private static LinearLayout linlaymsg, linlayhistory, linlaynews, linlayinvite, linlaypoll,
            linlayfeedback, linlaygroup, linlaysetting,
            linlayunregister, linlayclear, linlayaboutus;
    public static LinearLayout linlaysendpost, linlaysendpost22;
    private static EditText edtpostmsg;
    static SharedPreferences sharedPrefs;
    private List<String> selectedImagePathList = new ArrayList<String>();

    static Spinner spinpostgrp;
    static List<String> postgrplist = new ArrayList<String>();
    static String mobNo = "";

    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        super.onResume();

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            String extStorageDirectoryMain = Environment
                    .getExternalStorageDirectory().toString();
            String path = extStorageDirectoryMain + "/MellatixPushSMS";
            File folder = new File(path);
            folder.mkdir();

            String extStorageDirectory = Environment
                    .getExternalStorageDirectory().toString()
                    + "/MellatixPushSMS";
            String path1 = extStorageDirectory + "/DownloadImages";

            File folder1 = new File(path1);
            folder1.mkdir();
            String extStorageDirectory2 = Environment
                    .getExternalStorageDirectory().toString()
                    + "/MellatixPushSMS";
            String path2 = extStorageDirectory2 + "/Attachment";

            File folder2 = new File(path2);
            folder2.mkdir();

        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Sorry!!!");
            alert.setMessage("External Memory card is not available for usage.");
            alert.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            dialog.dismiss();
                        }
                    });
            alert.show();
        }

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        System.out.println("action===" + action + "\n" + "type===" + type);
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            System.out.println("Enter in sharing option from other app.");
            if ("text/plain".equals(type)) {
                String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (sharedText != null) {

                    linlaymsg.setVisibility(View.GONE);
                    linlayhistory.setVisibility(View.GONE);
                    linlaynews.setVisibility(View.GONE);
                    linlayinvite.setVisibility(View.GONE);
                    linlaypoll.setVisibility(View.GONE);
                    linlaysendpost.setVisibility(View.VISIBLE);
                    linlaysendpost22.setVisibility(View.GONE);
                    linlayfeedback.setVisibility(View.GONE);
                    linlaygroup.setVisibility(View.GONE);
                    linlaysetting.setVisibility(View.GONE);
                    linlayunregister.setVisibility(View.GONE);
                    linlayclear.setVisibility(View.GONE);
                    linlayaboutus.setVisibility(View.GONE);

                    titlelay.setText("Send Post To Group");

                    postgrplist.clear();
                    sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
                    mobNo = sharedPrefs.getString("mobile_number", "");

                    String apigetgrp = "http://www.push-service.example:8080/gcm/groupHiddenApi/getGroup.do?clientName=<cli>&mobileNo=<mob>"
                            .replaceAll("<cli>", "demo").replaceAll("<mob>", mobNo);
                    System.out.println("grp url===" + apigetgrp);
                    String respstatus = "";
                    try {
                        URL url = new URL(apigetgrp);
                        // Create a new urlc for url provided
                        URLConnection tc = url.openConnection();
                        // Setup a new BufferReader using the Input Stream
                        // from the urlc
                        int timeoutConnection = 10000;
                        tc.setConnectTimeout(timeoutConnection);
                        int timeoutSocket = 10000;
                        tc.setReadTimeout(timeoutSocket);
                        BufferedReader in = new BufferedReader(new InputStreamReader(tc.getInputStream()));

                        // Temp string string to hold each input line
                        String line = null;
                        // While loop to loop each line in file
                        while ((line = in.readLine()) != null) {
                            // Make a new json object using our newly
                            // aquired data
                            JSONObject jsonObj = new JSONObject(line);
                            respstatus = jsonObj.getString("map");
                            respstatus = respstatus.replace("{", "").replace("}", "").replace("\"", "").trim();
                            System.out.println("map===" + respstatus);
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        respstatus = "";
                        System.out.println("MalformedURLException");
                    } catch (IOException e) {
                        System.out.println("IOException");
                        respstatus = "";
                        e.printStackTrace();
                    } catch (JSONException e) {
                        System.out.println("JSONException");
                        respstatus = "";
                        e.printStackTrace();
                    }
                    try {
                        if (respstatus.contains(":")) {
                            String[] grpary = respstatus.split(",");
                            for (int i = 0; i < grpary.length; i++) {
                                String mapp = grpary[i].trim();
                                String mapname = mapp.substring(0, mapp.indexOf(":")).trim();
                                String mapcheck = mapp.substring(mapp.indexOf(":") + 1, mapp.length()).trim();

                                if (mapcheck.equalsIgnoreCase("true")) {
                                    postgrplist.add(mapname);
                                }
                            }
                        }
                    } catch (Exception e) {
                        postgrplist.clear();
                        e.printStackTrace();
                    }
                    ArrayAdapter<String> adapter1pg = new ArrayAdapter<String>(this,
                            R.layout.spinner, postgrplist);
                    spinpostgrp.setAdapter(adapter1pg);
                    adapter1pg.notifyDataSetChanged();

                    edtpostmsg.setText(sharedText + "");


                    // Update UI to reflect text being shared
                }
            } else if (type.startsWith("image/")) {

                Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                System.out.println("imaguri===" + imageUri);
                if (imageUri != null) {
                    // Update UI to reflect image being shared
                    String imageuristr = imageUri.toString();

                    linlaymsg.setVisibility(View.GONE);
                    linlayhistory.setVisibility(View.GONE);
                    linlaynews.setVisibility(View.GONE);
                    linlayinvite.setVisibility(View.GONE);
                    linlaypoll.setVisibility(View.GONE);
                    linlaysendpost.setVisibility(View.VISIBLE);
                    linlaysendpost22.setVisibility(View.GONE);
                    linlayfeedback.setVisibility(View.GONE);
                    linlaygroup.setVisibility(View.GONE);
                    linlaysetting.setVisibility(View.GONE);
                    linlayunregister.setVisibility(View.GONE);
                    linlayclear.setVisibility(View.GONE);
                    linlayaboutus.setVisibility(View.GONE);

                    titlelay.setText("Send Post To Group");

                    postgrplist.clear();
                    sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
                    mobNo = sharedPrefs.getString("mobile_number", "");

                    String apigetgrp = "http://www.push-service.example:8080/gcm/groupHiddenApi/getGroup.do?clientName=<cli>&mobileNo=<mob>"
                            .replaceAll("<cli>", "demo").replaceAll("<mob>", mobNo);
                    System.out.println("grp url===" + apigetgrp);
                    String respstatus = "";
                    try {
                        URL url = new URL(apigetgrp);
                        // Create a new urlc for url provided
                        URLConnection tc = url.openConnection();
                        // Setup a new BufferReader using the Input Stream
                        // from the urlc
                        int timeoutConnection = 10000;
                        tc.setConnectTimeout(timeoutConnection);
                        int timeoutSocket = 10000;
                        tc.setReadTimeout(timeoutSocket);
                        BufferedReader in = new BufferedReader(new InputStreamReader(tc.getInputStream()));

                        // Temp string string to hold each input line
                        String line = null;
                        // While loop to loop each line in file
                        while ((line = in.readLine()) != null) {
                            // Make a new json object using our newly
                            // aquired data
                            JSONObject jsonObj = new JSONObject(line);
                            respstatus = jsonObj.getString("map");
                            respstatus = respstatus.replace("{", "").replace("}", "").replace("\"", "").trim();
                            System.out.println("map===" + respstatus);
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        respstatus = "";
                        System.out.println("MalformedURLException");
                    } catch (IOException e) {
                        System.out.println("IOException");
                        respstatus = "";
                        e.printStackTrace();
                    } catch (JSONException e) {
                        System.out.println("JSONException");
                        respstatus = "";
                        e.printStackTrace();
                    }
                    try {
                        if (respstatus.contains(":")) {
                            String[] grpary = respstatus.split(",");
                            for (int i = 0; i < grpary.length; i++) {
                                String mapp = grpary[i].trim();
                                String mapname = mapp.substring(0, mapp.indexOf(":")).trim();
                                String mapcheck = mapp.substring(mapp.indexOf(":") + 1, mapp.length()).trim();

                                if (mapcheck.equalsIgnoreCase("true")) {
                                    postgrplist.add(mapname);
                                }
                            }
                        }
                    } catch (Exception e) {
                        postgrplist.clear();
                        e.printStackTrace();
                    }
                    ArrayAdapter<String> adapter1pg = new ArrayAdapter<String>(this,
                            R.layout.spinner, postgrplist);
                    spinpostgrp.setAdapter(adapter1pg);
                    adapter1pg.notifyDataSetChanged();


                    try {
                        if (imageuristr.startsWith("content://gmail-ls/")) {
                            ContentResolver cr = getContentResolver();
                            Cursor cursor = cr.query(imageUri, new String[]{
                                    MediaStore.MediaColumns.DISPLAY_NAME
                            }, null, null, null);
                            cursor.moveToFirst();

                            String filename = "";
                            int nameIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                            if (nameIndex >= 0) {
                                filename = cursor.getString(nameIndex);
                            }
                            System.out.println("filename gmail = " + filename);
                            File SDCardRoot = new File(Environment.getExternalStorageDirectory().toString() + "/MellatixPushSMS/Attachment");
                            File file = new File(SDCardRoot, new File(filename).getName());
                            File canonicalParent = file.getCanonicalFile().getParentFile();
                            if (canonicalParent == null || !canonicalParent.equals(SDCardRoot.getCanonicalFile())) {
                                throw new IOException("Invalid file name: " + filename);
                            }
                            FileOutputStream fileOutput = new FileOutputStream(file);
                            InputStream inputStream = getContentResolver().openInputStream(imageUri);
                            byte[] buffer = new byte[1024];
                            int bufferLength = 0;
                            while ((bufferLength = inputStream.read(buffer)) > 0) {
                                fileOutput.write(buffer, 0, bufferLength);
                            }
                            fileOutput.close();
                            inputStream.close();
                            imageuristr = "file://" + file.getAbsolutePath();
                            System.out.println("store image path = " + imageuristr);
                        }

                        if (imageuristr.startsWith("content://media/")) {
                            String path = "";
                            try {
                                path = getRealPathFromURI(imageUri);
                            } catch (Exception e) {
                                path = "";
                                e.printStackTrace();
                            }
                            if (!path.equalsIgnoreCase("")) {
                                imageuristr = "file://" + path;
                            }
                            System.out.println("image path===" + path);
                            System.out.println("image path===" + imageuristr);
                        }

                        if (imageuristr.startsWith("file://")) {

                            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                                    getApplicationContext())
                                    .threadPoolSize(3)
                                    .threadPriority(Thread.NORM_PRIORITY - 2)
                                    .memoryCacheSize(1500000)
                                    .denyCacheImageMultipleSizesInMemory()
                                    .discCacheFileNameGenerator(new Md5FileNameGenerator())
                                    .enableLogging()
                                    .build();
                            ImageLoader.getInstance().init(config);
                            imageLoader = ImageLoader.getInstance();
                            System.out.println("image if file://===" + imageuristr);
                            Resources r = getResources();
                            int px = (int) TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP, 60, r
                                            .getDisplayMetrics());
                            int pxmargin = (int) TypedValue
                                    .applyDimension(
                                            TypedValue.COMPLEX_UNIT_DIP,
                                            2,
                                            r.getDisplayMetrics());
                            String imgname = imageuristr;
                            selectedImagePathList.add(imgname);
                            final ImageView imgView = new ImageView(this);
                            LinearLayout.LayoutParams gl = new LinearLayout.LayoutParams(px, px);
                            gl.setMargins(pxmargin, pxmargin, pxmargin, pxmargin);
                            imgView.setLayoutParams(gl);
                            imgView.setScaleType(ScaleType.FIT_XY);
                            linlayimagespost.addView(imgView);

                            imageLoader.displayImage(imgname, imgView, options,
                                    new SimpleImageLoadingListener() {
                                        @Override
                                        public void onLoadingComplete(Bitmap loadedImage) {
                                            Animation anim = AnimationUtils
                                                    .loadAnimation(
                                                            DemoActivity.this,
                                                            R.anim.fade_in);
                                            imgView.setAnimation(anim);
                                            anim.start();
                                        }
                                    });

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(this, "Error to attach file.", Toast.LENGTH_LONG).show();
                    }

                }
            }
        }
    }

    // Resolves a media content URI to its file path on storage
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.MediaColumns.DATA};
        CursorLoader loader = new CursorLoader(this, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    private void updatePreferences(String key, String data) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(key, data);
        editor.commit();
    }

    private void updatePreferences(String key, boolean data) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(key, data);
        editor.commit();
    }

    public class AdapterBase extends BaseAdapter {
        public class DataHolder {
            TextView textcontname, textcontph;
            CheckBox checkBoxcont;
        }
        private Activity activity;
        private Filter fRecords;
        private List<ContactBean> listcont;
        private List<ContactBean> listcont2;
        private LayoutInflater inflater = null;

        public AdapterBase(Activity act, List<ContactBean> list2,
                           List<ContactBean> listsearch) {
            super();
            activity = act;
            listcont = list2;
            listcont2 = list2;
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return listcont.size();

        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View view, ViewGroup parent) {
            DataHolder datahold;
            View vi = view;
            if (view == null) {
                vi = inflater.inflate(R.layout.contactrow, null);
                datahold = new DataHolder();
                datahold.textcontname = (TextView) vi
                        .findViewById(R.id.textcontname);
                datahold.textcontph = (TextView) vi
                        .findViewById(R.id.textcontph);
                datahold.checkBoxcont = (CheckBox) vi
                        .findViewById(R.id.checkBoxcont);

                vi.setTag(datahold);
            } else {
                datahold = (DataHolder) vi.getTag();
            }
            final ContactBean data = listcont.get(position);

            datahold.textcontname.setText("" + data.getName());
            datahold.textcontph.setText("" + data.getPhoneNo());

            datahold.checkBoxcont.setOnCheckedChangeListener(null);

            datahold.checkBoxcont.setChecked(data.isCheck());

            datahold.checkBoxcont
                    .setOnCheckedChangeListener(new OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            data.setCheck(isChecked);
                            System.out.println("pos=" + position + "--"
                                    + data.getName());
                        }
                    });
            return vi;
        }

        public Filter getFilter() {

            if (fRecords == null)
                fRecords = new RecordFilter();

            return fRecords;
        }

        private class RecordFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                System.out.println("filter text====" + constraint);
                if (constraint != null && constraint.length() != 0) {

                    List<ContactBean> fRecords = new ArrayList<ContactBean>();

                    for (ContactBean s : listcont2) {
                        if (s.getName()
                                .toUpperCase()
                                .contains(constraint.toString().toUpperCase())) {
                            fRecords.add(s);
                        }
                    }

                    results.values = fRecords;
                    results.count = fRecords.size();
                } else {
                    System.out.println("---------No need for filter--------");
                    results.values = listcont2;
                    results.count = listcont2.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                if (results.count == 0) {
                    System.out.println("if results.count == 0");
                    listcont = (List<ContactBean>) results.values;
                    AdapterBase.this.notifyDataSetChanged();
                } else {
                    System.out.println("else results.count == 0");
                    listcont = (List<ContactBean>) results.values;
                    notifyDataSetChanged();
                }
            }
        }

    }

    public class ImageAdapter extends BaseAdapter {

        SparseBooleanArray mSparseBooleanArray;
        Context mContext;
        LayoutInflater mInflater;
        ArrayList<String> mList;

        public ImageAdapter(Context context, ArrayList<String> imageList) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            mSparseBooleanArray = new SparseBooleanArray();
            mList = new ArrayList<String>();
            this.mList = imageList;

        }

        public ArrayList<String> getCheckedItems() {
            ArrayList<String> mTempArry = new ArrayList<String>();

            for (int i = 0; i < mList.size(); i++) {
                if (mSparseBooleanArray.get(i)) {
                    mTempArry.add(mList.get(i));
                }
            }

            return mTempArry;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.row_multiphoto_item,
                        null);
            }
            CheckBox mCheckBox = (CheckBox) convertView
                    .findViewById(R.id.checkBox1);
            final ImageView imageView = (ImageView) convertView
                    .findViewById(R.id.imageView1);

            imageLoader.displayImage("file://" + imageUrls.get(position),
                    imageView, options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(Bitmap loadedImage) {
                            Animation anim = AnimationUtils.loadAnimation(
                                    DemoActivity.this, R.anim.fade_in);
                            imageView.setAnimation(anim);
                            anim.start();
                        }
                    });
            mCheckBox.setTag(position);
            mCheckBox.setChecked(mSparseBooleanArray.get(position));
            mCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);

            return convertView;
        }

        OnCheckedChangeListener mCheckedChangeListener = new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                mSparseBooleanArray.put((Integer) buttonView.getTag(),
                        isChecked);

            }
        };

    }

}
