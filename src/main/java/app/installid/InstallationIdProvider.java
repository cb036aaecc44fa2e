package app.installid;

import com.google.firebase.installations.InstallationTokenResult;

import com.google.android.gms.tasks.Task;

/**
 * Both calls complete later; callers read values through Task, not directly.
 */
public interface InstallationIdProvider {
    Task<String> getId();
    Task<InstallationTokenResult> getToken(boolean refresh);
}
