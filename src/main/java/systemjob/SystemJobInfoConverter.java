/*
 * Keeps the WorkManager configuration together with a ComponentName that points at
 * SystemJobService within the calling application.
 */
package systemjob;

import android.content.ComponentName;
import android.content.Context;

import androidx.work.impl.background.systemjob.SystemJobService;
import androidx.work.s_2;
import androidx.work.t_2;

/**
 * Holds the component name of {@link SystemJobService} for the application.
 */
public final class SystemJobInfoConverter {

    public static final String TAG = s_2.f("SystemJobInfoConverter");

    public final ComponentName mComponentName;
    public final t_2 mConfiguration;

    public SystemJobInfoConverter(Context context, t_2 configuration) {
        mConfiguration = configuration;
        // The component name is built from the application context, so any Context from the same
        // app yields the same name.
        Context appContext = context.getApplicationContext();
        mComponentName = new ComponentName(appContext, SystemJobService.class);
    }
}
