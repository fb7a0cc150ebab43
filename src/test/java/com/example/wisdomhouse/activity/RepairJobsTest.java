package com.example.wisdomhouse.activity;

import static com.example.wisdomhouse.activity.RepairHost.pickFromAlbum;
import static com.example.wisdomhouse.activity.RepairHost.serviceTile;
import static com.example.wisdomhouse.activity.RepairHost.tapCell;
import static com.example.wisdomhouse.activity.RepairHost.type;
import static com.example.wisdomhouse.activity.RepairHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import com.example.wisdomhouse.AppHost;
import com.example.wisdomhouse.R;
import com.example.wisdomhouse.dialog.CustomDialogCharge;
import com.example.wisdomhouse.utils.BitmapUtil;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.AppBackend;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RepairJobsTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        StubServer.reset();
        BitmapUtil.tempSelectBitmap.clear();
    }

    /** Service tab → 快速报修 → 家庭报修: type, house, text and two album pictures, uploaded, then the open tab lists it. */
    @Test
    public void homeRepairIsReportedWithPicturesAndListedAsOpen() throws Exception {
        RepairHost.placePictures(2);
        Activity keyRepair = serviceTile("快速报修");
        assertTrue(String.valueOf(keyRepair), keyRepair instanceof KeyRepairActivity);
        keyRepair.findViewById(R.id.keyrepair_btn1).performClick();
        Activity form = AppHost.next(5000);
        assertTrue(String.valueOf(form), form instanceof HomeRepairActivity1);

        tapCell(form, R.id.homerepair_gv1, 1);
        tapCell(form, R.id.homerepair_gv3, 0);
        type(form, R.id.homerepair_et2, "卫生间的电灯开关坏了，请尽快维修");
        pickFromAlbum(form, R.id.homerepair_gv2, 0, 2);
        assertEquals(2, BitmapUtil.tempSelectBitmap.size());

        form.findViewById(R.id.homerepair_btn1).performClick();
        CustomDialogCharge charge = (CustomDialogCharge) ShadowDialog.getLatestDialog();
        charge.getCheckBox().setChecked(true);
        charge.getButton1().performClick();
        Activity display = AppHost.next(10000);
        assertTrue(String.valueOf(display), display instanceof HomeRepairDisplayActivity);
        assertEquals("家庭报修提交成功！", ShadowToast.getTextOfLatestToast());

        List<Map<String, String>> repairs = AppBackend.rows("repair", "uid", "1");
        assertEquals(1, repairs.size());
        Map<String, String> repair = repairs.get(0);
        assertEquals("1", repair.get("type"));
        assertEquals("2", repair.get("category"));
        assertEquals("1", repair.get("house"));
        assertEquals("28", repair.get("community"));
        assertEquals(2, repair.get("pictures").split(",").length);
        assertTrue(AppBackend.rows("file", "FileID", repair.get("pictures").split(",")[0]).size() == 1);

        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                display.findViewById(R.id.homerepairunresolved_listview)).getRefreshableView();
        waitFor("the open repairs", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1, 5000);
        AppHost.idle();
        assertTrue(AppHost.describe(display), AppHost.describe(display).contains("卫生间的电灯开关坏了，请尽快维修"));
    }
}
