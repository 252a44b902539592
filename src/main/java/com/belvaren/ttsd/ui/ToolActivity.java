/*
 * Lists the tool names returned by a server request, one row per name. Tapping a row opens
 * WebToolActivity with that name as the "tool_type" extra. The request is sent before the adapter
 * is built and its callback uses the adapter, which getAdapter assigns in the same onCreate pass.
 * With no network only a toast is shown and the list stays empty.
 */
package com.belvaren.ttsd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.adapter.CommonAdapter;
import com.belvaren.ttsd.adapter.ViewHolder;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ToolActivity extends BaseActivity {
    private ListView list_tool;
    private TextView center_text;
    private RelativeLayout region_left;
    private CommonAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_tool);
        initView();
        initData();
    }

    private void initView() {
        list_tool = (ListView) findViewById(R.id.list_tool);
        center_text = (TextView) findViewById(R.id.center_text);
        region_left = (RelativeLayout) findViewById(R.id.region_left);

    }

    private void initData() {
        center_text.setText("常用工具");
        // getData only sends the request; the adapter it fills is created by getAdapter just
        // after.
        getData();
        getAdapter();
        region_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void getAdapter() {
        // The adapter starts with no data and receives the names when the response comes.
        adapter = new CommonAdapter<String>(this, null, R.layout.item_tool) {
            @Override
            public void convert(ViewHolder helper, final String item, int position) {
                final TextView tool_name = (TextView) helper.getView(R.id.tool_name);
                RelativeLayout re_tool = (RelativeLayout) helper.getView(R.id.re_tool);
                tool_name.setText(item);
                re_tool.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent tool = new Intent(ToolActivity.this, WebToolActivity.class);
                        // The row's name is the only data passed to the web tool screen.
                        tool.putExtra("tool_type", item);
                        startActivity(tool);
                    }
                });
            }
        };
        list_tool.setAdapter(adapter);
    }

    private void getData() {
        if (NetWorkUtils.isConnected(this)) {
            Api.toolList(new ApiResponseHandler(this) {
                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    if (apiResponse.getCode() == 0) {
                        try {
                            // The data is a JSON array of strings: ["a","b"] gives two rows named
                            // a and b.
                            JSONArray jsona = new JSONArray(apiResponse.getData());
                            List<String> lis = new ArrayList<String>();
                            for (int i = 0; i < jsona.length(); i++) {
                                lis.add(jsona.getString(i));
                            }
                            // The flag is false here, the same value the record list uses for
                            // load-more.
                            adapter.append(lis, false);
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            // On a parse error, or on a non-zero code, no rows are added and no
                            // message is shown.
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            ToastUtils.showToast("网络异常");
        }
    }
}
