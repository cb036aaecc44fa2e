package app.installid;

import com.google.firebase.installations.InstallationTokenResult;

import tasks.AsyncResult;

/**
 * Both calls complete later; callers read values through AsyncResult, not directly.
 */
public interface InstallationIdProvider {
    AsyncResult<String> getId();
    AsyncResult<InstallationTokenResult> getToken(boolean refresh);
}
