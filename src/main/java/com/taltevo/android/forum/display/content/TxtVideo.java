package com.taltevo.android.forum.display.content;

import android.app.Activity;
import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.display.PostView;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class TxtVideo extends PostView {
    private static transient boolean[] $jacocoData;

    public TxtVideo(Activity context, PostHandler handler, byte itemType) {
        super(context, handler, itemType);
        $jacocoInit()[0] = true;
    }

    @Override
    public View newView() {
        boolean[] $jacocoInit = $jacocoInit();
        View view = View.inflate(this.context, R.layout.post_item_unsupport, null);
        $jacocoInit[1] = true;
        view.setOnClickListener(new View.OnClickListener() {
            private boolean[] $jacocoData;

            {
                boolean[] $jacocoInit = $jacocoInit();
                $jacocoInit[0] = true;
            }

            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                boolean[] $jacocoInit = $jacocoInit();
                if (TxtVideo.this.handler == null) {
                    $jacocoInit[1] = true;
                } else {
                    $jacocoInit[2] = true;
                    TxtVideo.this.handler.unsupport();
                    $jacocoInit[3] = true;
                }
                $jacocoInit[4] = true;
            }

            public boolean[] $jacocoInit() {
                boolean[] cached = this.$jacocoData;
                if (cached != null) {
                    return cached;
                }
                boolean[] probes = Offline.getProbes(-4583453482256780504L, "com/taltevo/android/forum/display/content/TxtVideo$1", 5);
                this.$jacocoData = probes;
                return probes;
            }
        });
        $jacocoInit[2] = true;
        return view;
    }

    @Override // com.taltevo.android.forum.display.PostView
    public void bindView() {
        $jacocoInit()[3] = true;
    }

    // Coverage probes for this class, fetched once from the JaCoCo agent.
    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(3582565863290567004L, "com/taltevo/android/forum/display/content/TxtVideo", 6);
            $jacocoData = probes;
        }
        return probes;
    }
}
