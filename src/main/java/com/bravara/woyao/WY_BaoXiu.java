/*
 * Lets a logged-in user fill in and submit a repair request. Area, address and project are picked
 * on other screens and come back through broadcasts or an activity result. Up to two photos are
 * cropped and uploaded as multipart posts on worker threads, and the booking date and time come
 * from a date selector and a server-supplied list. On submit the form is checked in a fixed order;
 * then a worker thread posts the whole record as JSON and hands the outcome to a main-thread
 * Handler, which closes the screen on an "ok" reply or re-enables the button. Fields such as
 * area_no_small, project, Dept_Serial and imguri are shared state that these callbacks fill and
 * that submit reads.
 */
package com.bravara.woyao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.main.YDHQ_Login;
import com.bravara.main.dating.dc.flippingloading.FlippingLoadingDialog;
import com.bravara.main.pingtai.fwzn.YDHQ_FWZN;
import com.bravara.utils.PicSelectUtils;
import com.bravara.utils.StringUtils;
import com.bravara.utils.ToastUtil;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.feezu.liuli.timeselector.TimeSelector;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要报修界面
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class WY_BaoXiu extends Activity implements View.OnClickListener {

	// 已上传图片的地址
	private String imguri_more = "";
	// Trimmed server reply from uploading the first picture (picIndex 0), while imguri_more holds
	// the reply for the second; an empty string means that slot has not been uploaded.
	private String imguri = "";
	// Combined image list sent as imglist; it is rebuilt from imguri and imguri_more on every
	// submit press.
	private String imageUri = "";

	private TextView bt_bx_address;
	private Button btn_submit;
	// Endpoint that receives the JSON repair record; timeuri lists booking times, and both are
	// built from yuming in onCreate.
	private String url;
	private String timeuri;
	private ImageView btn_back;
	private ImageView iv_pic;
	private ImageView iv_pic_more;
	private ImageView iv_wybaoxiu_help;
	private EditText et_arealist;
	private EditText et_adress,yuyueshijian;
	private EditText et_tel;
	private EditText et_project;
	private EditText et_description;
	private EditText et_chargeType;
	private EditText et_department;
	private EditText yuyuekaishiriqi;
	private EditText yuyuejieshuriqi;
	private String area;
	private String address;
	private String project;
	private String Dept_Name;
	private String IsSF;
	private String Person_Name;
	private String Mobile;
	// Area code from the AREA_ACTION broadcast; submit stops while it is null or empty, and it is
	// passed as parentno to the address picker.
	private String area_no_small;
	// Dept_Serial, Dept_Name, Person_Name, Person_Mobile and IsSF are filled together by
	// PROJECT_ACTION and sent as the accepting department and person fields.
	private String Dept_Serial;
	private String Person_Mobile;
	private String project_no_small;
	private FlippingLoadingDialog fld;
	private String yuming;
	private String NickName;
	private String userName;

	private String actionUrl = "";
	// Static, so it is shared by all instances; postData writes it on a 200 reply, and the submit
	// thread overwrites it for each attempt before showSubmitResult reads it.
	private static String postResult = "";

	private RadioGroup iswuren;
	// Stays null until ifUploadPic gets a reply; only the value "1" makes a picture mandatory at
	// submit.
	private String isuploadrepairpic;

	/** 拍照上传图片 */
	private final int PIC_FROM_CAMERA = 1;
	/** 相册选取图片 */
	private final int PIC_FROMLOCALPHOTO = 0;
	/** 图片裁剪 */
	private final int PIC_FROM_CROP = 2;
	// Filename sent in the multipart header of each upload; set in onCreate and replaced when the
	// UPDATE broadcast arrives.
	private String newName;
	private String UPDATE = "updateTime";
	private String url_pic = "/rsp/upload/upload";
	// Slot that the current pick, crop and upload belong to (0 first picture, 1 second); the image
	// clicks set it before the picker dialog opens.
	private int picIndex = 0;
	private PicSelectUtils picUtil;

	private SharedPreferences sp;
	private String userID;
	private String loginState;
	// Sent as isAllowComein; it starts at "0" and follows the radio group, "1" for R.id.tongyi and
	// "0" for R.id.butongyi.
	private String isAllowComein = "0";
	TimeSelector timeSelector;
	// Labels shown in the booking-time dialog, one per element of the server array.
	private String[] bookTimes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.woyao_baoxiu);
		sp = getSharedPreferences("passwordFile", MODE_PRIVATE);
		// The default "hh" is never "true", so a missing entry sends the user to the login screen.
		loginState = sp.getString("loginState", "hh");
		userID = sp.getString("id", "");
		userName = sp.getString("UserName", "");
		NickName = sp.getString("NickName", "");
		Mobile = sp.getString("Mobile", "");
		yuming = "http://repair.campus.example";
		// yuming is fixed just above, so this comparison is false and actionUrl always becomes
		// yuming plus url_pic.
		if (yuming.equals("http://service.other-campus.example")) {
			actionUrl = "http://upload.other-campus.example/rsp/APP/UploadPic";
		} else {
			actionUrl = yuming + url_pic;
		}

		url = yuming + "/rspwcf/RspService/SaveBaseinfo";
		timeuri = yuming + "/rspwcf/RspService/getBookTimeList";
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		// Fourteen digits of local time followed by "_img.jpg", giving a 22-character name.
		newName = sdf.format(date) + "_img.jpg";

		// The receiver is registered before the login check, so it is registered on both paths and
		// the unconditional unregister in onDestroy always has a matching registration.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("AREA_ACTION");
		myIntentFilter.addAction("ADDRESS_ACTION");
		myIntentFilter.addAction("PROJECT_ACTION");
		myIntentFilter.addAction(UPDATE);
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);

		// Views and listeners are wired only for a logged-in user; otherwise the activity finishes
		// at once and the view fields stay null.
		if (loginState.equals("true")) {
			setupView();
			addListener();

			ifUploadPic();


		} else {
			Intent intent = new Intent(WY_BaoXiu.this, YDHQ_Login.class);
			startActivity(intent);
			finish();
			Toast.makeText(WY_BaoXiu.this, "亲，你还没有登录，请登录!",
					Toast.LENGTH_LONG).show();

		}

		// Created on both paths after the login branch; onActivityResult and uploadFile depend on
		// it.
		picUtil = new PicSelectUtils(this);
	}

	// ***********************判断上传图片是否需要显示*********************
	private void ifUploadPic() {
		// Fetches the repair setting once per screen; the flag is read only at submit, so a slow
		// or failed request leaves it null and a picture is then not required.
		String loadURL = "http://repair.campus.example/rspwcf/RspService/getRepairSetSys";
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(loadURL, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String response = new String(responseBody);
				System.out.println(response);
				try {
					JSONObject jo = new JSONObject(response);
					isuploadrepairpic = StringUtils.avoidJsonNotContainArg(jo,
							"isuploadrepairpic");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {

			}
		});

	}

	private void setupView() {

		iswuren = findViewById(R.id.iswuren);
		yuyueshijian = findViewById(R.id.yuyueshijian);
		yuyuekaishiriqi = findViewById(R.id.yuyuekaishiriqi);
		yuyuejieshuriqi = findViewById(R.id.yuyuejieshuriqi);
		et_arealist = findViewById(R.id.woyao_baoxiu_arealist);
		et_adress = findViewById(R.id.woyao_baoxiu_adress);
		bt_bx_address = findViewById(R.id.bt_bx_address);
		et_project = findViewById(R.id.woyao_baoxiu_project);
		et_tel = findViewById(R.id.woyao_baoxiu_tel);
		et_tel.setText(StringUtils.avoidNULL(Mobile));
		et_department = findViewById(R.id.woyao_baoxiu_department);
		// Department and charge type are disabled for typing because PROJECT_ACTION fills them.
		et_department.setEnabled(false);
		et_chargeType = findViewById(R.id.woyao_baoxiu_chargeType);
		et_chargeType.setEnabled(false);
		et_description = findViewById(R.id.woyao_baoxiu_description);
		btn_back = findViewById(R.id.woyao_baoxiu_back);
		btn_submit = findViewById(R.id.woyao_baoxiu_submit);
		iv_pic = findViewById(R.id.woyao_baoxiu_img1);
		iv_pic_more = findViewById(R.id.woyao_baoxiu_img2);
		iv_wybaoxiu_help = findViewById(R.id.iv_wybaoxiu_help);

	}

	private void addListener() {
		yuyueshijian.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		iv_wybaoxiu_help.setOnClickListener(this);
		et_arealist.setOnClickListener(this);
		bt_bx_address.setOnClickListener(this);
		et_project.setOnClickListener(this);
		iv_pic.setOnClickListener(this);
		iv_pic_more.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		yuyuekaishiriqi.setOnClickListener(this);
		yuyuejieshuriqi.setOnClickListener(this);

		// 是否允许进屋
		iswuren.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other id leaves the previous value in place.
				switch (checkedId) {

				case R.id.tongyi:
					isAllowComein = "1";
					break;
				case R.id.butongyi:
					isAllowComein = "0";
					break;

				default:
					break;
				}
			}
		});

	}

	// Posts the JSON body synchronously with a UTF-8 JSON content type and returns the response
	// text only for status 200; any other status, or a protocol or I/O failure, returns null. It
	// blocks on the network and is called only from the submit worker thread.
	public static String postData(String posturl, JSONObject jsonObject) {
		String strResult = null;

		try {
			// 创建参数队列
			HttpParams parms = new BasicHttpParams();
			parms.setParameter("charset", "UTF-8");
			DefaultHttpClient httpclient = new DefaultHttpClient(parms);
			HttpPost httppost = new HttpPost(posturl);
			// 设置httpPost请求参数
			httppost.addHeader("Content-Type", "application/json;charset=utf-8");
			StringEntity s = new StringEntity(jsonObject.toString(), "UTF-8");
			s.setContentType("application/json");
			httppost.setEntity(s);

			HttpResponse response = httpclient.execute(httppost);
			if (response.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(response.getEntity());
				postResult = strResult;
			}
			// Releases the client's connections after the entity has been read into strResult.
			httpclient.getConnectionManager().shutdown();

		} catch (ClientProtocolException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return strResult;

	}

	// Sends the cropped picture from picUtil as one multipart/form-data part named file1 and
	// stores the trimmed reply in imguri or imguri_more according to picIndex. It blocks, so it
	// runs only on the thread started by sendimage; any exception shows the failure toast and
	// leaves the slot's previous value unchanged.
	private void uploadFile() {
		String end = "\r\n";
		String twoHyphens = "--";
		String boundary = "*****";

		try {
			URL url = new URL(actionUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			// 允许Input、Output，不使用Cache
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			// 设置传送的method=POST
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type", "multipart/form-data;"
					+ "boundary=" + boundary);
			// 设置DataOutputStream
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			// Part layout: a boundary line, the Content-Disposition header, an empty line, then
			// the raw file bytes.
			ds.writeBytes(twoHyphens + boundary + end);
			ds.writeBytes("Content-Disposition: form-data;"
					+ "name=\"file1\";filename=\"" + newName + "\"" + end);
			ds.writeBytes(end);
			// 取得文件的FileInputStream
			FileInputStream fStream = new FileInputStream(picUtil.getUploadFile());

			// 设置每次写入1024bytes
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			// Copies the file in chunks of at most 1024 bytes; a 2500-byte file goes out as 1024,
			// 1024 and 452.
			int length = -1;
			// 从文件读取数据至缓冲区
			while ((length = fStream.read(buffer)) != -1) {
				// 将资料写入DataOutputStream中
				ds.write(buffer, 0, length);
			}
			ds.writeBytes(end);
			// The closing delimiter adds two trailing hyphens to the boundary, marking the end of
			// the multipart body.
			ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
			fStream.close();
			ds.flush();

			// Getting the input stream completes the request; the reply is then read byte by byte,
			// and each byte is appended as one char.
			InputStream is = con.getInputStream();
			StringBuffer b = new StringBuffer();
			int ch;
			while ((ch = is.read()) != -1) {
				b.append((char) ch);
			}

			if (picIndex == 0) {
				imguri = b.toString().trim();
			} else if (picIndex == 1) {
				imguri_more = b.toString().trim();
			}
			ToastUtil.show(this, "图片上传成功");
			ds.close();
			is.close();
			con.disconnect();
		} catch (Exception e) {
			ToastUtil.show(this, "图片上传失败");
		}
	}

	// Takes selections from the area and project screens and the UPDATE event; each action stores
	// the values and fills the matching field.
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("AREA_ACTION")) {
				area = intent.getStringExtra("area_name");
				area_no_small = intent.getStringExtra("area_no_small");
				et_arealist.setText(area);
				// A new area invalidates an address chosen under the old one, so the address field
				// is cleared.
				et_adress.setText("");
			}
			if (action.equals("ADDRESS_ACTION")) {
				address = intent.getStringExtra("address");
				et_adress.setText(address);
			}
			if (action.equals("PROJECT_ACTION")) {
				project = intent.getStringExtra("project_name");
				Dept_Name = intent.getStringExtra("Dept_Name");
				IsSF = intent.getStringExtra("IsSF");
				Person_Name = intent.getStringExtra("Person_Name");
				Dept_Serial = intent.getStringExtra("Dept_Serial");
				Person_Mobile = intent.getStringExtra("Person_Mobile");
				project_no_small = intent.getStringExtra("project_no_small");
				et_project.setText(project);
				// Shows department and person as "[dept]  [person]"; a missing extra appears as
				// the text "null" because string concatenation renders null that way.
				et_department.setText("[" + Dept_Name + "]  " + "[" + Person_Name
						+ "]");
				et_chargeType.setText(IsSF);
			}
			if (action.equals(UPDATE)) {
				Date da = new Date();// 获取系统当前日期
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// Later uploads use a yyyy-MM-dd HH:mm:ss stamp plus ".jpg", a different pattern
				// from the one set in onCreate.
				newName = sdf.format(da) + ".jpg";
			}

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the unconditional registration in onCreate.
		unregisterReceiver(mBroadcastReceiver);
	}

	// 从相机或相册获取图片之后的回掉函数
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 0, 1 and 2 are the picture flow (gallery, camera, crop), and 10 is the
		// address picker started from bt_bx_address. Gallery and camera results lead to a crop;
		// the crop result is shown in the slot chosen by picIndex and then uploaded.
		switch (requestCode) {
		case PIC_FROMLOCALPHOTO:
			// A cancelled gallery pick can return no data, and then no crop starts.
			if (data != null) {
				picUtil.cropImageUriByTakePhoto(data.getData());
			}
			break;
		case PIC_FROM_CAMERA:
			picUtil.cropImageUriByTakePhoto();
			break;
		case PIC_FROM_CROP:
			// 判断截图成功
			if (picUtil.photoUri != null) {
				Bitmap orc_bitmap = picUtil.decodeUriAsBitmap();
				if (picIndex == 0) {
					iv_pic.setImageBitmap(orc_bitmap);
				}
				if (picIndex == 1) {
					iv_pic_more.setImageBitmap(orc_bitmap);
				}

				// The upload starts only when decoding gave a bitmap; a null bitmap is still set
				// on the view but nothing is sent.
				if (orc_bitmap != null) {
					sendimage();
				}
			}
			break;
		case 10:
			switch (resultCode) {

			// The address screen must return result code 10 for its address to be used; other
			// result codes are ignored.
			case 10:
				if (data != null) {
					String address = data.getStringExtra("address");
					et_adress.setText(address);
				}

				break;

			default:
				break;
			}
			break;

		}
	}

	// Runs uploadFile on a new thread. Looper.prepare gives that thread a message queue during the
	// upload; calling quitSafely before loop lets loop deliver messages already due and then
	// return, so the thread ends.
	private void sendimage() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				uploadFile();
				// 处理完提示的消息后结束循环，线程随之退出
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}).start();
	}

	// Fetches the booking-time list on every tap of the time field and shows it as a choice
	// dialog; each element's "id" string is both the label and the value written into
	// yuyueshijian. A reply that is not an array, or an element without "id", throws JSONException
	// and no dialog appears; a failed request shows nothing.
	private void getBookTimes() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(timeuri, new AsyncHttpResponseHandler() {

			@SuppressWarnings("static-access")
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String response = new String(responseBody);
				System.out.println("预约时间列表：" + response);
				try {
					JSONArray ja = new JSONArray(response);
					bookTimes = new String[ja.length()];
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.optJSONObject(i);
						bookTimes[i] = jo.getString("id");
					}

					AlertDialog.Builder builder = new AlertDialog.Builder(
							WY_BaoXiu.this);
					builder.setTitle("请选择预约时间");

					builder.setItems(bookTimes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							final AlertDialog ad = new AlertDialog.Builder(
									WY_BaoXiu.this).show();
							yuyueshijian
									.setText(bookTimes[which]);
							ad.dismiss();
						}
					});
					builder.create().show();



				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		// One listener serves all clickable views and dispatches by view id; the address and
		// project pickers both require the area field to be non-empty first.
		switch (v.getId()) {

		case R.id.yuyueshijian:

			getBookTimes();

			break;
		case R.id.woyao_baoxiu_back:
			finish();
			break;
		case R.id.iv_wybaoxiu_help: {
			// 通过Intent向新的YDHQ_FWZN页面传值rsp
			Intent intent2 = new Intent();
			intent2.setClass(WY_BaoXiu.this, YDHQ_FWZN.class);
			intent2.putExtra("lx", "rsp");
			startActivity(intent2);

			break;
		}
		case R.id.woyao_baoxiu_arealist:
			// Started without expecting a result; this screen takes area values only from the
			// AREA_ACTION broadcast.
			Intent intent = new Intent(WY_BaoXiu.this, AreaListActivity.class);
			startActivity(intent);
			break;
		case R.id.bt_bx_address:
			if(!et_arealist.getText().toString().equals("")){
				Intent inten = new Intent(WY_BaoXiu.this,
						WY_BaoXiu_Address2.class);
				inten.putExtra("parentno", area_no_small);
				// Request code 10 routes the returned address to the case 10 branch of
				// onActivityResult.
				startActivityForResult(inten, 10);
			}else{
				ToastUtil.show(this, "请选择故障区域");
			}


			break;
		case R.id.woyao_baoxiu_project:
			if(!et_arealist.getText().toString().equals("")){
				Intent intent2 = new Intent(WY_BaoXiu.this,
				ProjectListActivity.class);
				startActivity(intent2);
			}else{
				ToastUtil.show(this, "请选择故障区域");
			}

			break;
		case R.id.yuyuekaishiriqi:
			// Tells the shared selector callback which field to fill, so it must be set before the
			// selector opens.
			pickStartDate = true;
			showTimeSelector();

			break;
		case R.id.yuyuejieshuriqi:
			pickStartDate = false;
			showTimeSelector();

			break;
		case R.id.woyao_baoxiu_img1:
			// Sets the slot before the picture dialog so the later crop and upload land in the
			// first picture.
			picIndex = 0;
			picUtil.dialog();
			break;
		case R.id.woyao_baoxiu_img2:
			picIndex = 1;
			picUtil.dialog();
			break;
		case R.id.woyao_baoxiu_submit:
			// Submission time in yyyy-MM-dd HH:mm:ss form, sent as both Btime and BstateTime.
			java.util.Date date = new java.sql.Date(System.currentTimeMillis());
			SimpleDateFormat sdformat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");// 设置日期格式
			final String Btime = sdformat.format(date);
			final String Mobile = et_tel.getText().toString();
			final String Adress = et_adress.getText().toString();
			final String Bcontent = et_description.getText().toString();

			// Joins the uploaded references: if both are present, "a" and "b" give "a,b"; if only
			// one is present, that one is used; if none, the result is "".
			if (!imguri.equals("") && imguri_more.equals("")) {
				imageUri = imguri;
			} else if (!imguri.equals("") && !imguri_more.equals("")) {
				imageUri = imguri + "," + imguri_more;
			} else if (imguri.equals("") && !imguri_more.equals("")) {
				imageUri = imguri_more;
			} else {
				imageUri = "";
			}

			// Checks run in this order and only the first failure is shown: area, address,
			// project, phone (at least 8 characters, so a 7-digit entry is refused), description,
			// booking date, then booking time.
			if (area_no_small == null || area_no_small.equals("")) {
				ToastUtil.show(this, "请选择故障区域");
			} else if (Adress == null || Adress.equals("")) {
				ToastUtil.show(this, "请选择故障地址");
			} else if (project == null || project.equals("")) {
				ToastUtil.show(this, "请选择维修项目");
			} else if (Mobile == null || Mobile.equals("")||Mobile.length()<8) {
				ToastUtil.show(this, "请填写手机号码");

			} else if (Bcontent == null || Bcontent.equals("")) {
				ToastUtil.show(this, "请填写故障描述");
			} else {


				//判断提交前是否填写的有预约时间
				if(yuyuekaishiriqi.getText().toString().equals("")){
					ToastUtil.show(this, "请选择预约日期");
				}else if(yuyueshijian.getText().toString().equals("")){
					ToastUtil.show(this, "请选择预约时间");
				}else{

					// A picture is demanded only when the server flag is exactly "1"; an imageUri
					// shorter than 2 characters counts as missing.
					if(isuploadrepairpic!=null&&isuploadrepairpic.equals("1")){

						if(imageUri.equals("")||imageUri.length()<2){
							ToastUtil.show(this, "请上传故障图片");
							return;
						}
					}

					// The post blocks, so it runs on a worker thread; the submit listener is
					// removed first, so further taps are ignored until showSubmitResult restores
					// it after a failure.
					new Thread(new Runnable() {
						@Override
						public void run() {

							btn_submit.setOnClickListener(null);
							// LinkedHashMap keeps insertion order; the zero and empty entries are
							// fixed defaults for fields this screen does not fill.
							Map<Object, Object> map = new LinkedHashMap<Object, Object>();
							map.put("InfoID", "");
							map.put("Bserial", "");
							map.put("Area_Serial", area_no_small);
							map.put("Area_Name", area);
							map.put("isAllowComein", isAllowComein);
							map.put("Project_Serial", project_no_small);
							map.put("Project_Name", project);
							map.put("BuserID", userID);
							map.put("yyStime",yuyuekaishiriqi.getText().toString());
							map.put("yyEtime",yuyueshijian.getText().toString());
							// The display name is sent unless it is empty or the literal text
							// "null", in which case the login user name is sent.
							if (NickName != null && !NickName.equals("")
									&& !NickName.equals("null")) {
								map.put("BuserName", NickName);
							} else {
								map.put("BuserName", userName);
							}
							map.put("KfID", "");
							map.put("KfName ", "");
							map.put("Mobile", Mobile);
							map.put("MobileType", "");
							map.put("MobileID", "");
							map.put("Btime", Btime);
							map.put("Baddress", Adress);
							map.put("Ytime", "");
							map.put("Bcontent", Bcontent);
							map.put("Bsource", "3");
							map.put("Answertime", 0);
							map.put("AcceptTime", 0);
							map.put("FinishedTime", 0);
							map.put("AcceptDept", Dept_Serial);
							map.put("AcceptDeptName", Dept_Name);
							map.put("AcceptPersonName", Person_Name);
							map.put("AcceptPersonMobile", Person_Mobile);
							map.put("Bstate", "0");
							map.put("BstateTime", Btime);
							map.put("EScore", 0);
							map.put("EType", "");
							map.put("Clf", 0);
							map.put("clbl", 0);
							map.put("Gsf", 0);
							map.put("gsbl", 0);
							map.put("GlfFj ", 0);
							map.put("Glf", 0);
							map.put("CwState", "");
							map.put("IsOpen", "1");
							map.put("Worker", "");
							map.put("Effect", "");
							map.put("FeedBack", "");
							map.put("IsSF", IsSF);
							map.put("SfType", "");
							map.put("Zzdept", "");
							map.put("ZzPerson", "");
							map.put("Wcmemo", "");
							map.put("imglist", imageUri);

							// 创建JSONObject对象
							JSONObject jsonObject = new JSONObject(map);
							// 本次的结果，失败时不沿用上一次的 "ok"
							postResult = String.valueOf(postData(url, jsonObject));

							// The handler belongs to the main thread, so the result is shown
							// there; "done1" is the only obj value it acts on.
							Message msg = new Message();
							msg.obj = "done1";
							myHandler.sendMessage(msg);
						}

					}).start();

				}

			}
			break;
		default:
			break;
		}

	}

	// Reads postResult on the main thread; only the exact JSON string "ok", quotes included,
	// counts as success and closes the screen.
	Runnable showSubmitResult = new Runnable() {
		@Override
		public void run() {
			if (postResult.equals("\"ok\"")) {
				Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
				WY_BaoXiu.this.finish();
			} else {
				Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
				// 提交时移除了监听，失败后恢复，以便重试
				btn_submit.setOnClickListener(WY_BaoXiu.this);
			}
		}
	};

	// Created by the thread that constructs the activity, which is the main thread, so
	// handleMessage and the posted Runnable both run there.
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if ((msg.obj.equals("done1"))) {
				myHandler.post(showSubmitResult);
			}
		}
	};



	// Opens a date-only selector bounded by the current time and a fixed end value; pickStartDate
	// decides which field the callback fills.
	public void showTimeSelector(){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
		String now =df.format(new Date());// new Date()为获取当前系统时间
		timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
			@Override
			public void handle(String time) {
				if(pickStartDate){
					// Drops the last 5 characters, the HH:mm part; a 16-character yyyy-MM-dd HH:mm
					// value keeps its first 11, the date plus the following space.
					yuyuekaishiriqi.setText(time.substring(0,time.length()-5));
				}
				else {
					yuyuejieshuriqi.setText(time);
				}
			}
		}, now, "2100-01-01 00:00");
		timeSelector.setMode(TimeSelector.MODE.YMD);//只显示 年月日

		timeSelector.show();
	}

	    // Set by the start and end date clicks before showTimeSelector; true fills yuyuekaishiriqi
	    // and false fills yuyuejieshuriqi.
	    boolean pickStartDate = true;

}
