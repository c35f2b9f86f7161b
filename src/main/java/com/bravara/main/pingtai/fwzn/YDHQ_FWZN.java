/*
 * Builds the list URL from Constants.FWZN_MAIN_LIST and the "lx" extra, then leaves the loading,
 * parsing and binding to ListLoader with the platform's two-line row layout.
 */
package com.bravara.main.pingtai.fwzn;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.utils.Constants;
import com.bravara.utils.ListLoader;

import java.util.ArrayList;
import java.util.Map;

/**
 * 服务指南：类别 "lx"（报修为 "rsp"）下每条指南的标题和内容。
 */
public class YDHQ_FWZN extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ydhq_fwzn);
		ListView lv_fwzn = findViewById(R.id.lv_fwzn);
		// Without an "lx" extra, the concatenation puts the text "null" at the end of the path.
		String url = Constants.FWZN_MAIN_LIST + "/" + getIntent().getStringExtra("lx");
		ListLoader.load(this, url, lv_fwzn, new ArrayList<Map<String, Object>>(),
				android.R.layout.simple_list_item_2, new String[] { "Title", "Content" },
				new int[] { android.R.id.text1, android.R.id.text2 });
	}
}
