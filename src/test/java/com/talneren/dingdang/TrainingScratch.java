package com.talneren.dingdang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.talneren.dingdang.TrainingTest.*;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.talneren.dingdang.util.StudyToolListUtils;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import java.io.File;
import java.util.Arrays;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TrainingScratch extends AppTest {
    @Test
    public void study() throws Exception {
        home(newMobile(), 0).finish();
        CreateFilesActivity files = start(CreateFilesActivity.class);
        waitUntil(() -> StudyToolListUtils.getStudyList().size() == 10);
        files.findViewById(R.id.ll_studys).performClick();
        StudyToolsActivity tools = (StudyToolsActivity) follow(files);
        RecyclerView list = tools.findViewById(R.id.recycle_study_tools);
        settle(300);
        System.out.println("STUDY H " + list.getHeight() + " " + list.getChildCount());
        com.chad.library.adapter.base.module.BaseLoadMoreModule lm = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getLoadMoreModule();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle(200);
        System.out.println("LM " + lm.getLoadMoreStatus() + " en=" + lm.isEnableLoadMore() + " has=" + lm.hasLoadMoreView() + " count=" + list.getAdapter().getItemCount() + " auto=" + lm.isAutoLoadMore() + " children=" + list.getChildCount()
            + " last=" + ((androidx.recyclerview.widget.LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());
        list.scrollToPosition(0);
        settle(200);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle(500);
        System.out.println("LM2 " + lm.getLoadMoreStatus() + " count=" + list.getAdapter().getItemCount());
        waitUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return list.getAdapter().getItemCount() >= 12;
        });
        System.out.println("STUDY COUNT " + list.getAdapter().getItemCount());
    }
}
