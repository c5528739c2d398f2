/*
 * Shows the user's downloads in three swipeable tabs (downloaded, downloading, all downloads),
 * with options to open, pause, continue and delete items. On creation the activity binds to the
 * FileDownloader service; once connected it hands the service a MyResultReceiver, whose results
 * refresh the tabs. The downloading tab lists FileDownloader.mDownloadsAl, a static list the
 * service also changes. Results of the SDK loads started by the tabs become messages sent through
 * the static sendUIMessage to the static uiHandler, which updates the fragments on the main
 * thread. uiHandler must therefore exist before the fragments load their lists.
 */
package com.welritro.cms.front.and;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrabex.store.R;
import com.welritro.cms.front.and.core.DownloadObject;
import com.welritro.cms.front.and.core.FileDownloader;
import com.welritro.cms.front.and.core.VCmsConstants;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.core.VCmsSDKListener;
import com.welritro.cms.front.and.core.VCmsUtils;
import com.welritro.cms.front.and.ui.ActiWid;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ActDownloads extends ActionBarActivity {

    /**
     * Created on the main thread in onCreate and given to MyResultReceiver, so service results are
     * delivered on the main looper.
     */
    private Handler mHandler;


    public CustomPagerAdapter mCustomPagerAdapter;
    public ViewPager mViewPager;

    /**
     * Set true in onServiceConnected and false in onServiceDisconnected; onDestroy reads it to
     * decide whether to unbind.
     */
    public boolean isBound = false;
    /**
     * Null until the service connects; openItem, showdeleteDlg and continueItem call it directly,
     * while pauseItem checks for null first.
     */
    public FileDownloader myService;

    /**
     * Assigned only in onServiceConnected, after the binding made in onCreate has returned.
     */
    public MyResultReceiver resultReceiver;

    private VCmsSDK mSdk = null;
    /**
     * Static so the static listener and sendUIMessage can reach it; each onCreate replaces it, so
     * messages go to the newest activity.
     */
    public static UIHandler uiHandler = null;


    /**
     * Built in onCreate; it turns SDK action codes into uiHandler messages.
     */
    public VCmsSDKListener.OnDoActionListener DoActListenermysavedItems = null;

    /**
     * References to the tab fragments at pager positions 1, 2 and 0, taken from the adapter in
     * onCreate; several methods test them for null before use.
     */
    private TabsFragment activeFragment = null;
    private TabsFragment allDownloadsFragment = null;
    private TabsFragment downloadedFragment = null;

    private ServiceConnection myConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // Bound to the download service: cast the IBinder and get
            // the FileDownloader instance
            FileDownloader.MyLocalBinder binder = (FileDownloader.MyLocalBinder) service;
            // The cast holds only because the service is bound in-process and returns a
            // MyLocalBinder.
            myService = binder.getService();
            isBound = true;
            // The receiver uses mHandler, so onReceiveResult runs on the main thread, where the
            // list adapters may be touched.
            resultReceiver = new MyResultReceiver(mHandler);
            myService.setresult(resultReceiver);
        }

        public void onServiceDisconnected(ComponentName arg0) {
            // Only the flag is cleared; myService still refers to the old service object.
            isBound = false;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved fragments are not taken back: the pager would show those kept tabs (found by
        // their tag) while the fields below point at the new ones, which it never attaches.
        super.onCreate(null);

        mHandler = new Handler();
        Intent intent = getIntent();
        boolean showDownloaded=false;
        boolean downloadfail=false;

        // Both extras default to false, so an intent without them opens the normal view with no
        // dialog.
        if (intent != null) {
            showDownloaded = intent.getBooleanExtra("ShowDwnloaded", false);
            downloadfail=intent.getBooleanExtra("downloadfail",false);
        }

        setContentView(R.layout.n_layout_downloads_viewpager);

        setupActionBar();

        // BIND_AUTO_CREATE starts the service if it is not running. resultReceiver is still null
        // here, so the service gets its receiver through setresult once connected.
        Intent filerintent = new Intent(this, FileDownloader.class);
        filerintent.putExtra("receiver", resultReceiver);
        bindService(filerintent, myConnection, Context.BIND_AUTO_CREATE);

        // Built before the fragments exist, because their onCreateView starts SDK loads whose
        // results are posted through uiHandler.
        DoActListenermysavedItems = new ActionStatusListener();
        mSdk = VCmsSDK.getInstance(this);
        uiHandler = new UIHandler(this);

        // initFragments must run before the pager asks for pages, because getItem only reads the
        // list it fills.
        mCustomPagerAdapter = new CustomPagerAdapter(getSupportFragmentManager(), this.getApplicationContext());

        mCustomPagerAdapter.initFragments(this);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mCustomPagerAdapter);

        // Three pages and a limit of three keep every tab created, so all three lists load at once
        // and stay alive while swiping.
        mViewPager.setOffscreenPageLimit(3);


        if (mCustomPagerAdapter != null)
        {
            // Positions follow getPageTitle: 0 is Downloaded, 1 is Downloading, 2 is All
            // Downloads.
            downloadedFragment = (TabsFragment)mCustomPagerAdapter.getItem(0);
            activeFragment = (TabsFragment)mCustomPagerAdapter.getItem(1);
            allDownloadsFragment = (TabsFragment) mCustomPagerAdapter.getItem(2);


            try {

                // Picks the starting tab. With ShowDwnloaded set, tab 0 is shown. Otherwise, with
                // two entries in mDownloadsAl, tab 1 is shown. With an empty or null list the
                // pager stays on its default first page.
                if(showDownloaded){
                    mViewPager.setCurrentItem(0,true);
                }else {
                    if(FileDownloader.mDownloadsAl!=null && FileDownloader.mDownloadsAl.size()>0){
                        mViewPager.setCurrentItem(1, true);
                    }
                }

            } catch (Exception e){
                e.printStackTrace();
            }


        }


        // Set by a caller after a failed download; the dialog only tells the user to reconnect and
        // retry.
        if(downloadfail){
            showinfoDlg();
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }





    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionb_inner_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu id returns true, unknown ones included, so selections are never passed on to
        // the superclass.
        int id = item.getItemId();

            switch (id)

            {

                case R.id.apti_aboutusinner:
                    // The four menu entries each open a screen with SINGLE_TOP, so an activity
                    // already on top is reused rather than stacked, plus NEW_TASK.
                    Intent ia = new Intent(ActDownloads.this, ActAboutus.class);
                    ia.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(ia);
                    break;
                case R.id.apti_mypage_inner:
                    Intent iaccount = new Intent(ActDownloads.this, ActMyPage.class);
                    iaccount.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(iaccount);
                    break;
                case R.id.apti_mydwnld_inner:
                    Intent idwl = new Intent(ActDownloads.this, ActMyDownloads.class);
                    idwl.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(idwl);
                    break;
                case R.id.apti_search_inner:
                    Intent isearch = new Intent(ActDownloads.this, ActSearch.class);
                    isearch.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(isearch);
                    break;
                // The toolbar's home button closes this screen and returns to the previous one.
                case android.R.id.home:
                    finish();
                    break;

                default:
                    break;
            }


        return true;
    }



    /**
     * One fragment class serves all three tabs; the index given to the constructor decides which
     * adapter it builds, which listeners it sets and which SDK load it starts.
     */
    public class TabsFragment extends Fragment {

        public  int listval=0;
        /**
         * Holds the row index of the last long click on the downloading tab.
         */
        public int positioninlist = 0;
        public ListView listview;
        public TextView txtStatus;

        /**
         * Stays -1 only if the constructor is bypassed; for the tabs built here it is 0, 1 or 2.
         */
        private int index=-1;

        /**
         * Only the adapter that matches index is created; the other two stay null in that
         * fragment.
         */
        public AdapterDownloads adapterCurrent;
        public AdapterMyPlayList adapterDownloaded;
        public AdapterMyDownloads adapterAlldwnlds;
        /**
         * Created only for index 0; for the other tabs it stays null.
         */
        private ArrayList<ActiWid> aList;

        public TabsFragment(int i) {
            super();
            index=i;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // The fragment is kept across configuration changes, but the new ActDownloads does not
            // take it back (onCreate passes no saved state on), so it builds its tabs again.
            setRetainInstance(true);
            View tabview=  inflater.inflate(R.layout.n_layout_screen_downloads, container, false);

            listview = (ListView)tabview.findViewById(R.id.n_notiflist);
            txtStatus = (TextView)tabview.findViewById(R.id.n_screen_myDownloads);
            // Hidden at first; updateNoitems shows it when a list turns out empty, and
            // UI_REFRESH_LIST hides it again when items arrive.
            txtStatus.setVisibility(View.GONE);
            if(index==1) {
                // The adapter wraps the service's static list itself, so changes made by the
                // service appear after notifyDataSetChanged with no copying.
                adapterCurrent = new AdapterDownloads(ActDownloads.this, FileDownloader.mDownloadsAl);
                listview.setAdapter(adapterCurrent);
                listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                                   int pos, long id) {
                        // The position is recorded before the status check, so it is updated
                        // whether or not the click is consumed.
                        positioninlist = pos;
                        // status 0 and 1 do not consume the long click
                        if(FileDownloader.mDownloadsAl.get(pos).iStatus==FileDownloader.DOWNLOAD_STATUS_NOTSTARTED || FileDownloader.mDownloadsAl.get(pos).iStatus==FileDownloader.DOWNLOAD_STATUS_DOWNLOADING){
                            return false;
                        }
                        return true;
                    }
                });
            }else if(index==0){
                    // The list starts empty; items come later through UI_REFRESH_LIST, which
                    // passes them to updateListDownloaded.
                    aList = new ArrayList<>();
                    adapterDownloaded = new AdapterMyPlayList(getActivity(), this, aList);
                    listview.setAdapter(adapterDownloaded);
                    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            VCmsSDK.vItemClicked(adapterDownloaded.getWid(position), ActDownloads.this);
                        }
                    });
                    // Starts loading saved items; the SDK's result reaches this tab as a
                    // UI_REFRESH_LIST or UI_NOITEMS message.
                    mSdk.loadMySavedItems(ActDownloads.this);
            }else if(index==2){
                // This tab's aList was never assigned, so the adapter is built from null; its rows
                // are filled by UI_REFRESH_LIST_ALL through upDateList.
                adapterAlldwnlds = new AdapterMyDownloads(getActivity(), aList);
                listview.setAdapter(adapterAlldwnlds);
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Opens the item with the application context, while the other tabs pass
                        // the activity.
                        VCmsSDK.vItemClicked(adapterAlldwnlds.getWid(position), getApplicationContext());
                    }
                });
                // Starts the all-downloads fetch; the SDK's result reaches this tab as
                // UI_REFRESH_LIST_ALL or UI_NOITEMS_ALL.
                mSdk.getMyDownloads(ActDownloads.this);
            }

            // For the downloaded tab the list is still empty here, so the status text shows until
            // the first refresh hides it.
            updateUIList(index);
            return tabview;
        }

        /**
         * Called from MyResultReceiver on each service result; posting to the UI thread keeps
         * adapter changes off other threads.
         */
        public void updateCurrDownlds(){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapterCurrent.notifyDataSetChanged();
                    updateUIList(0);
                }
            });
        }

        /**
         * Replaces the downloaded tab's rows on the UI thread; the caller has already hidden the
         * status text.
         */
        public void updateListDownloaded(final ArrayList<ActiWid> alllist){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapterDownloaded.upDateList(alllist);
                }
            });
        }

        /**
         * Chooses by the fragment's own index. The downloading tab checks the service list and the
         * downloaded tab checks its adapter. The all-downloads tab never shows the text here. This
         * method can only make the status text visible.
         */
        private void updateUIList(int val){
            try {
                if(index==1){
                    if(FileDownloader.mDownloadsAl!=null && FileDownloader.mDownloadsAl.size()==0){
                        updateNoitems();
                    }
                }else if(index==0){
                    if(adapterDownloaded!=null && adapterDownloaded.data!=null && adapterDownloaded.data.size()==0){
                        updateNoitems();
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }

        }
        /**
         * Can be called from any thread, because the change is posted to the UI thread. An
         * exception, such as one from a view not yet created, is printed and ignored.
         */
        private void updateNoitems(){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        txtStatus.setVisibility(View.VISIBLE);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });

        }

        /**
         * Null content is ignored. Otherwise the item's id and a downloadStatus of "4" are written
         * through the SDK's key controller, and any failure is printed.
         */
        private void saveDownloadStatus(ActiWid content){
            if(content!=null) {
                try {
                    HashMap<String, String> mapSaveItem = new HashMap<>();
                    mapSaveItem.put("contentID", content.sID);
                    mapSaveItem.put("downloadStatus", "4");
                    VCmsSDK.getInstance(getApplicationContext()).getKeycontroller().updateKey(mapSaveItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }



    /**
     * Reloading the saved items makes the SDK report again, which refreshes the downloaded tab
     * through UI_REFRESH_LIST.
     */
    private void removeDownloadedItem(){
        try {
            mSdk.loadMySavedItems(ActDownloads.this);

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Opening is left to the service, which reads its own list by position; if the service is not
     * yet bound the exception is caught and printed.
     */
    public void openItem(int pos){
        try {

            myService.openItem(pos);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Nothing is deleted here; the confirm dialog does the work when the user answers Yes.
     */
    public void deleteItem(int pos){
        try {

            showdeleteDlg(pos);

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Deletes a finished download from the downloaded tab. The item is read before its row is
     * removed, since its file name and id are needed for the file delete and the status write. For
     * example, pos 2 of five rows deletes that file and leaves four rows.
     */
    public void showdeleteDownloadedDlg(final int pos){
        AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

        builder.setTitle("Delete Item");
        builder.setMessage("Are you sure to delete this item , file will be deleted permanently from the Phone storage")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Guards against a missing fragment, adapter or list and against an empty
                        // list before indexing by pos.
                        if(downloadedFragment!=null && downloadedFragment.adapterDownloaded!=null  && downloadedFragment.adapterDownloaded.data!=null && downloadedFragment.adapterDownloaded.data.size()>0) {
                            ActiWid mydata = downloadedFragment.adapterDownloaded.data.get(pos);
                            FileDownloader.bFileDelete(mydata.sFileName, getApplicationContext());
                            downloadedFragment.saveDownloadStatus(mydata);
                            downloadedFragment.adapterDownloaded.data.remove(pos);
                            downloadedFragment.adapterDownloaded.notifyDataSetChanged();
                            downloadedFragment.updateUIList(0);
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Informational dialog with one button that only dismisses it.
     */
    public void showinfoDlg(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

        builder.setTitle("Delete Item");
        builder.setMessage("Hi! Something is wrong with the network connection. Please re-connect to WiFi and try the download again.")
                .setCancelable(false)
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Removes an entry from the service's list by position; the service changes mDownloadsAl, then
     * the downloading tab's adapter is told to redraw.
     */
    public void showdeleteDlg(final int pos){
        AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

        builder.setTitle("Delete Item");
        builder.setMessage("Are you sure to delete this item , file will be deleted permanently from the Phone storage")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        myService.deletefromlist(pos);
                        activeFragment.adapterCurrent.notifyDataSetChanged();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Only acts when the service and the downloading tab's adapter exist; the pause itself is done
     * by the service.
     */
    public void pauseItem(int pos){
        try {
                if(myService!=null && activeFragment != null && activeFragment.adapterCurrent!=null) {
                    myService.pauseDownload(pos);
                    activeFragment.adapterCurrent.notifyDataSetChanged();
                }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * An entry whose msg_what is -999 gets a fresh link on a worker thread and is restarted
     * through startService. Any other entry is resumed by the service, passing -999 and an empty
     * string.
     */
    public void continueItem(int pos){
        try {
            final DownloadObject dwn = FileDownloader.mDownloadsAl.get(pos);
            if(dwn.msg_what==-999){
                Thread frgdownload=new Thread(new Runnable() {
                    @Override
                    public void run() {
                       // Runs on the worker thread, so this SDK lookup does not block the UI
                       // thread.
                       String downloadlink = VCmsSDK.getInstance(ActDownloads.this).sGetURLforDownload(dwn.mWig).sdownloadLink;
                        downloadlink = downloadlink.trim();
                        // The two extra query parameters are added only when both the cache key
                        // and the address are non-empty.
                        if(!VCmsSDK.cacheKey.equals("")&& !VCmsSDK.myIP.equals("")){
                            downloadlink = downloadlink +"&skey="+VCmsSDK.cacheKey+"&loip="+VCmsSDK.myIP;
                        }
                        // A result not starting with "http" is treated as a message and shown in
                        // an alert. sendUIMessage moves it from this worker thread to the main
                        // thread.
                        if(downloadlink.startsWith("http")) {
                            dwn.mRemotePath=downloadlink;
                            // Restart the download through the download service
                            Intent DService = new Intent(getApplicationContext(), FileDownloader.class);
                            DService.putExtra("FILE_PATH", dwn.mWig.sFileName);
                            DService.putExtra("REMOTE_PATH", dwn.mRemotePath);
                            DService.putExtra("CONTENT_WIDGET", dwn.mWig);
                            startService(DService);
                        }else{
                            sendUIMessage(downloadlink,UIHandler.UI_DIALOG_ALERT);
                        }

                    }
                });
                frgdownload.start();
            }else {
                myService.continueDownload(pos, -999, "");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        // Unbinding only when bound avoids the exception unbindService throws for a connection
        // that is not registered.
        if(isBound && myConnection!=null){
            unbindService(myConnection);
        }
        super.onDestroy();
    }


    /**
     * The title is set before the common setup so the shared action bar code gets a toolbar with
     * its title in place.
     */
    private void setupActionBar() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("My Downloads");

        VCmsUtils.setCommonActionBar(ActDownloads.this,toolbar);
    }


    /**
     * Static, so it holds no reference to the activity and works only through sendUIMessage. Four
     * SDK codes become UI messages; other codes are ignored. For the first two, data must be a
     * String, or the cast fails.
     */
    private static class ActionStatusListener implements VCmsSDKListener.OnDoActionListener{

        @Override
        public void onAction(int action, Object data) {
            switch(action) {
                case VCmsSDKListener.STATUS_ONLINE_FETCH_SUCCESSFUL:
                {
                    sendUIMessage((String) data, UIHandler.UI_REFRESH_LIST);
                }
                return;
                case VCmsSDKListener.STATUS_ONLINE_FETCH_FAILED:
                {
                    sendUIMessage((String) data, UIHandler.UI_NOITEMS);
                }
                return;
                case VCmsSDKListener.STATUS_ONLINE_FETCH_FAILED_ALL_DOWNLOADS:
                {
                    sendUIMessage("", UIHandler.UI_NOITEMS_ALL);
                }
                return;
                case VCmsSDKListener.STATUS_ONLINE_FETCH_SUCCESSFUL_ALL_DOWNLOADS:
                {
                    sendUIMessage("", UIHandler.UI_REFRESH_LIST_ALL);
                }
                return;
                default:
                    break;
            }
        }
    }


    /**   Handler for UI messages.*/
    static class UIHandler extends Handler {
        /**
         * Message codes read by handleMessage; senders pass them as the label argument of
         * sendUIMessage.
         */
        private static final int SHOW_DIALOG_TOAST = 0; // make toast message
        private static final int UI_DIALOG_ALERT = 1; // alert dialog
        private static final int UI_OPEN_URL  = 2;
        private static final int UI_REFRESH_LIST = 3;
        private static final int UI_DIALOG_ERR_AND_EXIT = 4;
        private static final int UI_NOITEMS = 5;
        private static final int UI_REFRESH_LIST_ALL = 6;
        private static final int UI_NOITEMS_ALL = 7;


        /**
         * Weak, so messages still queued do not keep a destroyed activity alive; handleMessage
         * returns early once it has been collected.
         */
        private final WeakReference<ActDownloads> mTarget;

        UIHandler(ActDownloads act) {
            mTarget = new WeakReference<ActDownloads>(act);
        }

        /**
         * Assumes the activity is still reachable; it is called only from a dialog button built
         * while it was.
         */
        private void exitApp() {
            mTarget.get().finish();
        }

        @Override
        public void handleMessage(Message msg) {
            ActDownloads act = mTarget.get();
            if (act == null) return;
            switch (msg.what) {
                case SHOW_DIALOG_TOAST:
                    // Every case except the two refresh cases reads msg.obj, so senders must give
                    // a non-null object.
                    act.showResultToast(msg.obj.toString());
                    break;
                case UI_DIALOG_ALERT:
                    act.showAlert(msg.obj.toString());
                    break;
                case UI_OPEN_URL:
                    // The message text is treated as a host and path; the http scheme is added
                    // here.
                    act.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://" + msg.obj.toString())));
                    break;
                case UI_REFRESH_LIST:{
                    try {
                        // Reads the locally saved items from the SDK. A non-empty list hides the
                        // status text and replaces the tab's rows. An empty or null list shows the
                        // status text instead.
                        ArrayList<ActiWid> templist = act.mSdk.getLocalDownloadedItems();
                        if((act.downloadedFragment!=null)&& templist!=null && templist.size()>0) {
                            act.downloadedFragment.txtStatus.setVisibility(View.GONE);
                            act.downloadedFragment.updateListDownloaded(templist);
                        }else {
                            act.downloadedFragment.updateNoitems();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                }break;
                case UI_REFRESH_LIST_ALL:{
                    // Same pattern for the all-downloads tab, using the SDK's downloads data.
                    ArrayList<ActiWid> templist = act.mSdk.getMyDownloadsdata();
                    if(templist.size()>0){
                        act.allDownloadsFragment.adapterAlldwnlds.upDateList(templist);
                    }else{
                        act.allDownloadsFragment.updateNoitems();
                    }

                }break;
                case UI_DIALOG_ERR_AND_EXIT:
                    // Compares references, not contents, so only a message object identical to the
                    // literal ends the activity at once.
                    if(msg.obj.toString()=="") {
                        act.finish();
                        break;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(act,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                    builder.setTitle(VCmsConstants.APP_NAME);
                    builder.setMessage(msg.obj.toString())
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    exitApp();
                                }
                            });
                    break;
                case UI_NOITEMS:{
                    try {
                        if((act.downloadedFragment != null)){
                            act.downloadedFragment.updateNoitems();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }break;
                case UI_NOITEMS_ALL:
                    act.allDownloadsFragment.updateNoitems();
                    break;

                default:
                    break;
            }
            // Passed on to the base Handler after the switch.
            super.handleMessage(msg);
        }
    }

    /**
     * Static so the static listener and worker threads can post. Message.obtain reuses a pooled
     * message bound to uiHandler, and the handler delivers it on the thread of its looper.
     * uiHandler must be set, which onCreate does before any load starts.
     */
    private static void sendUIMessage(String message_data, int label) {
        Message msg = Message.obtain(uiHandler, label);
        msg.obj = message_data;
        uiHandler.sendMessage(msg);
    }

    /**
     * Posted to the UI thread, since a toast must be shown from a thread with a looper.
     */
    private void showResultToast(final String msg) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(ActDownloads.this, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Any exception while building or showing the dialog is ignored, so a failed alert does not
     * crash the screen.
     */
    private void showAlert(String msg){
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            builder.setTitle(VCmsConstants.APP_NAME);
            builder.setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        }catch (Exception ex){

        }
    }

    /**
     * Receives results from the FileDownloader service and refreshes the download lists.
     */
    class MyResultReceiver extends ResultReceiver {
        /**
         * The handler given here decides the thread onReceiveResult runs on; onServiceConnected
         * passes mHandler, the main-thread handler.
         */
        public MyResultReceiver(Handler handler) {
            super(handler);
        }

        // Here we receive our result
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // A successful download reloads the downloaded tab. The downloading tab is refreshed
            // after every result code, success or not.
            if(resultCode==FileDownloader.DOWNLOAD_STATUS_SUCCESS){

                removeDownloadedItem();

            }
            if(activeFragment!=null){
                activeFragment.updateCurrDownlds();
            }
        }
    }

    /**
     * Pager adapter for the download tabs.
     */
    class CustomPagerAdapter extends FragmentPagerAdapter {
        Context mContext;
        /**
         * Must match the number of titles in getPageTitle and the positions onCreate reads.
         */
        private final int NUM_ITEMS = 3;
        private final ArrayList<Fragment> mFragments = new ArrayList<>();
        public CustomPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            mContext = context;
        }
        /**
         * Builds all three fragments at once, in position order, so getItem(i) returns the
         * fragment built with index i.
         */
        public void initFragments(ActDownloads mdlg) {
            for (int i = 0; i < NUM_ITEMS; i++) {
                TabsFragment frg = getNewFragment(i, mdlg);
                mFragments.add(frg);
            }
        }
        /**
         * Always gives a new fragment whose index equals its page position.
         */
        public TabsFragment getNewFragment(int index, ActDownloads adp) {
            return new TabsFragment(index);
        }
        /**
         * Returns the prebuilt instance rather than a new one. Before initFragments has run the
         * list is empty, and get throws IndexOutOfBoundsException.
         */
        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
        @Override
        public int getCount() {
            return NUM_ITEMS;
        }
        // Returns the page title for the top indicator
        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 is Downloaded, 1 is Downloading, and any other position is All Downloads.
            if (position == 0)
                return "Downloaded";
            else if (position == 1)
                return "Downloading";
            else
                return "All Downloads";

        }
    }

    /**
     * Adapter for the items which are downloaded locally in mobile storage.
     */
    public class AdapterMyPlayList extends BaseAdapter {
        /**
         * Layout id of the progress row that getPendingView inflates.
         */
        private int iProgressView = 0;
        private Activity activity;
        public ArrayList<ActiWid> data;
        private LayoutInflater inflater = null;
        private boolean isLoadingData = false;
        private ImageView thumb_image = null;
        private TabsFragment frgObj = null;

        /**
         * A null list is replaced with a new empty one. Otherwise the caller's list is kept as the
         * adapter's data, so upDateList changes that same list.
         */
        public AdapterMyPlayList(Activity a, TabsFragment frgobj,ArrayList<ActiWid> d) {
            activity = a;
            frgObj = frgobj;

            if(d==null) {
                data = new ArrayList<>();
            }else{
                data=d;
            }
            inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            iProgressView = R.layout.load_progress;
        }

        @Override
        public int getCount() {
            if(data!=null){
                return data.size();
            }
            return 0;
        }

        /**
         * Gives the same count as getCount, including zero for null data.
         */
        public int getItemCount(){
            if(data!=null){
                return data.size();
            }
            return 0;
        }

        /**
         * Returns the position itself, not the item; getWid gives the ActiWid at a position.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        public ActiWid getWid(int iPos){
            return data.get(iPos);
        }

        @Override
        public boolean isEmpty() {
            if (data == null) return true;
            return data.size() <= 0;
        }

        /**
         * True when there is data or a load is in progress, so a list still loading is not treated
         * as empty.
         */
        public boolean hasItems() {
            return (data != null && !data.isEmpty()) || isLoadingData ? true: false;
        }


        /**
         * A fresh row is inflated for each call and convertView is not reused. Each button's tag
         * holds the row position, which its click handler reads.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi;
            ActiWid wid = data.get(position);
            vi = inflater.inflate(R.layout.n_layout_mystoreitem, null);
            TextView txtTitle = (TextView) vi.findViewById(R.id.title); // title
            TextView txtDesc = (TextView) vi.findViewById(R.id.description); // content type
            Button btnDeleteItem = (Button)vi.findViewById(R.id.btn_delete);
            Button btnOpenItem = (Button)vi.findViewById(R.id.btn_opencontet);
            thumb_image = (ImageView) vi.findViewById(R.id.imageView1); // thumb image

            txtTitle.setText(wid.sTitle);
            txtDesc.setText(wid.sCtype);

            btnOpenItem.setTag(position);
            btnOpenItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through the owning fragment's adapterDownloaded, which for the
                    // downloaded tab is this adapter, so the tagged position indexes this same
                    // data.
                    VCmsSDK.vItemClicked(frgObj.adapterDownloaded.getWid((Integer)v.getTag()),ActDownloads.this);
                }
            });

            btnDeleteItem.setTag(position);
            btnDeleteItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // The position from the tag goes to the confirm dialog, which removes the row
                   // only if the user says Yes.
                   showdeleteDownloadedDlg((Integer)v.getTag());
                }
            });

            VCmsSDK.displayImage(wid.sSmallImg, thumb_image, activity.getApplicationContext());
            return vi;
        }

        /**
         * Clears and refills the existing list in place, so every holder of that list sees the new
         * rows, then redraws.
         */
        public void upDateList(ArrayList<ActiWid> saveitems) {
            data.clear();
            data.addAll(saveitems);
            notifyDataSetChanged();

        }

        public boolean isLoadingData() {
            return isLoadingData;
        }

        /**
         * Appends a loaded page to the current rows, then sets the flag and redraws.
         */
        public void setIsLoadingData(boolean isLoadingData, ArrayList<ActiWid> responseLoadMoreList) {
            data.addAll(responseLoadMoreList);
            setIsLoadingData(isLoadingData, true);
        }

        public void setIsLoadingData(boolean isLoadingData) {
            setIsLoadingData(isLoadingData, true);
        }

        /**
         * Callers can set the flag without a redraw by passing false.
         */
        public void setIsLoadingData(boolean isLoadingData, boolean notifyDataSetChanged) {
            this.isLoadingData = isLoadingData;
            if(notifyDataSetChanged) {
                notifyDataSetChanged();
            }
        }

        /**
         * Inflates with the parent for layout parameters but does not attach; returns null when
         * there is no activity.
         */
        protected View getPendingView(ViewGroup parent) {
            LayoutInflater layoutInflater = null;
            if(activity != null){
                layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                return layoutInflater.inflate(iProgressView, parent, false);
            }
            return null;
        }

        /**
         * Same as getPendingView but for the no-items row.
         */
        protected View getNoItemView(ViewGroup parent) {
            LayoutInflater layoutInflater = null;
            if(activity != null){
                layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                return layoutInflater.inflate(R.layout.no_item_view, parent, false);
            }
            return null;
        }
    }


}
