/*
 * Takes the parent area from the "parentno" extra, has ListLoader fetch its addresses into
 * addressData, and sends the tapped name back as an activity result. The caller must therefore
 * start this screen with startActivityForResult to see the answer.
 */
package com.bravara.woyao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.utils.Constants;
import com.bravara.utils.ListLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 故障地址列表：所选小区域（"parentno"）下的地址，点选后以结果码 10 和 "address" 返回。
 */
public class WY_BaoXiu_Address2 extends Activity {
	/**
	 * Filled and bound by ListLoader, so the tap position indexes it directly.
	 */
	private List<Map<String, Object>> addressData = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.woyao_baoxiu_address2);
		ListView lv_address = findViewById(R.id.lv_address);
		lv_address.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Only the name is returned, under the key "address" rather than the server's
				// Area_Name.
				intent.putExtra("address", (String) addressData.get(position).get("Area_Name"));
				// The code is 10, not RESULT_OK, so the caller has to check for 10.
				setResult(10, intent);
				finish();
			}
		});
		// A missing "parentno" extra puts the text "null" at the end of the path.
		String url = Constants.NanJingyuming + "/rspwcf/RspService/GetAreaList/"
				+ getIntent().getStringExtra("parentno");
		ListLoader.load(this, url, lv_address, addressData, R.layout.listview2_item,
				new String[] { "Area_Name" }, new int[] { R.id.list_contect1 });
	}
}
