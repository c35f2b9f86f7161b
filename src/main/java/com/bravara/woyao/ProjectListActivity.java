/*
 * Reads the chosen area back from the "Area" preferences file and has ListLoader fetch its
 * projects into projectData. A tap answers by broadcast rather than by an activity result, so the
 * form only needs a receiver registered for "PROJECT_ACTION".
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
 * 维修项目列表：所选区域（"Area" 中的 "area_no"）的项目，点选后广播 "PROJECT_ACTION" 并关闭。
 */
public class ProjectListActivity extends Activity {
	/**
	 * The same list is handed to ListLoader, which fills it and binds it, so the tap position
	 * indexes it directly; replacing it would break that link.
	 */
	private List<Map<String, Object>> projectData = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.woyao_baoxiu_projectlist);
		ListView lv_project = findViewById(R.id.lv_project);
		lv_project.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, Object> project = projectData.get(position);
				Intent intent = new Intent("PROJECT_ACTION");
				// Two server keys are renamed here, Project_Name to project_name and
				// Project_Serial to project_no_small, while the rest keep theirs. The casts hold
				// because ListLoader stores every value as a string, and a key the row lacks gives
				// a null extra.
				intent.putExtra("project_name", (String) project.get("Project_Name"));
				intent.putExtra("project_no_small", (String) project.get("Project_Serial"));
				for (String key : new String[] { "Dept_Name", "IsSF", "Person_Name",
						"Dept_Serial", "Person_Mobile" }) {
					intent.putExtra(key, (String) project.get(key));
				}
				// The intent names no component, so it reaches every receiver registered for the
				// action.
				sendBroadcast(intent);
				finish();
			}
		});
		// With no area saved, the number is empty and the URL ends in a slash.
		String area_no = getSharedPreferences("Area", MODE_PRIVATE).getString("area_no", "");
		String url = Constants.NanJingyuming + "/rspwcf/RspService/GetProjectList/" + area_no;
		ListLoader.load(this, url, lv_project, projectData, R.layout.listview2_item,
				new String[] { "Project_Name" }, new int[] { R.id.list_contect1 });
	}
}
