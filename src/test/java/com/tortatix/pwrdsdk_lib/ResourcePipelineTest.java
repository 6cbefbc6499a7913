/*
 * Checks that the gateway library's resources resolve at run time under Robolectric. A layout
 * looked up by name must equal its R constant and inflate with its progress bar view. Each listed
 * R constant must map back to the expected "type/name" within the application's package. ids and
 * names are parallel arrays matched by index, so they must keep the same length and order.
 */
package com.tortatix.pwrdsdk_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.tortatix.gateway.gwsdk_library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

    @Test
    public void layoutInflatesByNameAndHandWrittenIdsResolve() {
        Context context = RuntimeEnvironment.getApplication();
        Resources res = context.getResources();
        // getIdentifier returns 0 for an unknown name, which would fail the equality check.
        int layout = res.getIdentifier("gateway_load_dialog", "layout", context.getPackageName());
        assertEquals(R.layout.gateway_load_dialog, layout);
        View view = LayoutInflater.from(context).inflate(layout, null);
        assertTrue(view.findViewById(R.id.gateway_progress_bar) instanceof ProgressBar);

        int[] ids = {R.style.style_gateway_activity, R.style.style_gateway_load_dialog, R.string.gateway_purchase_again,
                R.layout.gateway_load_dialog, R.id.gateway_progress_bar, R.drawable.gateway_bg_progressbar,
                R.drawable.gateway_dialog_bg};
        String[] names = {"style/style_gateway_activity", "style/style_gateway_load_dialog", "string/gateway_purchase_again",
                "layout/gateway_load_dialog", "id/gateway_progress_bar", "drawable/gateway_bg_progressbar",
                "drawable/gateway_dialog_bg"};
        for (int i = 0; i < ids.length; i++) {
            // getResourceName gives "package:type/name", and these constants are expected to
            // resolve in the application's package rather than the library's.
            assertEquals(context.getPackageName() + ":" + names[i], res.getResourceName(ids[i]));
        }
        // The drawable must also load, not only resolve by id.
        assertTrue(res.getDrawable(R.drawable.gateway_dialog_bg, null) != null);
    }
}
