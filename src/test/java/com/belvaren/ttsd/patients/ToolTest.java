/*
 * Opens the tools list from the find tab's rel_3 row and checks its six rows. It then opens the
 * fourth, whose page loads the tool's web address and makes the app report a visit to the fake
 * server.
 */
package com.belvaren.ttsd.patients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;

import com.belvaren.ttsd.R;

import org.junit.Test;

/** D5: the doctors' tools of the find tab. */
public class ToolTest extends PatientsTest {

    @Test
    public void theToolListOpensEachToolsPage() throws Exception {
        Activity tools = openFromFind(R.id.rel_3);
        assertEquals("常用工具", text(tools, R.id.center_text));
        final ListView list = (ListView) tools.findViewById(R.id.list_tool);
        await(() -> rows(list).getCount() == 6);
        assertEquals("BMI指数计算", text(row(list, 3), R.id.tool_name));

        Activity page = tap(row(list, 3).findViewById(R.id.re_tool));
        assertEquals("BMI指数计算", text(page, R.id.center_text));
        WebView web = (WebView) page.findViewById(R.id.we_web);
        // The loaded address carries the tool's name and the mobile flag.
        assertEquals("http://api.vendor-one.example/docapi/tool/get?type=BMI指数计算&is_mobile=1",
                shadowOf(web).getLastLoadedUrl());
        // the visit is counted under the tool's own number
        await(() -> server.state().find("dots", "dot_type", "22") != null);
        // User id 1 is the logged-in doctor, so the visit row is filed under that account.
        assertNotNull(server.state().find("dots", "user_id", "1"));
    }
}
