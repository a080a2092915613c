package com.ixvonix.lib;

import kotlin.Metadata;

@Metadata(k = 1, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\u0000\u0016\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0000\n\u0002\u0010\u0002\n\u0000\n\u0002\u0010\t\n\u0000\bf\u0018\u00002\u00020\u0001J\u0012\u0010\u0002\u001a\u00020\u00032\b\b\u0002\u0010\u0004\u001a\u00020\u0005H&\u00a8\u0006\u0006", d2 = {"Lcom/android/launcher3/interfaces/WorkspaceCellResizable;", "", "resizeToFitCell", "", "screenId", "", "Sample_Launcher_Android_Alpha_Release_PerCommit_sampleColorPhoneLauncherFormalVerRelease"})
public interface CellResizable {
    @Metadata(k = 3, mv = {1, 1, 10}, bv = {1, 0, 2})
    public final class DefaultImpls {
        public static void resizeToFitCell(CellResizable workspaceCellResizable, long screenId, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: resizeToFitCell");
            }
            workspaceCellResizable.resizeToFitCell((mask & 1) != 0 ? -1 : screenId);
        }
    }

    void resizeToFitCell(long screenId);
}
