package com.talneren.dingdang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.talneren.dingdang.pg.StatisticsActivity;
import com.talneren.dingdang.util.ChildListUtils;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Calendar;

/** Practice statistics by month, from the check-ins the server saved. */
public class StatisticsTest extends AppTest {

    static void checkIn(String token, int child, int practice) throws Exception {
        String rel = new JSONObject(post("practice/start", "{\"children_id\":" + child + ",\"id\":" + practice + "}", token))
                .getJSONObject("data").getString("relation_id");
        post("practice/save", "{\"relation_id\":\"" + rel + "\",\"score\":5}", token);
    }

    static String text(StatisticsActivity a, int id) {
        TextView t = a.findViewById(id);
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
    }

    @Test
    public void showsThisMonthsCheckInsAndMovesBetweenMonths() throws Exception {
        String mobile = newMobile();
        String token = ReportsTest.assessed(mobile, 5, 2);
        backend.accounts.get(mobile).level = 1;
        ReportsTest.home(1);
        int child = ChildListUtils.getFileList().get(0).id;
        checkIn(token, child, 101);  // 语言表达
        checkIn(token, child, 101);
        checkIn(token, child, 103);  // 社交能力

        StatisticsActivity s = start(StatisticsActivity.class);
        waitUntil(() -> text(s, R.id.tv_month_all_time).equals("3"));
        int now = Calendar.getInstance().get(Calendar.MONTH) + 1;
        assertEquals(now + "月", text(s, R.id.tv_month));
        assertEquals("语言表达", text(s, R.id.tv_month_most_type));
        assertEquals("2次", text(s, R.id.tv_month_most_time));
        assertEquals(s.getString(R.string.all_record, 3), text(s, R.id.tv_pra_num));
        assertFalse(s.findViewById(R.id.iv_last_month).isEnabled());

        s.findViewById(R.id.iv_left_month).performClick();
        assertEquals((now == 1 ? 12 : now - 1) + "月", text(s, R.id.tv_month));
        waitUntil(() -> s.findViewById(R.id.tv_month_all_no_data).getVisibility() == View.VISIBLE);
        assertEquals("", text(s, R.id.tv_month_all_time));
        assertTrue(s.findViewById(R.id.iv_last_month).isEnabled());

        s.findViewById(R.id.iv_last_month).performClick();
        assertEquals(now + "月", text(s, R.id.tv_month));
        waitUntil(() -> text(s, R.id.tv_month_all_time).equals("3"));
    }
}
