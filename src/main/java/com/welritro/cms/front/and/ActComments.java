/*
 * Shows the comment thread for one content item, whose id arrives in the "CONTENT_WIDGET" intent
 * extra, and lets the user add top-level comments or replies. The list is backed by the field lst,
 * which the adapter holds as mList, so both names edit the same rows. Scrolling to the end asks
 * VCmsSDK for another page and turns on the adapter's loading row. SDK results reach
 * ActionStatusListener, which posts them as messages to the static UIHandler, and the handler
 * changes the adapter on the UI thread. New comments are put into mList at once and sent with
 * sendComment.
 */
package com.welritro.cms.front.and;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrabex.store.R;
import com.welritro.cms.front.and.core.MoiFontStyler;
import com.welritro.cms.front.and.core.VCMSUser;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.core.VCmsSDKListener;
import com.welritro.cms.front.and.core.VCmsUtils;
import com.welritro.cms.front.and.ui.ActiWid;
import com.welritro.cms.front.and.ui.ActiWidComment;
import com.welritro.cms.front.and.ui.ActiWidEditText;
import com.welritro.cms.front.and.ui.ActiWidNoItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ActComments extends ActionBarActivity {
	/**
	 * The adapter is given this same list object, so rows added through arrayAdapter.mList also
	 * appear here; the view changes only after notifyDataSetChanged.
	 */
	private ArrayList<ActiWid> lst = new ArrayList<ActiWid>();
	ListView lv;
	private EditText text = null;
	AdapterComments arrayAdapter = null;
	/**
	 * Static so the static sendUIMessage can reach it. onCreate replaces it for each new instance,
	 * and it holds the activity only through a weak reference.
	 */
	private static Handler uiHandler;
	Dialog alertDialogBuilder;
	DisplayMetrics metrics;
	ActComments localAct = null;
	
	VCmsSDK mSdk =null;
	/**
	 * Left empty unless the intent id names an item that GetActiWid returns.
	 */
	public String sId="";
	/**
	 * A new page is requested only while this is non-zero; it starts at 1.
	 */
	public int has_More = 1;
	ActiWid wig = null;
	/**
	 * Lets onScroll run its end-of-list check once per scroll-state change. onScroll clears the
	 * flag and onScrollStateChanged sets it again.
	 */
	boolean isscrolling =true;
	public VCmsSDKListener.OnDoActionListener DoActListener = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		localAct = this;
		mSdk = VCmsSDK.getInstance(this);
		String cId = getIntent().getStringExtra("CONTENT_WIDGET");

		
		// A missing or empty id, or one for which GetActiWid returns null, finishes the activity
		// before any layout is set.
		if( cId != null && !cId.equals("")) {
			wig = mSdk.GetActiWid(cId,false);
			if( wig == null) {finish();return;}
			sId = cId;
			// Replacing the shared handler here makes messages posted from now on go to this
			// instance and not to an earlier one.
			uiHandler = new UIHandler(this);		
			DoActListener = new ActionStatusListener();
			setContentView(R.layout.n_full_comments);
			setupActionBar();

			 text = (EditText) findViewById(R.id.read_cmnt);
			 TextView nick_name = (TextView)findViewById(R.id.nn_user_name);
			 TextView loc = (TextView)findViewById(R.id.nn_user_loc);
			 ImageView imgcmnt_loc = (ImageView) findViewById(R.id.nn_loc);
		
			 ImageView nprofile_img = (ImageView)findViewById(R.id.nn_pro_pic);
			 
			 nick_name.setText(VCMSUser.vUserName);
			 
			 // A location that is empty or contains the text "null" hides the pin icon, and the
			 // location label keeps its layout text.
			 if(VCMSUser.vUserLoc.equals("") || VCMSUser.vUserLoc.contains("null")){
				 imgcmnt_loc.setVisibility(View.INVISIBLE);
			 }else{
				 imgcmnt_loc.setVisibility(View.VISIBLE); 
				 loc.setText(VCMSUser.vUserLoc);
			 }
			
			// An empty image URL falls back to the bundled default avatar. Comment rows in getView
			// follow the same rule.
			if(!VCMSUser.vUserimg.equalsIgnoreCase("") ){
				
				VCmsSDK.displayImage(VCMSUser.vUserimg, nprofile_img,getApplicationContext());
				
			}else{
				nprofile_img.setImageResource(R.drawable.details_img_comment_user);
			}
			
			TextView ltitle = (TextView)findViewById(R.id.nc_sminew_title);	
			MoiFontStyler.TypeFaceHeaderBold(ltitle, this.getAssets());
			ltitle.setText(wig.sTitle);
			
			lv = (ListView) findViewById(R.id.n_sh_comments_qvw);
			
			arrayAdapter = new AdapterComments( this, lst);	
			lv.setDivider(null);
			lv.setDividerHeight(0);
			lv.setAdapter(arrayAdapter);
			lv.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

					 // lastItem is one past the last visible row. With first 10, count 5 and total
					 // 15, lastItem is 15, 15 >= 15 holds, and the page is requested at offset 15.
					 int lastItem = firstVisibleItem + visibleItemCount;
					 if(isscrolling){
							
						     // A request needs three things: the end of the list is reached, no
						     // request is pending, and more data is expected. With an empty list 0
						     // >= 0 holds, so the first page is asked for at offset 0.
						     // setLoading(true) then blocks repeat requests until a handler
						     // message clears it.
						     if (lastItem >= totalItemCount && arrayAdapter.isLoadingData == false && has_More != 0){
						    	 mSdk.getCommentsOnline(ActComments.this,totalItemCount);
						    	 arrayAdapter.setLoading(true);
						
						     }
						     // Cleared after every check, whether or not a request was made. Later
						     // onScroll calls do nothing until the scroll state changes.
						     isscrolling=false;
					     }

				}
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					isscrolling = true;
				}
			});	
			
			

			
		}else  finish();
	
	}
	private void setupActionBar() {

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		
		toolbar.setTitle(wig.sTitle);
		
		VCmsUtils.setCommonActionBar(this,toolbar);

	}
	/**
	 * Converts a dp value to pixels, e.g. 60 dp at density 2.0 gives 120 px.
	 */
	public int dpToPx(int dp) {
		  metrics = getResources().getDisplayMetrics();  
		  return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
	 }
	
	public void proClickin(View v){
		// userRegd 0 means the user is not registered. Such users go to the registration form;
		// others go to their profile.
		if(VCMSUser.userRegd == 0){
			Intent intent = new Intent( ActComments.this, ActUserRegForm.class );
			intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
			startActivity(intent);
		}else{

			Intent intent = new Intent( ActComments.this, ActUserProfile.class );
			intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP );
			startActivity(intent);

		}
		
	}
	public void submitComment(View c){
		// Registered users get the top-level comment dialog; everyone else is sent to noRating.
		if(VCMSUser.userRegd != 0){
			postAComment();
		
		}else{
			noRating();
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.actionb_inner_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each navigation intent uses FLAG_ACTIVITY_SINGLE_TOP, so a screen already on top is
		// reused and not stacked again.
		switch (item.getItemId()) {
			case R.id.apti_search_inner:
				/* NAVIGATE TO SEARCH SCREEN HERE */
				Intent searchIntent = new Intent(this, ActSearch.class);
				searchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);	
				startActivity(searchIntent);
			break;
			
			case R.id.apti_mydwnld_inner:
				/* NAVIGATE TO MY DOWNLOADS SCREEN HERE */
				Intent myDownloadsIntent = new Intent(this, ActMyDownloads.class);
				myDownloadsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);	
				startActivity(myDownloadsIntent);
			break;
			
			case R.id.apti_mypage_inner:
				/* NAVIGATE TO MY PAGE SCREEN HERE */
				Intent myPageIntent = new Intent(this, ActMyPage.class);
				myPageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);	
				startActivity(myPageIntent);
			break;
			
			case android.R.id.home:
				finish();
			break;

			default:
			break;
		}
		// True is returned for every item, unknown ones included, so the event always counts as
		// handled.
		return true;
	}
	
	/* ----------------------   UI WIDGETS   ----------------------- */
	
		/* ------------------
		 * 	LIST ADAPTER
		 * ------------------
		 */
		
		class AdapterComments extends BaseAdapter {
			/**
			 * The constructor replaces this with the activity's list, so the initial empty list is
			 * never used.
			 */
			ArrayList<ActiWid> mList = new ArrayList<ActiWid>();
			private LayoutInflater inflater = null;
			/**
			 * True while a page request is pending. getCount, isPositionOfProgressElement and the
			 * activity's scroll listener all read it.
			 */
			boolean isLoadingData=false;
			private Activity mActivity;
			
			public AdapterComments(Activity a, ArrayList<ActiWid> listn) {
				mActivity = a;
				mList=listn;			
				inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);			
				
			}
		
			@Override
			public int getCount() {
				// An empty list that is loading reports one row so the progress view has a slot.
				// Size 0 while loading gives 1; size 0 while idle gives 0.
				if(mList.size() == 0 && isLoadingData) {
					return 1;						
				}			
				return mList.size();
			}
		
			@Override
			public ActiWid getItem(int i) {
				return mList.get(i);
			}
		
			@Override
			public long getItemId(int i) {
				return i;
			}
		
			@Override
			public boolean isEmpty() {
				// Only data items count here, so an empty list that shows a progress row still
				// reports empty.
				if(mList != null) {
					return mList.size() <= 0;
				} else {
					return true;
				}
			}
			
			public void setLoading(boolean loading) {
				isLoadingData = loading;
				// Redraws so getCount and the progress row follow the new flag.
				notifyDataSetChanged();
			}
			public void setLoadingRedraw(boolean loading,ArrayList<ActiWid> newList) {
				isLoadingData = loading;
				// Adds the new page after the existing rows and sets the flag in a single redraw.
				mList.addAll(newList);
				notifyDataSetChanged();
			}
		
			@Override
			public View getView(final int pos, View view, ViewGroup viewgroup) {
				
		      
		        // With 5 items and loading on, position 4 is the progress slot. The progress row
		        // is then shown in place of item 4 until loading ends.
		        if(isPositionOfProgressElement(pos)) {
		        	return  inflater.inflate(R.layout.n_view_load_progress, null);
		      
		        }else{
		        		
		        	ActiWid wi = getItem(pos);			
					// Each branch inflates a new row. The recycled view is returned unchanged only
					// for an item that is none of the three handled types.
					if(wi instanceof ActiWidNoItem) {
						View vx = inflater.inflate(R.layout.n_textlayout, null);
						 TextView loadingNoItems = (TextView) vx.findViewById(R.id.n_commnt_items);
						 
						 loadingNoItems.setText("Be The First To Comment .. ");
						 
						 vx.setBackgroundColor(Color.parseColor("#E6E6E6"));
						
					     return vx;
					}else if(wi instanceof ActiWidComment) {
						view = inflater.inflate(R.layout.n_comment_layout, null);
						TextView player_name = (TextView) view.findViewById(R.id.n_itm_titlec);
						ImageView profile_img = (ImageView) view.findViewById(R.id.n_itm_imagecom);
						TextView cmnt_descr = (TextView) view.findViewById(R.id.n_itm_ShortDescrc);
						TextView rply_button= (TextView) view.findViewById(R.id.n_itm_reply);
						rply_button.setClickable(true);
						if(!wi.sThumbURL.equalsIgnoreCase("") ){
							
							VCmsSDK.displayImage(wi.sThumbURL, profile_img,ActComments.this.getApplicationContext());
							
						}else{
							profile_img.setImageResource(R.drawable.details_img_comment_user);
						}
	
						
						
						player_name.setText(wi.sTitle);
						
						cmnt_descr.setText(wi.sShortDescr);
						
						
					    SelectViewHolder holder = new SelectViewHolder(player_name, rply_button);
					    view.setTag(holder);
					    rply_button.setOnClickListener(new View.OnClickListener() {
				            @Override
				            public void onClick(View v) {
				               ActiWid w = (ActiWid)v.getTag();
				               
				               // the reply is inserted right below the comment being answered
				               localAct.writeComment(pos+1);
				            }
				        });
					    rply_button.setTag(wi);

					    // Replies are indented 60 dp. At density 2.0 that is 120 px.
					    if(wi.issubcmnt){
					    	view.setPadding(dpToPx(60),0,0,0);
							
						}
					    view.setClickable(true);
					       
					}else if(wi instanceof ActiWidEditText) {
						view = inflater.inflate(R.layout.n_simple_edittext, null);
						EditText ltitle = (EditText) view.findViewById(R.id.read_cmnt_sub);
						// The field cannot take focus, so this row only shows the edit box and
						// never receives typing.
						ltitle.setFocusable(false);	
					}
					
				
				return view;
		        }
			}		
		
			private boolean isPositionOfProgressElement(int i) {
				
				// With an empty list every position is the progress slot. This matches the single
				// row getCount reports while loading.
				if(mList.size()==0){
					return true;
		        }else{
		        	if(isLoadingData && i == mList.size() -1) {
			            return true;
			            
			        }else{
			        	return false;
			        }
		        }
			}
		}
		
		private static void sendUIMessage(String msg, int nAction) {
			// Uses a pooled Message carrying the action code and text. uiHandler must already be
			// set by onCreate.
			Message m = Message.obtain(uiHandler, nAction);
			m.obj = msg;
			uiHandler.sendMessage(m);
		}
		
		/**
		 * Holds the activity weakly, so a pending message does not keep a finished activity alive.
		 */
		static class UIHandler extends Handler {
			
			/**
			 * Only codes 4, 5 and 6 have cases in handleMessage; other codes just reach the base
			 * Handler.
			 */
			private static final int SHOW_DIALOG_TOAST = 0;
			private static final int UI_DIALOG_ALERT = 1;
			private static final int UI_OPEN_URL = 2;
			private static final int UI_REFRESH_LIST = 3;
			private static final int UI_DIALOG_ERR_AND_EXIT = 4;
			private static final int UI_REFRESH_LIST_APPEND = 5;
			private static final int UI_REFRESH_LIST_NOAPPEND = 6;
			private static final int UI_INVOKE_LOAD_MORE = 7;
			
			private final WeakReference<ActComments> mTarget;
			
			UIHandler(ActComments cmnt) {
				mTarget = new WeakReference<ActComments>(cmnt);
			}

			private void exitApp() {
				mTarget.get().finish();
			}
			
			@Override
			public void handleMessage(Message msg) {
				ActComments instance = mTarget.get();
				// Messages that arrive after the activity has been collected are dropped.
				if (instance == null) return;
			
				switch (msg.what) {					
				// A failed page ends loading. If nothing was loaded, an ActiWidNoItem placeholder
				// is added so the list shows the prompt row and does not stay blank.
				case UI_REFRESH_LIST_NOAPPEND:
					instance.arrayAdapter.setLoading(false);
					if(instance.arrayAdapter.mList.size() == 0)
					{
						instance.arrayAdapter.mList.add(new ActiWidNoItem());
						instance.arrayAdapter.notifyDataSetChanged();
					}				
					break;				
				case UI_REFRESH_LIST_APPEND:
					// The fetched page is read back from the SDK and appended. An empty page is
					// treated like a failed one.
					ArrayList<ActiWid> cniArray = instance.mSdk.getCommntList();
					if(cniArray.size() > 0){
						instance.arrayAdapter.setLoadingRedraw(false,cniArray);
					}else{
						instance.arrayAdapter.setLoading(false);
						if(instance.arrayAdapter.mList.size() == 0)
						{
							instance.arrayAdapter.mList.add(new ActiWidNoItem());
							instance.arrayAdapter.notifyDataSetChanged();
						}
									
					}
					break;
				case UI_DIALOG_ERR_AND_EXIT:
					// The failure text posted by ActionStatusListener is not empty, so that case
					// goes to showAlert.
					if( msg.obj.toString() == "") instance.finish();
					else instance.showAlert(msg.obj.toString());
					break;
				}
				super.handleMessage(msg);
			}		
		}
		
		/**
		 * Posts messages and does not touch the adapter, so list changes happen on the handler's
		 * thread whatever thread calls onAction.
		 */
		private static class ActionStatusListener implements VCmsSDKListener.OnDoActionListener{
			
			@Override
			public void onAction(int nType, Object data){
				
				// Status codes not listed here are ignored.
				switch(nType){
					case VCmsSDKListener.STATUS_ONLINE_FETCH_SUCCESSFUL:
								sendUIMessage("", UIHandler.UI_REFRESH_LIST);
								break;
					case VCmsSDKListener.STATUS_ONLINE_FETCH_FAILED:
							sendUIMessage("We are unable to connect to the internet!", UIHandler.UI_DIALOG_ERR_AND_EXIT);
							break;
					case VCmsSDKListener.STATUS_ONLINE_FETCH_MORE_SUCCESSFUL:
							sendUIMessage("", UIHandler.UI_REFRESH_LIST_APPEND);
							break;
					case VCmsSDKListener.STATUS_ONLINE_FETCH_MORE_FAILED:
							sendUIMessage("", UIHandler.UI_REFRESH_LIST_NOAPPEND);
							break;	
					
					
				}
				
			}
		}
		/**
		 * Pairs a comment row's name label with its reply control. setReplyButton takes a Button,
		 * which is a TextView, so it fits the field.
		 */
		public static class SelectViewHolder {
		    private TextView rply_button;
		    private TextView player_name;
		    public SelectViewHolder() {
		    }
		    public SelectViewHolder(TextView player_name, TextView rply_button) {
		        this.rply_button = rply_button;
		        this.player_name = player_name;
		    }
		    public TextView getReplyButton() {
		        return rply_button;
		    }       
		    public void setReplyButton(Button rply) {
		        this.rply_button = rply;
		    }
		    public TextView getTextView() {
		        return player_name;
		    }
		    public void setTextView(TextView player_name) {
		        this.player_name = player_name;
		    }
		}
		
		/* ------------------
		 * 	DIALOGS 	
		 * ------------------
		 */
		
		private void showAlert(String msg) {
			
			
		}

		
		/**
		 * writeComment() opens a dialog box with text field for a user to write a comment, between comments of the list.  
		 * @param -int i -->position of the comment.
		 */
		
		public void writeComment(final int i){
			
			
			// The dialog body is built in code: a vertical LinearLayout holding one two-line
			// EditText.
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this ,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			LinearLayout lay = new LinearLayout (this);
			lay.setGravity(Gravity.CENTER);
			lay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			lay.setOrientation(LinearLayout.VERTICAL);		
					
			final EditText edittxt = new EditText(this);		
			edittxt.setId(4);
			edittxt.setEms(10);
			edittxt.setLines(2);
			edittxt.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));				
			lay.addView(edittxt);
			
			alertDialogBuilder
				.setPositiveButton(android.R.string.ok, 
					new DialogInterface.OnClickListener(){						
					
						public void onClick(DialogInterface dialog, int id) {
							
							String sRslt = edittxt.getText().toString();
							// Whitespace-only input closes the dialog, shows a toast and opens a
							// fresh dialog for the same position i.
							if( sRslt.trim().length() == 0){
								dialog.cancel();
								Toast.makeText(ActComments.this, "You forgot to fill in the comment.", Toast.LENGTH_LONG).show();
								writeComment(i);//present dialog again
							}else{
								//create an object of type ActiWidComment to have in the list
								//and add it to the list in the position.
								
								ActiWid wx = new ActiWidComment();
								// issubcmnt makes getView indent this row as a reply.
								wx.issubcmnt = true;
								wx.sTitle = VCMSUser.vUserName;
								wx.sThumbURL = VCMSUser.vUserimg;
								wx.sShortDescr = sRslt;
								// The reply is shown at index i and posted to the server as a
								// comment of the item, the same call postAComment makes.
								arrayAdapter.mList.add(i,wx);
								// Replying to the row at position 3 gives i = 4. The reply becomes
								// item 4 and the old items from 4 on move down by one.
								arrayAdapter.notifyDataSetChanged();
								mSdk.sendComment(ActComments.this,sRslt);
								dialog.cancel();
								
							}
							
						} 
					})
				.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
								dialog.cancel();
							
						}
					});

				alertDialogBuilder.setTitle("Add Comment");
							
				alertDialogBuilder.setView(lay);						
				alertDialogBuilder.create();
				alertDialogBuilder.show();			
		}
		
		public void postAComment(){
			
			// Builds the same single-field dialog as writeComment, but adds a top-level comment.
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this ,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			LinearLayout lay = new LinearLayout (this);
			lay.setGravity(Gravity.CENTER);
			lay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			lay.setOrientation(LinearLayout.VERTICAL);		
					
			final EditText edittxt = new EditText(this);		
			edittxt.setId(4);
			edittxt.setEms(10);
			edittxt.setLines(2);
			edittxt.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));				
			lay.addView(edittxt);
					
			
				alertDialogBuilder
				.setPositiveButton(android.R.string.ok, 
					new DialogInterface.OnClickListener(){
						
					    public void onClick(DialogInterface dialog, int id) {
										
						    String sRslt = edittxt.getText().toString();
						    // Whitespace-only input closes the dialog, shows a toast and reopens
						    // the dialog.
						    if( sRslt.trim().length() == 0){
							    dialog.cancel();
							    Toast.makeText(ActComments.this, "You forgot to fill in the comment.", Toast.LENGTH_LONG).show();
							    postAComment();//present dialog again
						    }else{
							
							  ActiWid wx = new ActiWidComment();
							  wx.sTitle = VCMSUser.vUserName;
							  wx.sThumbURL = VCMSUser.vUserimg;
							  wx.sShortDescr = sRslt;
							  // If the first row is the ActiWidNoItem prompt, the list is cleared
							  // so the new comment replaces it. Otherwise the comment is appended
							  // at the end.
							  if(arrayAdapter.mList.size() > 0 && arrayAdapter.mList.get(0) instanceof ActiWidNoItem ){
								  arrayAdapter.mList.clear();
								  arrayAdapter.mList.add(0,wx);
								  arrayAdapter.notifyDataSetChanged();
							  }else{
								   arrayAdapter.mList.add(arrayAdapter.mList.size(),wx);//appended last so the user sees it immediately.
								   arrayAdapter.notifyDataSetChanged();
							  }
							
							  //post the comment to the server.
							   mSdk.sendComment(ActComments.this,sRslt);
							  // Clears the read_cmnt field on the main layout after the comment is
							  // sent.
							  text.setText(null);
							
							  Toast.makeText(getApplicationContext(), "Thanks For Commenting", Toast.LENGTH_LONG).show();
							  dialog.cancel();
							 
							  
						  }
							
					  } 
					})
				.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
							
					}
				});
				
				alertDialogBuilder.setView(lay);						
				alertDialogBuilder.create();
				alertDialogBuilder.show();			
			}
		
		public void noRating(){}
		

		/**
		 * setLoadingView() inflates the given layout and adds it as a footer of the list.
		 */
		public void setLoadingView(int layout) {	
		
			  // Uses lv, so this works only after onCreate has found the list view.
			  LayoutInflater inflater =  (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			  View v = inflater.inflate(layout, null);
			  lv.addFooterView(v);

		}
		
}
