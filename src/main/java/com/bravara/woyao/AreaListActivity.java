/*
 * Lets the user pick an area in two steps: the left list shows top-level areas, tapping one loads
 * its sub-areas into the right list, and tapping a sub-area saves the choice and closes the
 * screen. Each fetch runs on its own thread, fills parallel ArrayLists, and signals myHandler with
 * "done" or "done2". The handler then posts showAreas or showSmallAreas, which snapshot those
 * lists for LeftAdapter and RightAdapter. The sub-area URL is rebuilt from the chosen row's serial
 * before each fetch starts. The final pick goes to SharedPreferences "Area" and an "AREA_ACTION"
 * broadcast.
 */
package com.bravara.woyao;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.utils.Constants;
import com.bravara.utils.Loading;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class AreaListActivity extends Activity {
	/**
	 * Snapshots of the fetched lists, rebuilt only in showAreas and showSmallAreas; the adapters
	 * read these rather than the live ArrayLists, so their row counts change only when a new
	 * snapshot is bound.
	 */
	private List<Map<String, Object>> areaTypeData;
    private List<Map<String, Object>> areaData;
    private RightAdapter rightAdapter;
    private LeftAdapter leftAdapter;
    ListView lv_left;
    ListView lv_right;
    private TextView tv_areaName;
    private TextView tv_areaName_s;
    private Button btn_confirm;
    private ImageView iv_back;
    private String area_name;
    /**
     * Serial of the highlighted top-level area; LeftAdapter compares each row's serial with it to
     * decide which row is drawn as selected.
     */
    private String area_no;
    private String area_no_small;
    private SharedPreferences sp;
    /**
     * Joined with yuming and a trailing segment: "q" for the top-level list, or a chosen area's
     * serial for that area's sub-areas.
     */
    private String urlbasic =  "/rspwcf/RspService/GetAreaList/";
    private String url = "";//总的
    private String yuming;
    /**
     * Three parallel lists in which index i of each describes the same area; the fetch thread
     * appends to them, the UI thread reads them, and taps index them by list position.
     */
    private ArrayList<String> Area_Name = new ArrayList<String>();
	private ArrayList<String> Area_SF = new ArrayList<String>();
	private ArrayList<String> Area_Serial = new ArrayList<String>();
	/**
	 * The _Small lists hold the current area's sub-areas in the same parallel form, and the
	 * left-list tap clears them before each fetch.
	 */
	private ArrayList<String> Area_Name_Small = new ArrayList<String>();
	private ArrayList<String> Area_SF_Small = new ArrayList<String>();
	private ArrayList<String> Area_Serial_Small = new ArrayList<String>();
	 private String url_small ="";
	    @Override  
	    protected void onCreate(Bundle savedInstanceState) {  
	        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        super.onCreate(savedInstanceState);  
	        setContentView(R.layout.woyao_baoxiu_arealist);   
	        yuming = Constants.NanJingyuming;
	        url = yuming+urlbasic+"q";
	        System.err.println(url);
	        
	        // showAreas or the left-list tap replaces this value before any sub-area request reads
	        // url_small.
	        url_small = yuming+urlbasic+"01";
	        // Fetching starts before setupView, which still works because the thread's result
	        // reaches handleMessage only after onCreate returns and the main looper runs again, by
	        // which time the views are bound.
	        AreaList_Big();
	        setupView();
	        addlistener();
	    }  
	    
	    
	    /**
	     * 加载大区列表
	     */
	    public void AreaList_Big(){
	    // Sends "done" only when a network is available, so when offline the left list never gets
	    // an adapter and no sub-area fetch follows.
	    new Thread(new Runnable() {
			@Override
			public void run() {
				// 检查网络状态
				if (isOpenNetwork()) {
					GetJsonObject();
					// 消息交互提示获取成功
					Message msg = new Message();
					msg.obj = "done";
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	    }
	    
		/**
		 * Turns the parallel lists into one map per index for LeftAdapter; this relies on the
		 * three lists having equal length, which GetJsonObject keeps by clearing all of them on
		 * any error.
		 */
		private List<Map<String, Object>> CongFuWuQiDuQu() {
			List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < Area_Name.size(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("Area_Name", Area_Name.get(i)); 
				map.put("Area_SF", Area_SF.get(i));
				map.put("Area_Serial", Area_Serial.get(i));
				listItem.add(map);	

			}
			return listItem;
		}	
		
		
		   public void AreaList_Small(){
			    new Thread(new Runnable() {
					@Override
					public void run() {
						// 检查网络状态
						if (isOpenNetwork()) {
							GetJsonObjectSmall();
						}
						// 消息交互提示获取结束，离线时也发送，以关闭加载框
						Message msg = new Message();
						msg.obj = "done2";
						myHandler.sendMessage(msg);
					}
				}).start();
			    }
			    
				/**
				 * Same as CongFuWuQiDuQu but for the sub-area lists, stored under the _Small keys
				 * that RightAdapter reads.
				 */
				private List<Map<String, Object>> CongFuWuQiDuQuSmall() {
					List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < Area_Serial_Small.size(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("Area_Serial_Small", Area_Serial_Small
								.get(i)); 
						map.put("Area_Name_Small",  Area_Name_Small
								.get(i));
						map.put("Area_SF_Small", Area_SF_Small.get(i));
						listItem.add(map);	

					}
					return listItem;
				}
	  

			/**
			 * Created on the main thread, so handleMessage runs there; it posts the matching
			 * Runnable to the same queue instead of running it at once, so the UI update happens
			 * on a later loop pass.
			 */
			private Handler myHandler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							if (msg.obj.equals("done")) {
								myHandler.post(showAreas);
							}
							if (msg.obj.equals("done2")) {
								myHandler.post(showSmallAreas);
							}
						}
					};
	    
	    private void setupView(){
	    	lv_left = findViewById(R.id.woyao_baoxiu_arealist_left);
	    	lv_right = findViewById(R.id.woyao_baoxiu_arealist_right);
	    	tv_areaName = findViewById(R.id.woyao_baoxiu_arealist_name);
	    	tv_areaName_s = findViewById(R.id.woyao_baoxiu_arealist_name_s);
	    	btn_confirm = findViewById(R.id.woyao_baoxiu_arealist_confirm);
	    	iv_back = findViewById(R.id.woyao_baoxiu_arealist_back);
	    }
	    
	    private void addlistener(){
	    	 iv_back.setOnClickListener(new View.OnClickListener() {
	             public void onClick(View v) {
	                 AreaListActivity.this.finish();
	             }
	         });
	    	 lv_left.setOnItemClickListener(new OnItemClickListener() {

	 			
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// This dialog is closed in showSmallAreas once the sub-area list is shown.
					Loading.getdialog(AreaListActivity.this);
					tv_areaName_s.setText("");
					// Repaints only the rows now on screen, because child indexes start at the
					// first visible row: with row 3 first visible, a tap on position 5 highlights
					// child 2 and clears the others.
					for (int i = 0; i < lv_left.getChildCount(); i++) {
						if (i == position - lv_left.getFirstVisiblePosition()) {// 当前选中的Item改变背景颜色
							TextView tv_title = view
									.findViewById(R.id.tv_item);
							ImageView iv_line = view
									.findViewById(R.id.img_line);
							iv_line.setVisibility(View.VISIBLE);
							tv_title.setBackgroundColor(Color.WHITE);
						} else {
							TextView tv_title = lv_left.getChildAt(i)
									.findViewById(R.id.tv_item);
							ImageView iv_line = lv_left.getChildAt(i)
									.findViewById(R.id.img_line);

							tv_title.setBackgroundColor(Color.TRANSPARENT);
							iv_line.setVisibility(View.GONE);
						}
					}
					
					tv_areaName.setText(Area_Name.get(position));
					area_no = Area_Serial.get(position);
					// The tapped row's serial becomes the last path segment of the sub-area
					// request.
					url_small = yuming+urlbasic+area_no;
					// Cleared on the UI thread before the fetch thread starts, because
					// GetJsonObjectSmall appends. Without this the new area's sub-areas would
					// follow the previous ones.
					Area_Name_Small.clear();
					Area_SF_Small.clear();
					Area_Serial_Small.clear();
					AreaList_Small();
					
				}
				
	 		});
	    	 lv_right.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String area_small = Area_Name_Small.get(position);
						tv_areaName_s.setText(area_small);
						area_no_small = Area_Serial_Small.get(position);
						String area_big = tv_areaName.getText().toString();
						// The top-level and sub-area names are joined with no separator, so
						// "North" and "Hall 2" give "NorthHall 2".
						area_name = area_big+area_small;					
						// The serial is stored under "area_no" but sent in the broadcast as
						// "area_no_small", and readers must use those exact keys.
						sp = getSharedPreferences("Area", MODE_PRIVATE);
						Editor editor = sp.edit();
						editor.putString("area_name", area_name);
						editor.putString("area_no", area_no_small);
						// commit writes synchronously, so the values are stored before the
						// broadcast goes out and a receiver that reads the preferences sees the
						// new choice.
						editor.commit();
						//发送广播
						Intent intent =new Intent("AREA_ACTION");
						intent.putExtra("area_name", area_name);
						intent.putExtra("area_no_small", area_no_small);
						AreaListActivity.this.sendBroadcast(intent);
						AreaListActivity.this.finish();
					}
					
		 		});
	    	
	    }
	    
	    
	    

		@SuppressWarnings("deprecation")
		private void GetJsonObject() {
			// Creates a new client on each call and shuts it down after the try block, on both the
			// success path and the error path.
			HttpClient client = new DefaultHttpClient();
			StringBuilder builder = new StringBuilder();
			HttpGet get = new HttpGet(url);
			HttpResponse response;

			try {
				response = client.execute(get);
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));
				// Lines are joined without newlines, which the JSON parser does not need.
				String s = reader.readLine();
				while (s != null) {
					builder.append(s);
					s = reader.readLine();
				}
				Log.i("json_str", builder.toString());
				// Expects a JSON array of objects with string fields Area_Name, Area_SF and
				// Area_Serial. A missing key throws, and the catch below empties all three lists, so
				// they never differ in length and no partial list shows.
				JSONArray jsonArray = new JSONArray(builder.toString());

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					Area_Name.add(jsonObject.getString("Area_Name"));
					Area_SF.add(jsonObject.getString("Area_SF"));
					Area_Serial.add(jsonObject.getString("Area_Serial"));
					System.out.println(Area_Name.get(i));
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				Area_Name.clear();
				Area_SF.clear();
				Area_Serial.clear();
			}
			client.getConnectionManager().shutdown();

		}
		
		
		@SuppressWarnings("deprecation")
		private void GetJsonObjectSmall() {
			HttpClient client = new DefaultHttpClient();
			StringBuilder builder = new StringBuilder();
			// Works like GetJsonObject but uses url_small and fills the _Small lists; the server
			// sends the same field names for sub-areas, and only the local map keys differ.
			HttpGet get = new HttpGet(url_small);
			HttpResponse response;

			try {
				response = client.execute(get);
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));
					String s = reader.readLine();
				while (s != null) {
					builder.append(s);
					s = reader.readLine();
				}
				Log.i("json_str", builder.toString());
				JSONArray jsonArray = new JSONArray(builder.toString());

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					Area_Name_Small.add(jsonObject.getString("Area_Name"));
					Area_SF_Small.add(jsonObject.getString("Area_SF"));
					Area_Serial_Small.add(jsonObject.getString("Area_Serial"));
					System.out.println(Area_Name_Small.get(i));
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				Area_Name_Small.clear();
				Area_SF_Small.clear();
				Area_Serial_Small.clear();
			}
			client.getConnectionManager().shutdown();

		}
		Runnable showAreas = new Runnable() {

			@Override
			public void run() {
				             areaTypeData = CongFuWuQiDuQu();
				             leftAdapter = new LeftAdapter();
				             lv_left.setAdapter(leftAdapter);
				             lv_left.setDividerHeight(0);
				             // An empty list (the fetch failed or found none) has no first area to show.
				             if (Area_Name.size() > 0) {
				             //设置区域名称
							tv_areaName.setText( Area_Name.get(0));
							// area_no is set after setAdapter, but rows are laid out on a later
							// pass, so LeftAdapter already sees it when it highlights row 0.
							area_no = Area_Serial.get(0);
				             url_small = yuming+urlbasic+area_no;
							// Loads the first area's sub-areas without a tap, so the right list
							// fills as soon as the top-level list appears.
							AreaList_Small();
				             }
					            }
			};
			Runnable showSmallAreas = new Runnable() {

				@Override
				public void run() {
						
					areaData = CongFuWuQiDuQuSmall();
					// A fresh adapter over the new snapshot replaces the old one, so the right
					// list redraws without notifyDataSetChanged.
					rightAdapter = new RightAdapter();
		             lv_right.setAdapter(rightAdapter);
		             lv_right.setDividerHeight(0);
		             Loading.dismiss();
		             
    					        }
				};
	    /**
	     * getItem and getItemId both return the position; getView reads the row data from
	     * areaTypeData.
	     */
	    private class LeftAdapter extends BaseAdapter {

			@Override
			public int getCount() {
				// Counts the snapshot built in showAreas, not the live Area_Name list.
				return areaTypeData.size();
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				if (convertView == null) {
					// Inflated with a null parent, so the layout params of the row XML's root are
					// not applied to the row.
					convertView =LayoutInflater.from(parent.getContext()).inflate(R.layout.arealist_left, null);
					holder = new ViewHolder();
					holder.tv_title = convertView
							.findViewById(R.id.tv_item);
					holder.iv_line = convertView
							.findViewById(R.id.img_line);
					convertView.setTag(holder);

				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.tv_title.setText(areaTypeData.get(position).get("Area_Name").toString());
				// Highlights the chosen area's row (row 0 from showAreas until another is tapped)
				// and resets rows that are reused.
				if (areaTypeData.get(position).get("Area_Serial").equals(area_no)) {
					holder.tv_title.setBackgroundColor(Color.WHITE);
					holder.iv_line.setVisibility(View.VISIBLE);
				} else {
					holder.tv_title.setBackgroundColor(Color.TRANSPARENT);
					holder.iv_line.setVisibility(View.GONE);
				}
				return convertView;
			}

		}
    	
		class ViewHolder {
			TextView tv_title;
			ImageView iv_line;
		}
		/**
		 * Builds plain rows of sub-area names from areaData and, unlike LeftAdapter, keeps no
		 * selection highlight.
		 */
		private class RightAdapter extends BaseAdapter{
				@Override
				public int getCount() {
					return areaData.size();
				}
				@Override
				public Object getItem(int position) {
					return position;
				}
				@Override
				public long getItemId(int position) {
					return position;
				}
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					Holder holder;
					if (convertView == null) {

						convertView = LayoutInflater.from(parent.getContext()).inflate(
								R.layout.listview2_item, null);
					
						holder = new Holder();
						// 绑定组件
						holder.tv_name = convertView.findViewById(R.id.list_contect1);
						
						
						// 设置组件
						convertView.setTag(holder);
						
					} else {
						holder = (Holder) convertView.getTag();
					
					}
					holder.tv_name.setText(areaData.get(position).get("Area_Name_Small").toString());
					System.out.println(areaData.get(position).get("Area_Name_Small").toString());
					return convertView;
				}
				
			}
			class Holder {
				TextView tv_name;
				
			}

    // 判断网络状态
	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which counts as offline;
		// otherwise that network's isAvailable flag decides.
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}
}
