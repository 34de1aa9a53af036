package com.minovel.scantreasure.activity.preview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.model.ConstantUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The finish screen's print of a single page (the exports of a camera batch run in CaptureJobTest). */
@RunWith(RobolectricTestRunner.class)
public class ComposeOverActivityTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /** One page goes straight to the system print service as a picture. */
    @Test
    public void printOnePage() throws Exception {
        Activity over = Robolectric.buildActivity(ComposeOverActivity.class, new Intent(ctx, ComposeOverActivity.class)
                .putExtra(ConstantUtil.PHOTO_LIST, Pages.batch(ctx, 1))).setup().get();
        List<String> jobs = Pages.printJobs(over);
        Pages.click(over.findViewById(R.id.ll_compose_share_print));
        assertEquals(Arrays.asList("etop_image.jpg - print0"), jobs);
    }
}
